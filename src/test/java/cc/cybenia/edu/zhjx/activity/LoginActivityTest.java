/*
 * Exercises the sign-in screen against the stub server. Password sign-in stores the session,
 * authenticates the chat socket and turns a pushed notice into a notification. Code sign-in is
 * remembered per device, and the two error paths are covered. Replies arrive through background
 * work, so checks wait on conditions instead of asserting at once.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.android.im.http.Constants;
import cc.cybenia.android.im.service.IMService_;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /** The sign-in screen as WelcomeActivity opens it, with the agreement ticked and the fields typed. */
    LoginActivity_ signIn(String account, String password) {
        // Ticks the agreement box first, then types both fields and presses sign-in, the order a
        // user follows.
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class, new Intent(rule.app, LoginActivity_.class)).setup().get();
        a.cb_select.performClick();
        a.loginName.setText(account);
        a.loginPassword.setText(password);
        a.loginButton.performClick();
        return a;
    }

    @Test
    public void rightPasswordStoresTheSessionSignsInOnTheImSocketAndOpensTheMainScreen() {
        MyApplication.APP_URL = null; // a fresh install: sign-in tells the app the school's server
        new MyPrefs_(rule.app).appUrl().remove();
        // The chat service is built directly and its binder is registered for its component, so
        // the app's bindService receives this instance.
        ServiceController<IMService_> im = Robolectric.buildService(IMService_.class).create();
        shadowOf(rule.app).setComponentNameAndServiceForBindService(new ComponentName(rule.app, IMService_.class), im.get().onBind(null));
        rule.app.initApp(); // as the first-run consent does, on a device that is online
        // The connectivity broadcast is sent after initApp so that anything initApp set up hears
        // the device come online.
        rule.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LoginActivity_ a = signIn("zhangwei", "zw123456");
        // peek leaves the intent in place, so the next line's getNextStartedActivity can take it
        // and check it.
        SignedIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        MyPrefs_ prefs = new MyPrefs_(rule.app);
        assertEquals("1001", prefs.userid().get());
        assertEquals("zhangwei", prefs.account().get());
        // Sign-in returns the school address, so APP_URL, cleared above, now equals the stub
        // server's address. The chat address is the loopback host with the stub's chat port.
        assertEquals(rule.server.url(), MyApplication.APP_URL);
        assertEquals("127.0.0.1:" + rule.server.imPort(), Constants.IM_SERVER);
        SignedIn.await(() -> rule.server.im.isAuthed("1001"));
        SignedIn.await(() -> "0".equals(rule.app.getConfig().setNotify().get())); // the parent's notice setting
        // The push goes to user 1001's socket, which is signed in only once isAuthed holds. The
        // payload's action is "notice".
        rule.server.im.push("1001", "新通知", "{\"action\":\"notice\",\"content\":\"明天下午家长会\"}");
        NotificationManager nm = (NotificationManager) rule.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications without a content intent are ignored. The first one that has one must open
        // the main screen on the notices tab.
        SignedIn.await(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> n.contentIntent != null));
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().stream().filter(n -> n.contentIntent != null).findFirst().get().contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("notice", open.getStringExtra("radio"));
        // Ends the session and the service created above.
        rule.app.getSender().logout();
        im.destroy();
    }

    @Test
    public void anSmsSignInIsRememberedOnThisDeviceOnly() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class, new Intent(rule.app, LoginActivity_.class)).setup().get();
        a.cb_select.performClick();
        // tv_changeLogin switches to code sign-in. The account field then takes the phone number
        // and the password field takes the texted code.
        a.tv_changeLogin.performClick();
        a.loginName.setText("13800000001");
        a.tv_sendMsg.performClick();
        // The code is read from the stub server's smsCodes table after sending has stored it.
        SignedIn.await(() -> rule.server.find("smsCodes", "phone", "13800000001") != null);
        a.loginPassword.setText(rule.server.find("smsCodes", "phone", "13800000001").get("code").getAsString());
        a.loginButton.performClick();
        SignedIn.await(() -> shadowOf(a).getNextStartedActivity() != null);
        // the next start signs in by itself with code_<userid>
        LoginActivity_ next = Robolectric.buildActivity(LoginActivity_.class, new Intent(rule.app, LoginActivity_.class)).setup().get();
        SignedIn.await(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(MainActivity_.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        rule.app.getSharedPreferences("DeviceUtils", 0).edit().clear().commit(); // another device
        Robolectric.buildActivity(LoginActivity_.class, new Intent(rule.app, LoginActivity_.class)).setup();
        // On the other device the stored code sign-in is tried and refused, and the server's
        // reason appears in a popup.
        SignedIn.await(() -> shadowOf(rule.app).getLatestPopupWindow() != null);
        assertEquals("验证码错误或已失效", ((TextView) shadowOf(rule.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_hint_content)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersReasonInThePopUp() {
        signIn("zhangwei", "wrong");
        SignedIn.await(() -> shadowOf(rule.app).getLatestPopupWindow() != null);
        PopupWindow p = shadowOf(rule.app).getLatestPopupWindow();
        // The popup shows the server's message for a wrong password.
        assertEquals("用户名或密码错误", ((TextView) p.getContentView().findViewById(R.id.tv_hint_content)).getText().toString());
    }

    @Test
    public void emptyUserNameAsksForIt() {
        // An empty account is caught with a toast before any request is sent.
        signIn("", "");
        SignedIn.await(() -> "请输入用户名！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
