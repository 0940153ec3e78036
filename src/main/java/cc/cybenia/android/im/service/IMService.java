/*
 * Runs as a long-lived Android service that holds one instant-messaging connection, saves what the
 * server pushes into the local database, and raises broadcasts and status-bar notifications. Bound
 * clients get MessageSenderImpl. Its login sets the shared user, builds a CommandHandlerImpl,
 * creates the ConnectManager through initClient and starts it on a new thread, while a timer
 * destroys the connection if it is not authenticated within ten seconds. Server callbacks land in
 * CommandHandlerImpl: a successful auth starts the resend queue and a friend sync, incoming
 * messages are saved and announced after a one-second debounce, and sync replies update the
 * database and request the next batch. The fields user, client, networkOpen, ui and last are read
 * and written from the binder, the handler callbacks and timer threads.
 */
package cc.cybenia.android.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import cc.cybenia.android.R;
import cc.cybenia.android.im.AppConfig_;
import cc.cybenia.android.im.IMApplication;
import cc.cybenia.android.im.MessageSender;
import cc.cybenia.android.im.UserConfig;
import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.db.ChatSession;
import cc.cybenia.android.im.db.DatabaseHelper;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.im.http.Constants;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.im.client.Command;
import cc.cybenia.im.client.ConnectManager;
import cc.cybenia.im.client.command.AuthCommand;
import cc.cybenia.im.client.command.AuthReturn;
import cc.cybenia.im.client.command.CommandHandler;
import cc.cybenia.im.client.command.FriendInfoCommand;
import cc.cybenia.im.client.command.FriendInfoReturn;
import cc.cybenia.im.client.command.GroupInfoCommand;
import cc.cybenia.im.client.command.GroupInfoReturn;
import cc.cybenia.im.client.command.GroupMemberReturn;
import cc.cybenia.im.client.command.InfoReturn;
import cc.cybenia.im.client.command.MessageCommand;
import cc.cybenia.im.client.command.MessageReturn;
import cc.cybenia.im.client.command.NotifyCommand;
import cc.cybenia.im.client.command.UserInfoCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class IMService extends Service {
    static final int PROTOCOL_VERSION = 1;

    /**
     * Sent in every auth command through initAuthCommand.
     */
    private static final int APP_TYPE = 1;

    /**
     * Login goes ahead only when this is positive, so before the first onNetworkStatusChange call
     * (value -1) every login just broadcasts the Network action.
     */
    private int networkOpen = -1;

    /**
     * Created in the constructor, so onBind hands the same binder to every client; the command
     * handler and the sync entry points also call back into it.
     */
    private MessageSenderImpl sender;

    public IMService() {
        sender = new MessageSenderImpl();
    }

    IMApplication app;
    AndroidUtil util;
    NotificationManager nm;
    ConnectivityManager cm;
    UserService us;
    ConnectManager client;

    /**
     * Runs the login-timeout tasks. It is cancelled in onDestroy, and scheduling on a cancelled
     * Timer throws IllegalStateException, which login catches and logs.
     */
    private Timer timer = new Timer();
    /**
     * Debounces incoming-message broadcasts: store cancels and replaces it on every batch, so only
     * the task from the latest batch can run.
     */
    private Timer msgTimer = new Timer();

    /**
     * Queue of outgoing commands for resending. It is started after auth and by the sync entry
     * points, stopped in beforeClose, and an entry is removed on each MessageReturn.
     */
    private ResendService rs = new ResendService();

    /**
     * Id of the user being logged in. Set by login and onStartCommand, compared with message
     * senders in store and getLast, and parsed as an int in onAuthReturn.
     */
    private String user = null;
    /**
     * Request code for chat PendingIntents. It is incremented per message notification so each
     * notification keeps its own PendingIntent instead of reusing an earlier one.
     */
    private int count = 0;
    /**
     * Notification id shared by chat messages and server notices. It is incremented before each
     * use so a new notification does not replace the previous one.
     */
    private int nofiID = 0;

    /**
     * Chat target built by the latest sendMessageNotify and returned by getInfo.
     */
    private UserInfo ui = null;
    /**
     * Newest notifiable incoming message not sent by the current user. The debounced task in store
     * reads it and then clears it.
     */
    private Msg last;

    /**
     * Small icon for the foreground notification, picked by package name in onCreate.
     */
    int iconRes;

    @Override
    public void onCreate() {
        super.onCreate();
        this.app = (IMApplication) getApplication();
        // One package name gets ic_icon; every other package gets iconteacher.
        if ("cc.cybenia.edu.zhjx".equals(app.getPackageName())) {
            iconRes = R.drawable.ic_icon;
        } else {
            iconRes = R.drawable.iconteacher;
        }
        // 前台服务通知
        if (Build.VERSION.SDK_INT >= 26) {
            // Notification channels exist from API 26, and a notification naming a channel needs
            // that channel created first. Below 26 no foreground notification is posted here.
            NotificationChannel channel = new NotificationChannel("com.primedu.cn", "Channel One", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification
                    .VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(IMService.this).setChannelId("com.primedu.cn").setTicker("Nature")
                    .setSmallIcon(iconRes)
                    .setContentTitle("智慧家校")
                    .setContentText("智慧家校").getNotification();
            // FLAG_NO_CLEAR keeps the user from clearing the ongoing notification.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // Promotes the service to the foreground with notification id 1, tying the
            // notification's lifetime to the service.
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both timers drops pending login-timeout and message-broadcast tasks.
        if (timer != null) {
            timer.cancel();
        }
        if (msgTimer != null) {
            msgTimer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a start intent whose boolean extra login is true restores user from the saved
        // lastUser. A null intent, as delivered when a sticky service is recreated, leaves user
        // unchanged.
        if (intent != null && intent.getBooleanExtra("login", false) && this.app.getConfig() != null && this.app.getConfig().lastUser().get() != null) {
            user = this.app.getConfig().lastUser().get();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding receives the same MessageSenderImpl, which is itself the Binder.
        return sender;
    }

    /**
     * Prefers WiFi (1), then mobile (2), and uses 0 for no network. The field is overwritten on
     * every check. An auto-login is attempted only when a user is set and a password has
     * been saved.
     */
    void onNetworkStatusChange() {
        // The type is computed in a local first and then copied to the field. broadcase reads the
        // field to attach network.type, so the copy must come before the broadcast.
        int networkOpen;
        NetworkInfo wifi = this.cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 如果WiFi无网络切换到移动网络
        if (wifi == null || !wifi.isConnected()) {
            NetworkInfo mobile = this.cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile == null || !mobile.isConnected()) {
                networkOpen = 0;
            } else {
                networkOpen = 2;
            }
        } else {
            networkOpen = 1;
        }
        String action = "cc.cybenia.im.android.BroadcastConstant.Network";
        this.networkOpen = networkOpen;
        // Example: WiFi down and mobile connected gives 2, so NetworkOpened is sent with
        // network.type 2 and, if a user is set, an automatic login is tried.
        if (networkOpen != 0) {
            action = networkOpen > 0 ? "cc.cybenia.im.android.BroadcastConstant.NetworkOpened" : "cc.cybenia.im.android.BroadcastConstant.Network";
            if (user != null) {
                // 保存了密码则自动登录
                AppConfig_ config = app.getConfig();
                String pwd = config.password().get();
                if (pwd != null && pwd.length() > 0) {
                    // The re-login uses the saved lastUser and session from config, not the user
                    // field.
                    MessageSenderImpl s = sender;
                    if (s != null) {
                        s.login(config.lastUser().get(), config.session().get());
                    }
                }
            }
        }
        broadcase(action);
    }

    /**
     * Loads per-user settings after a fresh login. It sets the user and session headers on the
     * UserService, fetches list(1), and enables message notification unless msgNotify is the
     * string false. Any exception, including a null body, is only logged and leaves msgNotify as
     * it was.
     */
    private void initUserAppConfig() {
        try {
            UserConfig uc = this.app.getUserConfig();
            us.setHeader("user", uc.user);
            us.setHeader("session", uc.sessionId);
            Map<String, Object> u = (Map<String, Object>) us.list(1).getBody();
            // A missing msgNotify key also yields true, because only an exact "false" string
            // disables it.
            uc.msgNotify = !"false".equals(u.get("msgNotify"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the NetworkOpened action carries network.type, taken from the field when the broadcast
     * is sent.
     */
    private void broadcase(String action) {
        Intent intent = new Intent(action);
        if ("cc.cybenia.im.android.BroadcastConstant.NetworkOpened".equals(action))
            intent.putExtra("network.type", networkOpen);
        sendBroadcast(intent);
    }

    /**
     * Builds a ConnectManager only while client is null, so one client survives repeated logins,
     * and then tells it whether any network is up. The server list is the cached one plus
     * Constants.IM_SERVER. For example, a cached "a,b" becomes "a,b," followed by IM_SERVER, and
     * an empty or missing cache uses IM_SERVER alone.
     */
    private void initClient() {
        if (user != null && this.client == null) {
            String serverString = app.getConfig().servers().get();
            if (serverString == null || serverString.length() == 0) {
                serverString = Constants.IM_SERVER;
            } else if (serverString.indexOf(Constants.IM_SERVER) == -1) {
                serverString += "," + Constants.IM_SERVER;
            }
            // The anonymous subclass sends the client's log output to Logcat.
            client = new ConnectManager(serverString) {
                @Override
                public void log(String msg) {
                    Log.i("tag", msg);
                }
            };
            client.setSelectServers(false);
        }
        if (user != null && client != null) {
            // The client is told whether any network is up. networkOpen is 1 for WiFi, 2 for
            // mobile, 0 for none, and -1 before the first check.
            client.setNetwork(networkOpen > 0);
        }
    }

    /**
     * Marks the message failed (flag 3) with its original time. The SendFailed broadcast here has
     * no msg.send extra, unlike the failure broadcasts in sendMsg.
     */
    void sendFailed(MessageCommand msg) {
        app.getDbHelper().updateMsg(msg.getMsgid(), msg.getTime(), 3);
        sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed"));
    }

    /**
     * Sends a stored outgoing message and records the outcome as a database flag: 2 when
     * client.send returns true, 3 when offline or not authenticated. If send returns false while
     * the network is still up, the command goes to the resend queue and the flag is not changed
     * here.
     */
    void sendMsg(Msg msg) {
        if (util.isNetworkConnected()) {
            MessageCommand mc = new MessageCommand();
            mc.setAction("02");
            if (client != null && client.isAuthed()) {
                mc.setMsgid(msg.msgid);
                // The sender is always the logged-in user from UserConfig, not msg.from.
                mc.setFrom(app.getUserConfig().user);
                mc.setTo(msg.to);
                mc.setMethod(msg.method);
                mc.setText(msg.text);
                mc.setTime(msg.time);
                mc.setType(msg.type);
                if (client.send(mc)) {
                    //如果消息发送成功,则更新数据库,更新聊天窗口
                    afterMsgSend(msg.msgid, null, msg.time, 2, msg.type);
                } else {
                    // The network is checked again because the failed send may come from a
                    // connection drop after the first check.
                    if (util.isNetworkConnected()) {
                        rs.add(mc);
                    } else {
                        // Failure paths store the current time rather than msg.time.
                        app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), 3);
                        Intent intent = new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed");
                        intent.putExtra("msg.send", mc.getMsgid());
                        sendBroadcast(intent);
                    }
                }
            } else {
                app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), 3);
                Intent intent = new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed");
                intent.putExtra("msg.send", msg.msgid);
                sendBroadcast(intent);
            }
        } else {
            app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), 3);
            Intent intent = new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed");
            intent.putExtra("msg.send", msg.msgid);
            sendBroadcast(intent);
        }
    }

    /**
     * Sends any command and ignores the result, then broadcasts UpdateInfo. With no client,
     * nothing is sent or broadcast, so the sync requests do nothing before login.
     */
    void sendCommand(Command command) {
        if (client != null) {
            client.send(command);
            sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.UpdateInfo"));
        }
    }

    /**
     * Writes flag and time to the message row, sends the optional extra action, then sends
     * SendSuccess for flag 2 or SendFailed for any other flag, carrying msgid and type. Example: a
     * MessageReturn with status 2 produces SendNotMembers followed by SendFailed for that id.
     */
    private void afterMsgSend(String msgId, String action, long time, int flag, int type) {
        app.getDbHelper().updateMsg(msgId, time, flag);
        if (action != null) {
            sendBroadcast(new Intent(action));
        }
        String smsg;
        if (flag == 2) {
            smsg = "cc.cybenia.im.android.BroadcastConstant.SendSuccess";
        } else {
            smsg = "cc.cybenia.im.android.BroadcastConstant.SendFailed";
        }
        Intent intent = new Intent(smsg);
        intent.putExtra("msg.send", msgId);
        intent.putExtra("msg.type", type);
        sendBroadcast(intent);
    }

    /**
     * Holds the foreground notification from onCreate; on API 26 and above, sendNotify overwrites
     * it.
     */
    private Notification notification;

    private NotificationCompat.Builder mBuilder;

    // 创建通知
    private void sendNotify(int id, String ticker, String content, String url, Intent i, int iconType) {
        // Notices are shown only when the setNotify preference is the string 0. The per-user
        // notifyCount in the shared preferences file is then incremented, and its old value
        // becomes the PendingIntent request code, so successive notices keep separate intents.
        if ("0".equals(app.getConfig().setNotify().get())) {
            SharedPreferences pre = app.getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", Context.MODE_PRIVATE);
            // The key is the user id followed by notifyCount; for example, user 42 reads
            // 42notifyCount.
            int notifyCount = pre.getInt(app.getUserConfig().user + "notifyCount", 0);
            SharedPreferences.Editor editor = pre.edit();
            editor.putInt(app.getUserConfig().user + "notifyCount", (notifyCount+1));
            // commit writes synchronously, so the new count is stored before the readFlag
            // broadcast goes out.
            editor.commit();
            Intent notify = new Intent("cc.cybenia.edu.zksc.readFlag");
            app.sendBroadcast(notify);
            // FLAG_IMMUTABLE states the PendingIntent's mutability, which newer Android versions
            // require when one is created.
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), notifyCount, i, PendingIntent.FLAG_IMMUTABLE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = "1";
                // Creating a channel with an existing id does not add a second channel, so calling
                // this for every notice keeps a single channel with id 1.
                manager.createNotificationChannel(new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_HIGH));
                Notification.Builder builder = new Notification.Builder(this);
                builder.setContentText(content)
                        .setContentTitle("通知")
                        .setContentIntent(pi)
                        .setTicker(ticker)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(false);
                builder.setChannelId(channelId);
                // Callers in this class pass 2 from the generic notice branch and 1 from the
                // package-specific branch.
                if (iconType == 2) {
                    builder.setSmallIcon(R.drawable.icon);
                } else if (iconType == 1) {
                    builder.setSmallIcon(R.drawable.ic_icon);
                }
                notification = builder.build();
                manager.notify(id, notification);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentTitle("通知")
                        .setContentText(content)
                        .setContentIntent(pi)
                        .setTicker(ticker)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(false)
                        .setOngoing(false);
                if (iconType == 2) {
                    builder.setSmallIcon(R.drawable.icon);
                } else if (iconType == 1) {
                    builder.setSmallIcon(R.drawable.ic_icon);
                }
                Notification n = builder.build();
                // Below API 26, vibration and a green LED blinking 500 ms on and 500 ms off are
                // set on the notification itself; from API 26 such settings belong to the channel.
                n.defaults |= Notification.DEFAULT_VIBRATE;
                n.ledARGB = Color.GREEN;
                n.ledOnMS = 500;
                n.ledOffMS = 500;
                n.flags |= Notification.FLAG_SHOW_LIGHTS;
                manager.notify(id, n);
            }
        }
    }

    /**
     * Posts one status-bar notification for an incoming chat message when setNotify is 0. The id
     * is incremented even when notifications are off, so ids may skip values.
     */
    void sendMessageNotify(Msg msg) {
        nofiID = nofiID + 1;
        if (app.getUserConfig() != null && "0".equals(app.getConfig().setNotify().get())) {
            ui = new UserInfo();
            // The msg method is a one-to-one chat: the target is the sender, with type 0. Any
            // other method, such as gmsg, targets msg.to with type 1.
            ui.type = !"msg".equals(msg.method) ? 1 : 0;
            ui.uid = "msg".equals(msg.method) ? msg.from : msg.to;
            // Adding "" turns the id into a string for the comparison. A target equal to the
            // current user shows a toast and posts nothing.
            if (app.getUserConfig().user.equals(ui.uid + "")) {
                Toast.makeText(this, "不能与自己聊天", Toast.LENGTH_SHORT).show();
                return;
            }
            String ticker = getNotifyText(msg);
            // The text is cut at the first &&&&& marker, so a&&&&&b shows as a. If the text is
            // null, split throws, the array stays empty, and the unsplit text is used.
            String[] split = new String[0];
            try {
                split = ticker.split("&&&&&");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent i = app.getChatActivity();
            // NEW_TASK is needed to start an activity from a non-activity context such as this
            // service.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // count++ gives each chat notification a distinct request code, for example 0, 1, 2
            // for three messages.
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), count++, i, PendingIntent.FLAG_IMMUTABLE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = "1";
                manager.createNotificationChannel(new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_HIGH));
                Notification.Builder builder = new Notification.Builder(this);
                if (split != null && split.length > 0) {
                    builder.setContentText(split[0]).setTicker(split[0]);
                } else {
                    builder.setContentText(ticker).setTicker(ticker);
                }
                if (split != null && split.length > 0) {
                    builder.setContentText(split[0]).setTicker(split[0]);
                } else {
                    builder.setContentText(ticker).setTicker(ticker);
                }
                builder.setContentTitle("通知")
                        .setContentIntent(pi)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setOngoing(false);
                builder.setChannelId(channelId);
                if (split != null && split.length > 0) {
                    builder.setContentText(split[0]).setTicker(split[0]);
                } else {
                    builder.setContentText(ticker).setTicker(ticker);
                }

                builder.setSmallIcon(R.drawable.icon);
                Notification notification = builder.build();
                // Posting under nofiID keeps one status-bar entry per notified message instead of
                // updating a single entry.
                manager.notify(nofiID, notification);
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentTitle("消息")
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pi)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setSmallIcon(R.drawable.icon);
                if (split != null && split.length > 0) {
                    builder.setContentText(split[0]).setTicker(split[0]);
                } else {
                    builder.setContentText(ticker).setTicker(ticker);
                }
                Notification n = builder.build();
                n.defaults |= Notification.DEFAULT_VIBRATE;
                n.ledARGB = Color.GREEN;
                n.ledOnMS = 500;
                n.ledOffMS = 500;
                n.flags |= Notification.FLAG_SHOW_LIGHTS;
                manager.notify(nofiID, n);
            }
        }
    }

    /**
     * Maps message type to the notification text. Type 0 returns the message text itself, 1, 2 and
     * 3 return fixed labels for image, voice and image-text, and any other type returns a generic
     * label.
     */
    private String getNotifyText(Msg msg) {
        switch (msg.type) {
            case 0:
                return msg.text;
            case 2:
                return "您收到了一条消息:[语音]";
            case 1:
                return "您收到了一条消息:[图片]";
            case 3:
                return "您收到了一条消息:[图文]";
            default:
                return "您收到了一条消息";
        }
    }

    // 同步好友
    void sendreFriend() {
        // Each sync entry point restarts the resend queue, then requests changes since the stored
        // lastSyn.
        rs.startResend(this);
        sender.synFriends();
    }

    // 同步群组
    void sendGroupRes() {
        rs.startResend(this);
        sender.synGroups();
    }

    // 同步群成员
    void sendGroupMem(Intent intent) {
        // A missing groupId extra gives null, which string concatenation turns into the text null
        // inside the preference key.
        String groupId = intent.getStringExtra("groupId");
        rs.startResend(this);
        sender.synGroupMembers(groupId);
    }

    /**
     * Receives every server callback for one login attempt. session is the value given to login
     * and is sent in the auth command.
     */
    private class CommandHandlerImpl extends CommandHandler {

        private String session;

        /**
         * Unknown JSON properties are ignored, so extra server fields do not make notice parsing
         * fail.
         */
        private ObjectMapper om = new ObjectMapper();

        public CommandHandlerImpl(String session) {
            this.session = session;
            om.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
        }

        @Override
        public void beforeClose() {
            super.beforeClose();
            // Resending stops when the connection is about to close, so queued commands are not
            // retried on it.
            rs.stopResend();
        }

        @Override
        protected void onNotifyCommand(ConnectManager c, NotifyCommand nc) {
            // Parses the notice JSON into Notify and routes it by package name. One package builds
            // a target intent from n.action and posts a notification. Otherwise the server's
            // afficheNum is stored, and a notification is posted only for one other package when
            // afficheNum is above 0. Any parse or lookup failure is caught and logged, and the
            // notice is dropped.
            try {
                Notify n = om.readValue(nc.getJson(), Notify.class);
                Log.i("TAG", "c.getJson()===" + nc.getJson());
                nofiID = nofiID + 1;
                // Empty content falls back to the description, and msg is set to a fixed label.
                if (n.content == null || n.content.length() == 0) {
                    n.content = n.description;
                    n.msg = "通知";
                }
                Intent i = null;
                if ("cc.cybenia.edu.zhjx".equals(app.getPackageName())) {
                    // Entrance and bus attendance open the safety screen. letter opens the letter
                    // detail with the id from url. Dormitory attendance opens safety with no
                    // extras. Any other action opens the main screen on its notice tab, with the
                    // notification id as rangeId.
                    if (n.action.equals("attendance.device.school_entrance") || n.action.equals("attendance.device.busschool")) {   //跳到安全模块
                        i = new Intent(app.getSafetyActivity());
                        i.putExtra("radio", "letter");
                    } else if (n.action.equals("letter")) {     //跳到信件详情
                        i = new Intent(app.getMessengerDetailActivity());
                        i.putExtra("messengerId", n.url);
                        i.putExtra("studenidLetter", n.studentId);
                    } else if (n.action.equals("attendance.device.dormitory")) {
                        i = new Intent(app.getSafetyActivity());
                    } else {    //跳转至校务通知
                        i = new Intent(app.getMainActivity());
                        i.putExtra("radio", "notice");
                        i.putExtra("rangeId", nofiID);
                    }
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String[] split = new String[0];
                    try {
                        split = n.content.split("&&&&&");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (n.action != null) {
                        // Only evaluation notices are cut at the &&&&& marker; others show the
                        // full content.
                        if ("evaluation".equals(n.action) && split != null && split.length > 0) {
                            sendNotify(nofiID, nc.getMsg(), split[0], null, i, 1);
                        } else {
                            sendNotify(nofiID, nc.getMsg(), n.content, null, i, 1);
                        }
                        app.sendBroadcast(new Intent("cc.cybenia.edu.zhjx.updateNotify"));
                    }
                } else {
                    SharedPreferences pre = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pre.edit();
                    // Here the counter is overwritten with the server's afficheNum instead of
                    // being incremented as in sendNotify.
                    editor.putInt(app.getUserConfig().user + "notifyCount", (n.afficheNum));
                    editor.commit();
                    if (n.afficheNum > 0 && "com.cybenia.sc".equals(app.getPackageName())) {
                        i = app.getMainActivity();
                        i.putExtra("selectbutton", "notice");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendNotify(nofiID, nc.getMsg(), n.content, n.url, i, 2);
                    }
                    // i is set only in the afficheNum branch above, so a notice is saved and
                    // NewNotify sent only when a notification was posted and the notice has a
                    // type.
                    if (i != null && n.type != null) {
                        n.msg = nc.getMsg();
                        app.getDbHelper().saveNotify(n);
                        sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.NewNotify"));
                    }
                    sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.RedPoint"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Applies one batch of friend changes. The reply's lastSyn is stored first; entries with
         * relation 0 are deleted, and others are updated, or inserted when the update returns 0. A
         * non-empty batch requests the next one using the new lastSyn, so syncing repeats until an
         * empty batch arrives. Example: lastSyn 500 with two entries stores 500 under user +
         * synFriend, and the next request sends 500.
         */
        protected void onFriendInfoReturn(ConnectManager c, FriendInfoReturn ir) {
            SharedPreferences pre = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putLong(app.getUserConfig().user + "synFriend", ir.getLastSyn());
            editor.commit();
            if (ir.getData().length > 0) {
                for (int i = 0; i < ir.getData().length; i++) {
                    // 删除好友关系
                    if (ir.getData()[i].getRelation() == 0)
                        app.getDbHelper().deleteFriend("0", ir.getData()[i].getId());
                    else {
                        // 更新好友关系
                        int r = app.getDbHelper().updateFrineds(ir.getData()[i], ir.getType(), ir.getGroupId());
                        if (r == 0) {
                            app.getDbHelper().insertFriends(ir.getData()[i], ir.getType(), ir.getLastSyn() + "", ir.getGroupId());
                        } else {
                            app.getDbHelper().x = 0;
                        }
                        app.sendBroadcast(new Intent("cc.cybenia.edu.zksc.receiverFriendApply"));
                    }
                }
                sender.synFriends();
                sendBroadcast(new Intent("cc.cybenia.zksc.edu.contactfragmentupdata"));
            }
            if (ir.getType() == 3) {
                sender.synFriends();
            }
        }
        /**
         * The same loop for one group's members, with lastSyn stored under user + groupId +
         * synMember; user 42 and group 7 give the key 427synMember. Relation 0 deletes the member
         * from that group, and a non-empty batch requests the next member batch for the same
         * group.
         */
        protected void onGroupMemberReturn(ConnectManager c, GroupMemberReturn ir) {   //群成员同步
            SharedPreferences pre = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putLong(app.getUserConfig().user + ir.getGroupId() + "synMember", ir.getLastSyn());
            editor.commit();
            Log.i("TAG", "synGroupMember+time=" + ir.getData().length);
            if (ir.getData().length > 0) {
                for (int i = 0; i < ir.getData().length; i++) {
                    // 删除群成员
                    if (ir.getData()[i].getRelation() == 0) {
                        Log.i("TAG", ir.getData()[i].getId() + "====" + ir.getData()[i].getName());
                        app.getDbHelper().deleteGroupMember(ir.getData()[i].getId(), ir.getGroupId());
                    } else {
                        // 更新群成员
                        int r = app.getDbHelper().updateGroupMember(ir.getData()[i], ir.getType(), ir.getGroupId());
                        if (r == 0) {
                            app.getDbHelper().insertGroupMember(ir.getData()[i], ir.getType(), ir.getGroupId());
                        } else {
                            app.getDbHelper().x = 0;
                        }
                    }
                }
                sender.synGroupMembers(ir.getGroupId());
                sendBroadcast(new Intent("cc.cybenia.zksc.edu.grouppeopleactivity"));
            }
        }

        /**
         * The same loop for groups, with lastSyn stored under user + synGroup. Relation 0 deletes
         * through deleteFriend with first argument 1, where the friend path passes 0, and a
         * non-empty batch requests the next group batch.
         */
        protected void onGroupInfoReturn(ConnectManager c, GroupInfoReturn ir) {
            SharedPreferences pre = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putLong(app.getUserConfig().user + "synGroup", ir.getLastSyn());
            editor.commit();
            if (ir.getData().length > 0) {
                for (int i = 0; i < ir.getData().length; i++) {
                    // 删除群组
                    if (ir.getData()[i].getRelation() == 0)
                        app.getDbHelper().deleteFriend("1", ir.getData()[i].getId());
                    else {
                        // 更新群组
                        int r = app.getDbHelper().updateGroup(ir.getData()[i], ir.getType(), ir.getGroupId());
                        if (r == 0) {
                            app.getDbHelper().insertGroup(ir.getData()[i], ir.getType(), ir.getLastSyn() + "", ir.getGroupId());
                        } else {
                            app.getDbHelper().x = 0;
                        }
                    }
                }
                sender.synGroups();
                sendBroadcast(new Intent("cc.cybenia.zksc.edu.groupactivity"));
            }
        }

        /**
         * A pushed friend event alerts listeners and starts a friend sync from the stored lastSyn.
         */
        protected void onFriendInfoCommand(ConnectManager c, FriendInfoCommand in) {
            Log.i("TAG", "onFriendInfoCommand");
            app.sendBroadcast(new Intent("cc.cybenia.edu.zksc.alertNewFriend"));
            sender.synFriends();
        }

        @Override
        protected void cacheServers(String s) {
            // Caches the server list reported by the connection; initClient reads it when the next
            // client is built.
            app.getConfig().servers().put(s);
        }

        @Override
        protected void onAuthReturn(ConnectManager c, AuthReturn ar) {
            // When user matches the current UserConfig, only sessionId is refreshed. Otherwise the
            // app logs in with user parsed as an int, so a non-numeric user throws
            // NumberFormatException here, and then settings are loaded. The superclass call runs
            // after this local state is updated.
            if (app.getUserConfig() != null && user.equals(app.getUserConfig().user)) {
                app.getUserConfig().sessionId = ar.getSessionId();
            } else {
                app.login(Integer.parseInt(user), ar.getSessionId());
                initUserAppConfig();
            }
            super.onAuthReturn(c, ar);
        }

        @Override
        protected void afterAuth(boolean success) {
            // Success broadcasts LoginSuccess, restarts resending and starts the friend sync
            // chain; failure only broadcasts LoginFailed.
            broadcase(success ? "cc.cybenia.im.android.BroadcastConstant.LoginSuccess" : "cc.cybenia.im.android.BroadcastConstant.LoginFailed");
            if (success) {
                rs.startResend(IMService.this);
                sender.synFriends();
            }
        }

        @Override
        protected void initAuthCommand(AuthCommand auth) {
            // The auth command carries the fixed app type, the stored device value, the current
            // user and the session given to login.
            auth.setAppType(APP_TYPE);
            auth.setDevice(app.getConfig().device().get());
            auth.setUser(user);
            auth.setSession(session);
        }

        @Override
        protected void store(Collection<MessageCommand> messages) {
            // Replacing msgTimer drops the pending task from an earlier batch, so a burst of
            // batches produces one round of broadcasts, one second after the last batch.
            if (msgTimer != null) {
                msgTimer.cancel();
                msgTimer = new Timer();
            }
            // Under one package name, incoming messages are neither stored nor announced; msgTimer
            // is still reset before returning.
            if ("cc.cybenia.edu.zhjx".equals(app.getPackageName())) {
                return;
            }
            List<Msg> msgList = new ArrayList<Msg>();
            List<Msg> notify = new ArrayList<>();//用于本地通知栏
            List<Msg> showList = new ArrayList<>();  //用于刷新当前聊天窗口
            Msg msg;
            String userName = app.getConfig().userName().get();
            for (MessageCommand mc : messages) {
                msg = new Msg();
                // Flag 5 marks messages already read or sent by the current user; others get 4.
                msg.flag = mc.getRead() == 1 ? 5 : 4;
                msg.from = mc.getFrom();
                if (user.equals(msg.from)) {
                    msg.flag = 5;
                }
                msg.method = mc.getMethod();
                msg.msgid = mc.getMsgid();
                msg.text = mc.getText();
                msg.time = mc.getTime();
                msg.to = mc.getTo();
                msg.type = mc.getType();   //0:文本,1:图片,2:语音,3:图文消息
                //如果当前聊天不存在则采取本地通知栏
                if (app.getDbHelper() != null && app.getDbHelper().isNotCurrent(msg)) {
                    ChatSession session = DatabaseHelper.findSession(app.getUserConfig().user, msg);
                    if (session != null && session.to != null) {
                        Integer flag = app.getDbHelper().getSessionFlag(session.to);
                        if (flag != null && ((flag & 1) == 0)) { //表示没有设置屏蔽消息免打扰
                            notify.add(msg);
                        } else if (flag != null && "gmsg".equals(msg.method) && msg.type==0 && msg.text.contains("@" + userName)) {
                            notify.add(msg);
                        }
                        if (flag == null) {
                            notify.add(msg);
                        }
                    }
                }
                //如果当前聊天存在则直接刷新聊天窗口
                if (app.getDbHelper() != null && !app.getDbHelper().isNotCurrent(msg)) {
                    // Messages for the open chat only trigger the immediate refresh broadcast.
                    showList.add(msg);
                }
                msgList.add(msg);
            }
            // Every message in the batch is inserted, whether or not it notifies.
            app.getDbHelper().insertMsg(new ArrayList<Msg>(msgList));
            if (showList.size() > 0) {
                sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.MsgReceivedRefresh"));
            }
            if (msgList.size() > 0) {
                if (notify.size() != 0) {
                    // Only the newest notifiable message not from the current user is kept;
                    // earlier ones in the batch get no notification.
                    last = getLast(notify);
                }
                // Runs on the Timer thread after 1000 ms: MsgReceived, then TotalUnread, then the
                // notification for last. last is then cleared so a later batch with nothing to
                // notify does not repeat it.
                msgTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.MsgReceived"));
                        app.sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.TotalUnread"));
                        if (last != null) {
                            sendMessageNotify(last);
                            last = null;
                        }
                    }
                }, 1000);
            }
        }

        /**
         * Scans from the end and returns the newest message whose sender is not the current user,
         * or null when the list is empty or every message is from the user.
         */
        private Msg getLast(List<Msg> msgList) {
            Msg m = null;
            for (int i = msgList.size() - 1; i > -1; i--) {
                m = msgList.get(i);
                if (!user.equals(m.from)) {
                    return m;
                }
            }
            m = null;
            return m;
        }

        protected void onMessageReturn(ConnectManager c, MessageReturn mr) {
            // Removes the acknowledged command from the resend queue. Status 1 marks the message
            // sent (2); statuses 2 and 0 mark it failed (3) after SendNotMembers or SendDisabled.
            // Any other status leaves stage 0, which afterMsgSend reports as SendFailed with no
            // extra action.
            rs.remove(mr);
            String action = null;
            int stage = 0;
            switch (mr.getStatus()) {
                case 1:
                    stage = 2;
                    break;
                case 2:
                    action = "cc.cybenia.im.android.BroadcastConstant.SendNotMembers";
                    stage = 3;
                    break;
                case 0:
                    action = "cc.cybenia.im.android.BroadcastConstant.SendDisabled";
                    stage = 3;
                    break;
            }
            afterMsgSend(mr.getMsgid(), action, mr.getTime(), stage, 1);
        }

        @Override
        protected void storeUserInfo(InfoReturn ir) {
            // User info (type 0) and group info (type 1) replies are cached through storeInfo, and
            // the broadcast carries the key in user.info so listeners can reload that entry.
            UserInfo ui = storeInfo(ir, 0);
            Intent intent = new Intent("cc.cybenia.im.android.BroadcastConstant.UserInfo");
            intent.putExtra("user.info", ui.uid);
            sendBroadcast(intent);
        }

        @Override
        protected void storeGroupInfo(InfoReturn ir) {
            UserInfo ui = storeInfo(ir, 1);
            Intent intent = new Intent("cc.cybenia.im.android.BroadcastConstant.GroupInfo");
            intent.putExtra("user.info", ui.uid);
            sendBroadcast(intent);
        }

        private UserInfo storeInfo(InfoReturn ir, int type) {
            UserInfo ui = new UserInfo();
            ui.name = ir.getName();
            ui.pic = ir.getPortrait();
            ui.type = type;
            ui.uid = ir.getKey();
            app.getDbHelper().storeUserInfo(ui);
            return ui;
        }
    }

    /**
     * Binder handed to bound clients. It also implements Runnable so login can run client.start on
     * its own thread.
     */
    public class MessageSenderImpl extends Binder implements MessageSender, Runnable {

        private CommandHandlerImpl handler;

        /**
         * Milliseconds the login timeout task waits before checking authentication.
         */
        private static final long CONN_TIMEOUT = 10000;

        @Override
        public void send(Msg msg) {
            sendMsg(msg);
        }

        @Override
        public void login(String user, String session) {
            // A repeat login for the same, already authenticated user only re-broadcasts
            // LoginSuccess without reconnecting.
            if (user.equals(IMService.this.user) && client != null && client.isAuthed()) {
                broadcase("cc.cybenia.im.android.BroadcastConstant.LoginSuccess");
                return;
            }
            // user is set even when offline, so the user != null check in onNetworkStatusChange
            // can trigger a login later.
            IMService.this.user = user;
            if (networkOpen > 0) {
                // Each attempt gets a new handler carrying the session. initClient keeps an
                // existing client, so the new thread starts that client with this handler.
                handler = new CommandHandlerImpl(session);
                initClient();
                new Thread(this).start();
                try {
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // A null client at timeout, for example after logout, still reports
                            // NetworkError.
                            if (client == null) {
                                broadcase("cc.cybenia.im.android.BroadcastConstant.NetworkError");
                                return;
                            }
                            if (!client.isAuthed()) {
                                // Clearing client lets the next login build a fresh ConnectManager
                                // in initClient.
                                client.destroy();
                                client = null;
                                broadcase("cc.cybenia.im.android.BroadcastConstant.NetworkError");
                            }

                        }
                    }, CONN_TIMEOUT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                broadcase("cc.cybenia.im.android.BroadcastConstant.Network");
            }
        }

        @Override
        public void logout() {
            // Without a client nothing happens, not even the Logout broadcast. Otherwise
            // notifications are cancelled, listeners notified, the connection destroyed, app state
            // cleared, and client reset so a later login reconnects.
            if (client != null) {
                nm.cancelAll();
                Intent intent = new Intent("cc.cybenia.im.android.BroadcastConstant.Logout");
                sendBroadcast(intent);
                client.destroy();
                app.logout();
                client = null;
            }
        }

        @Override
        public void run() {
            // With no client, the thread ends at once and the timeout task reports NetworkError.
            if (client != null) {
                client.start(handler);
            }
        }

        @Override
        public void query(UserInfo ui) {
            // Type 0 asks for user info and type 1 for group info, keyed by ui.uid; any other type
            // sends nothing. Replies arrive in storeUserInfo or storeGroupInfo.
            Command command;
            switch (ui.type) {
                case 0: {
                    UserInfoCommand uic = new UserInfoCommand();
                    uic.setUser(ui.uid);
                    uic.setAction("20");
                    command = uic;
                    break;
                }
                case 1: {
                    GroupInfoCommand gic = new GroupInfoCommand();
                    gic.setGroupid(ui.uid);
                    gic.setAction("21");
                    command = gic;
                    break;
                }
                default:
                    return;
            }
            sendCommand(command);
        }

        @Override
        public boolean isNetworkOpen() {
            // Only WiFi (1) or mobile (2) count as open; 0 and the initial -1 do not.
            return networkOpen > 0;
        }

        @Override
        public UserInfo getInfo() {
            // Returns the chat target from the latest message notification, or null before any.
            return ui;
        }

        @Override
        public void synFriends() {
            // The three sync requests send the same command type with action 22 and the stored
            // lastSyn, which is 0 when none is stored: type 0 for friends, 1 for groups, 2 for the
            // members of one group. The matching reply handlers store the new lastSyn and call
            // these methods again.
            if (app != null && app.getUserConfig() != null) {
                SharedPreferences pre = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", Context.MODE_PRIVATE);
                long time = pre.getLong(app.getUserConfig().user + "synFriend", 0);
                FriendInfoCommand its = new FriendInfoCommand();
                its.setAction("22");
                its.setLastSyn(time);
                its.setType(0);
                sendCommand(its);
            }
        }

        @Override
        public void synGroups() {
            if (app != null && app.getUserConfig() != null) {
                SharedPreferences pre = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", Context.MODE_PRIVATE);
                long time = pre.getLong(app.getUserConfig().user + "synGroup", 0);
                Log.i("TAG", "synGroups+time=" + time);
                FriendInfoCommand its = new FriendInfoCommand();
                its.setAction("22");
                its.setLastSyn(time);
                its.setType(1);
                sendCommand(its);
            }
        }

        @Override
        public void synGroupMembers(String groupId) {
            // groupId is part of both the preference key and the command, so each group keeps its
            // own member sync time.
            if (app != null && app.getUserConfig() != null) {
                SharedPreferences pre = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", Context.MODE_PRIVATE);
                long time = pre.getLong(app.getUserConfig().user + groupId + "synMember", 0);
                Log.i("TAG", "synGroupMember+time=" + time);
                FriendInfoCommand its = new FriendInfoCommand();
                its.setAction("22");
                its.setLastSyn(time);
                its.setGroupId(groupId);
                its.setType(2);
                sendCommand(its);
            }
        }
    }
}
