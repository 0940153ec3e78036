/*
 * Runs a started service whose worker thread adds 2 to a private counter every second until the
 * service is destroyed. Binding throws, and repeated start commands reuse the one thread.
 */
package cc.cybenia.edu.zhjx.iconbadge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BadgeService extends Service {
	private int count;
	private boolean isStop;
	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			// Checked once per second, so after onDestroy sets the flag the thread ends within
			// about one sleep.
			while (!isStop) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count = count+2;
			}
		}
	});
	IconBadgeNumManager setIconBadgeNumManager = new IconBadgeNumManager();

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		isStop = false;
		// A Thread can be started only once, so it is started only on the first onStartCommand
		// of this instance.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = true;
	}
}
