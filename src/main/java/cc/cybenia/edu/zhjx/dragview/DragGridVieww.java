package cc.cybenia.edu.zhjx.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cc.cybenia.edu.zhjx.view.CustomGridView;

/**
 * Full-height grid whose item, once startDrag is called (on a long press), follows the finger:
 * each cell it passes over makes the adapter, a DragAdapterInterface, reorder.
 */
public class DragGridVieww extends CustomGridView {

	/** Position of the "add" cell, which takes no drop; -1 = none. */
	public int ADD_BUTTON = -1;
	/**
	 * INVALID_POSITION means no drag is in progress.
	 */
	private int dragging = INVALID_POSITION;

	public DragGridVieww(Context context) {
		super(context);
	}

	public DragGridVieww(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startDrag(int position) {
		dragging = position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragging == INVALID_POSITION) {
			// With no drag, touches behave as in a normal grid.
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Moves only onto a real, different cell that is not the add cell. dragging then
			// follows the item to its new index.
			if (to != INVALID_POSITION && to != dragging && to != ADD_BUTTON) {
				((DragAdapterInterface) getAdapter()).reOrder(dragging, to);
				dragging = to;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			dragging = INVALID_POSITION;
		}
		// Consumes every event during a drag so the grid does not also scroll or click.
		return true;
	}
}
