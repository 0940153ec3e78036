/*
 * Lets callers choose which threads run background work and UI updates.
 */
package cc.cybenia.android.pull;

public interface ICache {

	void runInBackgroundThread(Runnable runnable);
	
	void runInUIThread(Runnable runnable);
}
