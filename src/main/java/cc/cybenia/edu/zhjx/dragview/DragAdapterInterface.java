/*
 * Contract for an adapter that moves an item from one list position to another.
 */
package cc.cybenia.edu.zhjx.dragview;

public interface DragAdapterInterface {


	/**
	 * 后面替换前面，前面也会替换后面
	 */
	void reOrder(int oldPosition, int newPosition);

}
