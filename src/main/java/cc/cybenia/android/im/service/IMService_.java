/*
 * Extends IMService to wire up its dependencies, broadcast receivers and threading. init_ fills
 * the system-service, utility and UserService_ fields and the intent filters before the base
 * onCreate runs. After that, four receivers are registered, each routing its broadcast actions to
 * one IMService method. onDestroy unregisters all four before the base teardown. sendMessageNotify
 * is posted to the UI thread, while sendMsg and sendCommand run the base method on a background
 * executor thread.
 */
package cc.cybenia.android.im.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.im.client.Command;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class IMService_ extends IMService {
	/**
	 * There is one filter per receiver below; init_ adds their actions, so they stay empty until
	 * onCreate.
	 */
	private final IntentFilter intentFilter1_ = new IntentFilter();
	private final IntentFilter intentFilter2_ = new IntentFilter();
	private final IntentFilter intentFilter3_ = new IntentFilter();
	private final IntentFilter intentFilter4_ = new IntentFilter();
	/**
	 * Each receiver only forwards to the matching IMService method, and only the group-member
	 * receiver passes the Intent on.
	 */
	private final BroadcastReceiver onNetworkStatusChangeReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMService_.this.onNetworkStatusChange();
		}
	};
	private final BroadcastReceiver sendreFriendReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMService_.this.sendreFriend();
		}
	};
	private final BroadcastReceiver sendGroupResReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMService_.this.sendGroupRes();
		}
	};
	private final BroadcastReceiver sendGroupMemReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMService_.this.sendGroupMem(intent);
		}
	};

	/**
	 * Entry point for building an Intent that targets IMService_ rather than the base class.
	 */
	public static IMService_.IntentBuilder_ intent(Context context) {
		return new IMService_.IntentBuilder_(context);
	}

	private void init_() {
		// Services are looked up by their string names, which are the values of
		// Context.CONNECTIVITY_SERVICE and Context.NOTIFICATION_SERVICE.
		cm = ((ConnectivityManager) getSystemService("connectivity"));
		nm = ((NotificationManager) getSystemService("notification"));
		util = AndroidUtil_.getInstance_(this);
		// Network changes reach onNetworkStatusChange both from the system connectivity broadcast
		// and from a manual app action.
		intentFilter1_.addAction("cc.cybenia.im.android.BroadcastConstant.NetworkManual");
		intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter2_.addAction("cc.cybenia.edu.zksc.refriend");
		intentFilter3_.addAction("cc.cybenia.edu.zksc.groups");
		intentFilter4_.addAction("cc.cybenia.edu.zksc.membersIm");

		us = new UserService_(this);
	}

	public void onCreate() {
		init_();
		// init_ must come first so these fields are already set when IMService.onCreate runs.
		super.onCreate();
		registerReceiver(this.onNetworkStatusChangeReceiver_, this.intentFilter1_);
		registerReceiver(this.sendreFriendReceiver_, this.intentFilter2_);
		registerReceiver(this.sendGroupResReceiver_, this.intentFilter3_);
		registerReceiver(this.sendGroupMemReceiver_, this.intentFilter4_);
	}

	public void onDestroy() {
		unregisterReceiver(this.onNetworkStatusChangeReceiver_);
		unregisterReceiver(this.sendreFriendReceiver_);
		unregisterReceiver(this.sendGroupResReceiver_);
		unregisterReceiver(this.sendGroupMemReceiver_);
		super.onDestroy();
	}

	void sendMessageNotify(final Msg msg) {
		// Posted with zero delay to the main thread, so the base notify runs there whichever
		// thread calls it.
		UiThreadExecutor.runTask("", new Runnable() {
			public void run() {
				IMService_.super.sendMessageNotify(msg);
			}
		}, 0);
	}

	void sendMsg(final Msg msg) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					IMService_.super.sendMsg(msg);
				} catch (Throwable e) {
					// Anything thrown by the base send is handed to the process's default
					// uncaught-exception handler.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	void sendCommand(final Command c) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			public void execute() {
				try {
					IMService_.super.sendCommand(c);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class IntentBuilder_ extends ServiceIntentBuilder<IMService_.IntentBuilder_> {
		public IntentBuilder_(Context context) {
			super(context, IMService_.class);
		}
	}
}
