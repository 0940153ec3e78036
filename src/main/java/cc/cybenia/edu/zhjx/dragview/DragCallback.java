/*
 * Callback told the index of an item when its drag starts and when it ends.
 */
package cc.cybenia.edu.zhjx.dragview;

public interface DragCallback {

	void startDrag(int index);
	void endDrag(int index);

}
