package cc.cybenia.android.dragsort;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for drag-sort lists. Subclasses must move their own data in onDataModelMove so the list
 * matches the dragged order.
 */
public abstract class DragAdapter extends BaseAdapter {

	/**
	 * 数据移动后,数据的变化
	 * @param positionFrom 源位置
	 * @param positionTo   目的位置
	 */
	public abstract void onDataModelMove(int positionFrom, int positionTo);

	/**
	 * 是否使用 copyView
	 */
	public boolean isUseCopyView() {
		// Returns true by default, so the copy view is used unless a subclass overrides this.
		return true;
	}

	/**
	 * 复制的下级View
	 */
	public View copyView(int position, View convertView, ViewGroup parent) {
		// Returns null by default. Subclasses that keep isUseCopyView() true should override this.
		return null;
	}

};
