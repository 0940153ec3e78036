/*
 * Drives IMService_ under Robolectric with the SignedIn rule. signIn performs the HTTP login and
 * stores what the app keeps. bindSender starts and binds the service so that the application
 * returns a MessageSender, and signedIn joins both and waits for the login broadcast. The tests
 * then check the socket side through rule.server.im, and the app side through recorded broadcasts,
 * contacts, notifications and preferences. tearDown logs out and destroys the service after each
 * test.
 */
package cc.cybenia.android.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import cc.cybenia.android.im.BroadcastConstant;
import cc.cybenia.android.im.MessageSender;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.im.http.Constants;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.bean.LoginResult;
import cc.cybenia.edu.zhjx.common.HttpConstant;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.http.SettingServices;
import cc.cybenia.edu.zhjx.http.SettingServices_;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The IM link as the app joins it: MyApplication.getSender() binds IMService_, which talks to the stand-in's IM socket. */
@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {
    @Rule
    public final SignedIn rule = new SignedIn();
    private ServiceController<IMService_> service;
    private MessageSender sender;

    @After
    public void tearDown() {
        // Either field may be unset when a test failed early or never bound the service.
        if (sender != null) sender.logout();
        if (service != null) service.destroy();
    }

    /** LoginActivity.login's POST, and what storeConfig and getConfig keep of the answer. */
    private LoginResult signIn(String account, String password) throws Exception {
        FormBody form = new FormBody.Builder().add("type", "0").add("loginId", account).add("password", password).build();
        String body = new OkHttpClient().newCall(new Request.Builder().url(HttpConstant.LOGIN_SERVER + "/sso/app/user/login")
                .post(form).build()).execute().body().string();
        LoginResult r = new Gson().fromJson(body, LoginResult.class);
        // These statics point later HTTP and socket calls at the hosts the login returned.
        MyApplication.APP_URL = r.url;
        Constants.IM_SERVER = r.socket;
        SettingServices settings = new SettingServices_(rule.app);
        rule.app.initService(settings);
        settings.setHeader("user", r.userid + "");
        settings.setHeader("session", r.session);
        // Stores the servers, user, password, session and a notify flag taken from the settings'
        // silence value; a later service start reads these to log in again.
        rule.app.getConfig().edit().servers().put(r.socket).lastUser().put(r.userid + "").password().put(password)
                .session().put(r.session).setNotify().put(settings.getConfig().getBody().silence + "").apply();
        return r;
    }

    /** The service as the system runs it for getSender(): created, bound, started, then told the network is up. */
    private MessageSender bindSender() {
        service = Robolectric.buildService(IMService_.class).create();
        // The binder is registered before the first bind, so binding resolves to this service
        // instance.
        shadowOf(rule.app).setComponentNameAndServiceForBindService(new ComponentName(rule.app, IMService_.class), service.get().onBind(null));
        // Before the service is started, getSender gives no sender yet.
        assertNull(rule.app.getSender());
        service.get().onStartCommand(shadowOf(rule.app).getNextStartedService(), 0, 1);
        // The connectivity broadcast and the main-looper idle let the service's receivers and the
        // binding callbacks run before the sender is read.
        rule.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return sender = rule.app.getSender();
    }

    private MessageSender signedIn() throws Exception {
        MessageSender s = bindSender();
        LoginResult r = signIn("zhangwei", "zw123456");
        // Both the application and the sender log in with the returned id and session.
        rule.app.login(r.userid, r.session);
        s.login(r.userid + "", r.session);
        SignedIn.await(() -> count(BroadcastConstant.LOGIN_SUCCESS, null) > 0);
        return s;
    }

    private int count(String action, String msgid) {
        int n = 0;
        for (Intent i : shadowOf(rule.app).getBroadcastIntents()) {
            // A null msgid counts every broadcast of the action; otherwise only those whose
            // msg.send extra equals msgid are counted.
            if (action.equals(i.getAction()) && (msgid == null || msgid.equals(i.getStringExtra("msg.send")))) n++;
        }
        return n;
    }

    @Test
    public void signInAuthenticatesOnTheImSocketAndSyncsFriends() throws Exception {
        signedIn();
        assertTrue(rule.server.im.isAuthed("1001"));
        // Contacts arrive asynchronously after login, so the test waits for listContacts("1") to
        // fill before checking the first name.
        SignedIn.await(() -> !rule.app.getDbHelper().listContacts("1").isEmpty());
        assertEquals("李娜", rule.app.getDbHelper().listContacts("1").get(0).name);
    }

    @Test
    public void aLostNetworkIsReportedClosed() throws Exception {
        MessageSender s = bindSender();
        assertTrue(s.isNetworkOpen());
        ConnectivityManager cm = (ConnectivityManager) rule.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks mobile data as disconnected; the broadcast and idle then let the service read the
        // new state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        rule.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(s.isNetworkOpen());
    }

    @Test
    public void aWrongSessionIsRefused() throws Exception {
        MessageSender s = bindSender();
        LoginResult r = signIn("zhangwei", "zw123456");
        // The appended x makes the session wrong, so the login must fail and 1001 must stay
        // unauthenticated on the socket.
        s.login(r.userid + "", r.session + "x");
        SignedIn.await(() -> count(BroadcastConstant.LOGIN_FAILED, null) > 0);
        assertFalse(rule.server.im.isAuthed("1001"));
    }

    @Test
    public void aPushedLetterIsShownAndOpensTheLetter() throws Exception {
        // Signing in first stores the config the service needs at start to log in by itself.
        signIn("zhangwei", "zw123456");
        bindSender(); // a later start: the stored sign-in logs in again
        SignedIn.await(() -> rule.server.im.isAuthed("1001"));
        // A letter action pushed to 1001; its url 77 should come back as the messengerId given to
        // the detail screen.
        rule.server.im.push("1001", "新信件", "{\"action\":\"letter\",\"content\":\"请查看班主任来信\",\"url\":\"77\",\"studentId\":2001}");
        NotificationManager nm = (NotificationManager) rule.app.getSystemService(Context.NOTIFICATION_SERVICE);
        SignedIn.await(() -> notice(nm) != null);
        assertTrue(shadowOf(notice(nm).contentIntent).isImmutable()); // required from Android 12 on
        Intent open = shadowOf(notice(nm).contentIntent).getSavedIntent();
        assertEquals("cc.cybenia.edu.zhjx.messenger.MessengerDetailActivity_", open.getComponent().getClassName());
        assertEquals("77", open.getStringExtra("messengerId"));
        // The per-user notify count in the app config rises to one for this single push.
        assertEquals(1, rule.app.getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", 0).getInt("1001notifyCount", 0));
    }

    private static Notification notice(NotificationManager nm) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // The notification is found by its text; null until it is posted, which await keeps
            // polling for.
            if ("请查看班主任来信".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        return null;
    }

    @Test
    public void aSentMessageIsAcknowledgedAndSentOnce() throws Exception {
        MessageSender s = signedIn();
        Msg m = new Msg(null, Msg.newId(), Msg.METHOD_MSG, "1001", "1002", Msg.TYPE_TEXT, null, "明天家长会几点开始？",
                System.currentTimeMillis(), Msg.FLAG_SENDING);
        // The message is stored as sending before it is handed to the sender.
        rule.app.getDbHelper().insertSendMsg(m);
        s.send(m);
        // SendSuccess once written, again on the server's "02" answer
        SignedIn.await(() -> count(BroadcastConstant.MSG_SEND_SUCCESS, m.msgid) == 2);
        // Exactly one 02 frame with this msgid reached the server, so the two success broadcasts
        // come from a single send.
        assertEquals(1, rule.server.im.received("1001").stream()
                .filter(f -> f.action.equals("02") && m.msgid.equals(f.body.get("msgid"))).count());
    }
}
