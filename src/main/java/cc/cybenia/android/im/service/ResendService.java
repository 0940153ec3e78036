/*
 * Tracks unacknowledged outgoing messages by message id and resends them on a timer until a reply
 * removes them or they time out. startResend schedules a check every 100 ms. stopResend cancels
 * that check and, unless startResend runs again first, marks all pending messages failed after
 * SEND_TIMEOUT.
 */
package cc.cybenia.android.im.service;

import cc.cybenia.im.client.command.MessageCommand;
import cc.cybenia.im.client.command.MessageReturn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 重发管理
 *
 */
public class ResendService {

	/**
	 * A pending message is resent once more than 6 s have passed since its last send.
	 */
	private static final long RESEND_PERIOD = 6 * 1000L;
	protected static final long SEND_TIMEOUT = 60 * 1000L;

	//等待发送的消息队列
	private Map<String, SendMsg> sending = new ConcurrentHashMap<String, SendMsg>();
	private Timer timer = new Timer();
	private TimerTask resendTask, waitTask;
	private IMService service;

	public synchronized void startResend(final IMService service) {
		this.service = service;
		if(waitTask != null){
			waitTask.cancel();
			waitTask = null;
		}
		resendTask = new TimerTask() {
			@Override
			public void run() {
				long t = System.currentTimeMillis();
				// ConcurrentHashMap allows entries to be removed during this loop. Example: a
				// message stamped and added at 0 is resent at about 6.1 s, 12.2 s and so on, and
				// fails once it is more than 60 s old.
				for (SendMsg msg : sending.values()) {
					if(t - msg.msg.getTime() > SEND_TIMEOUT){
						sending.remove(msg.msg.getMsgid());
						service.sendFailed(msg.msg);
					}else{
						if(t - msg.lastSend > RESEND_PERIOD){
							msg.lastSend = t;
							service.client.send(msg.msg);
						}
					}
				}
			}
		};

		timer.schedule(resendTask, 0,100);
	}

	public synchronized void stopResend() {
		if (resendTask != null) {
			waitTask = new TimerTask() {
				@Override
				public void run() {
					// Snapshot first, then clear, so failures are reported from a list that no
					// longer changes.
					Collection<SendMsg> list = new ArrayList<SendMsg>(sending.values());
					sending.clear();
					for (SendMsg msg : list) {
						service.sendFailed(msg.msg);
					}
				}
			};
			//超时后将未发送的消息置为失败
			timer.schedule(waitTask, SEND_TIMEOUT);
			resendTask.cancel();
			resendTask = null;
		}
	}

	public void add(MessageCommand msg) {
		SendMsg m = new SendMsg();
		m.lastSend = System.currentTimeMillis();
		m.msg = msg;
		sending.put(msg.getMsgid(), m);
	}

	public void remove(MessageReturn mr) {
		sending.remove(mr.getMsgid());
	}

	static class SendMsg {
		long lastSend;
		MessageCommand msg;
	}
}
