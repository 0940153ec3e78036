/*
 * Caches a pull-to-refresh view's header and footer loading layouts at construction and offers
 * setters that style each one separately: background, text colours, labels, loading drawable and
 * visibility.
 */
package cc.cybenia.android.pull;

import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/***
 *  设置HeaderView 和 FooterView
 */
public class SetHeaderAndFooterHelper {

	/**
	 * Protected so subclasses can reach the view; reassigning it in a subclass does not refresh
	 * the cached layouts below.
	 */
	protected PullToRefreshBase viewBase;

	private LoadingLayout mHeaderView;
	private LoadingLayout mFooterView;


	/**
	 * viewBase must already have its header and footer layouts, since they are read once here and
	 * every setter uses those references.
	 */
	public SetHeaderAndFooterHelper(PullToRefreshBase viewBase) {
		this.viewBase = viewBase;
		init();
	}

	private void init() {
		 mHeaderView = viewBase.getHeaderLayout();
		 mFooterView = viewBase.getFooterLayout();
	}

	/**
	 * Each setter acts on one layout only; to style both ends, call the header and the footer
	 * variant.
	 */
	public void setHeaderBackgroundResource(int resId) {
		mHeaderView.setBackgroundResource(resId);
	}
	public void setHeaderBackgroundColor(int color) {
		mHeaderView.setBackgroundColor(color);
	}
	public void setFooterBackgroundResource(int resId) {
		mFooterView.setBackgroundResource(resId);
	}
	public void setFooterBackgroundColor(int color) {
		mFooterView.setBackgroundColor(color);
	}

	public void setHeaderTextColor(int textColor) {
		mHeaderView.setDefinedHeaderTextColor(textColor);
	}
	/**
	 * The footer's main text uses the layout's header-text colour method, the same one the header
	 * uses.
	 */
	public void setFooterTextColor(int textColor) {
		mFooterView.setDefinedHeaderTextColor(textColor);
	}
	public void setHeaderSubTextColor(int textColor) {
		mHeaderView.setDefinedSubHeaderTextColor(textColor);
	}
	public void setFooterSubTextColor(int textColor) {
		mFooterView.setDefinedSubHeaderTextColor(textColor);
	}

	public void setHeaderLastUpdatedLabel(CharSequence label) {
		mHeaderView.setDefinedUpdatedLabel(label);
	}
	public void setFooterLastUpdatedLabel(CharSequence label) {
		mFooterView.setDefinedUpdatedLabel(label);
	}

	public void setHeaderLoadingDrawable(Drawable drawable) {
		mHeaderView.setDefinedLoadingDrawable(drawable);
	}
	public void setFooterLoadingDrawable(Drawable drawable) {
		mFooterView.setDefinedLoadingDrawable(drawable);
	}

	public void setHeaderPullLabel(CharSequence label) {
		mHeaderView.setDefinedPullLabel(label);
	}
	public void setFooterPullLabel(CharSequence label) {
		mFooterView.setDefinedPullLabel(label);
	}

	public void setHeaderRefreshingLabel(CharSequence label) {
		mHeaderView.setDefinedRefreshingLabel(label);
	}
	public void setFooterRefreshingLabel(CharSequence label) {
		mFooterView.setDefinedRefreshingLabel(label);
	}

	public void setHeaderReleaseLabel(CharSequence label) {
		mHeaderView.setDefinedReleaseLabel(label);
	}
	public void setFooterReleaseLabel(CharSequence label) {
		mFooterView.setDefinedReleaseLabel(label);
	}

	/**
	 * Delegates to LoadingLayout.setInvisible; this class has no setter that shows the layouts
	 * again.
	 */
	public void setHeaderViewInvisible() {
		mHeaderView.setInvisible();
	}
	public void setFooterViewInvisible() {
		mFooterView.setInvisible();
	}

}
