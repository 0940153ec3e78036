/*
 * Configures a pull-to-refresh scroll view's header and footer loading layouts and hides both as
 * soon as it is built. It keeps the base helper's setters but overrides each one to look up the
 * layout from viewBase on every call, instead of using the references the base cached in its
 * constructor. Both refresh listener callbacks have empty bodies, so a pull does no work in this
 * helper.
 */
package cc.cybenia.android.pull;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/***
 * ListView、ScrollView 默认可以进行"下拉刷新",设置统一
 * PullWebView 在WebViewHelper中进行实现
 */
public class PullViewHelper extends SetHeaderAndFooterHelper implements PullToRefreshBase.OnRefreshListener<View> {

	/**
	 * The base constructor has already stored viewBase and cached the layouts before init() hides
	 * them; only a scroll view can be passed here.
	 */
	public PullViewHelper(PullToRefreshScrollView viewBase){
		super(viewBase);
		this.viewBase = viewBase;
		init();
	}

	private void init() {
		// 设置headView footView 不可见
		setHeaderViewInvisible();
		setFooterViewInvisible();
	}

	/**
	 * Mode decides which ends can be pulled; it is passed unchanged to the wrapped view.
	 */
	public void setMode(PullToRefreshBase.Mode mode) {
		viewBase.setMode(mode);
	}
	/**
	 * Fetched fresh on every call, so the overrides below act on whatever layout the view returns
	 * at that moment.
	 */
	private LoadingLayout getHeadView() {
		return viewBase.getHeaderLayout();
	}
	private LoadingLayout getFootView() {
		return viewBase.getFooterLayout();
	}

	//---------public----------可以提供到外面的方法--------
	@Override
	public void setHeaderBackgroundResource(int resId) { getHeadView().setBackgroundResource(resId); }
	@Override
	public void setHeaderBackgroundColor(int color) { getHeadView().setBackgroundColor(color); }
	@Override
	public void setFooterBackgroundResource(int resId) { getFootView().setBackgroundResource(resId); }
	@Override
	public void setFooterBackgroundColor(int color) { getFootView().setBackgroundColor(color); }
	@Override
	public void setHeaderTextColor(int textColor) { getHeadView().setDefinedHeaderTextColor(textColor); }
	/**
	 * The footer's main text colour uses setDefinedHeaderTextColor, the same method the header
	 * uses, applied to the footer layout.
	 */
	@Override
	public void setFooterTextColor(int textColor) { getFootView().setDefinedHeaderTextColor(textColor); }
	@Override
	public void setHeaderSubTextColor(int textColor) { getHeadView().setDefinedSubHeaderTextColor(textColor); }
	@Override
	public void setFooterSubTextColor(int textColor) { getFootView().setDefinedSubHeaderTextColor(textColor); }
	@Override
	public void setHeaderLastUpdatedLabel(CharSequence label) { getHeadView().setDefinedUpdatedLabel(label); }
	@Override
	public void setFooterLastUpdatedLabel(CharSequence label) { getFootView().setDefinedUpdatedLabel(label); }
	@Override
	public void setHeaderLoadingDrawable(Drawable drawable) { getHeadView().setDefinedLoadingDrawable(drawable); }
	@Override
	public void setFooterLoadingDrawable(Drawable drawable) { getFootView().setDefinedLoadingDrawable(drawable); }
	@Override
	public void setHeaderPullLabel(CharSequence label) { getHeadView().setDefinedPullLabel(label); }
	@Override
	public void setFooterPullLabel(CharSequence label) { getFootView().setDefinedPullLabel(label); }
	@Override
	public void setHeaderRefreshingLabel(CharSequence label) { getHeadView().setDefinedRefreshingLabel(label); }
	@Override
	public void setFooterRefreshingLabel(CharSequence label) { getFootView().setDefinedRefreshingLabel(label); }
	@Override
	public void setHeaderReleaseLabel(CharSequence label) { getHeadView().setDefinedReleaseLabel(label); }
	@Override
	public void setFooterReleaseLabel(CharSequence label) { getFootView().setDefinedReleaseLabel(label); }

	/**
	 * Also called from init(), so a newly built helper starts with the header hidden.
	 */
	@Override
	public void setHeaderViewInvisible() { getHeadView().setInvisible(); }
	@Override
	public void setFooterViewInvisible() { getFootView().setInvisible(); }

	/**
	 * Both refresh callbacks have empty bodies, so a pull from either end triggers nothing in this
	 * helper.
	 */
	@Override
	public void onRefreshFromStart(PullToRefreshBase<View> refreshView) {}

	@Override
	public void onRefreshFromEnd(PullToRefreshBase<View> refreshView) {}

}
