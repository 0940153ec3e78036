/*
 * Checks the password-change screen end to end against the rule's server. The change helper logs
 * the app in, fills the old, new and confirmation fields, and submits. A successful change is then
 * checked by posting sign-ins straight to the server's login endpoint with the new and old
 * passwords. A mismatched confirmation is checked by its toast and by the server's stored password
 * staying the same.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class ResetPswActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /**
     * Returns the activity so each test can wait for its own outcome, which is either finishing or
     * a toast.
     */
    private ResetPswActivity_ change(String old, String psw, String confirm) {
        rule.app.login(1001, "session"); // as sign-in does
        ResetPswActivity_ a = Robolectric.buildActivity(ResetPswActivity_.class, ResetPswActivity_.intent(rule.app).get()).setup().get();
        ((EditText) a.findViewById(R.id.et_oldpsw)).setText(old);
        ((EditText) a.findViewById(R.id.et_newpsw)).setText(psw);
        ((EditText) a.findViewById(R.id.et_confpsw)).setText(confirm);
        a.findViewById(R.id.submit).performClick();
        return a;
    }

    @Test
    public void theNextSignInUsesTheNewPassword() throws Exception {
        ResetPswActivity_ a = change("zw123456", "abc12345", "abc12345");
        // The screen finishing is the success signal; the toast is read only after that point.
        SignedIn.await(a::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // Result 0 means signed in, so the new password works and the old one is now refused with
        // result 1.
        assertEquals(0, signIn("abc12345"));
        assertEquals(1, signIn("zw123456"));
    }

    @Test
    public void aMismatchedConfirmationIsRefused() {
        change("zw123456", "abc12345", "abc12346");
        SignedIn.await(() -> "两次密码不一致！".equals(ShadowToast.getTextOfLatestToast()));
        // The parent record the rule keeps on the server still holds the old password, so the
        // refused form changed nothing.
        assertEquals("zw123456", rule.parent.get("password").getAsString());
    }

    /** The sign-in's result (0 = signed in) for zhangwei with this password. */
    private int signIn(String password) throws Exception {
        // Posts to the login endpoint directly, without going through the app, so the check
        // depends only on what the server stored.
        HttpURLConnection c = (HttpURLConnection) new URL(rule.server.url() + "/sso/app/user/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the stream in try-with-resources ends the request body before the response is
        // read below.
        try (OutputStream out = c.getOutputStream()) {
            // The password is URL-encoded so characters such as & or + stay inside the password
            // field of the form body.
            out.write(("type=0&loginId=zhangwei&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject res = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        return res.get("result").getAsInt();
    }
}
