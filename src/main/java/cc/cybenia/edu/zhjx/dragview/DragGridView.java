package cc.cybenia.edu.zhjx.dragview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drag-sortable picture grid of the letter and habit reply screens: the same drag as
 * DragGridVieww (startDrag on a long press, ADD_BUTTON takes no drop).
 */
public class DragGridView extends DragGridVieww {

	/**
	 * Both constructors pass straight through; inflation from XML uses the two-argument one.
	 */
	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
