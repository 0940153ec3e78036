/*
 * Checks the web screen in two ways. It must load the given URL with the session and user also
 * sent as request headers, under the given title. It must also serve the JavaScript bridge it
 * registers as "android". The upload call starts a picture pick, and the result uploads the file
 * and calls showFile in the page with the stored URL. Downloading from that URL must give back the
 * same bytes. Close then finishes the screen with RESULT_OK.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /**
     * Builds the screen with a URL and a fixed title; the first test checks that title.
     */
    private WebViewActivity_ open(String url) {
        return Robolectric.buildActivity(WebViewActivity_.class, WebViewActivity_.intent(rule.app)
                .url(url).showtitle("校园活动").get()).setup().get();
    }

    /** As SeeNewListActivity opens an activity's detail. */
    @Test
    public void loadsTheActivityPageWithTheSession() {
        // Builds the same kind of detail URL the school activity list passes, from the stored app
        // URL, session and user id.
        MyPrefs_ prefs = new MyPrefs_(rule.app);
        String url = prefs.appUrl().get() + "/parentapp/schoolActivity/detail?id=5&studentId=2001&schoolId=10&session="
                + prefs.session().get() + "&userId=" + prefs.userid().get();
        WebViewActivity_ a = open(url);
        SignedIn.await(() -> url.equals(shadowOf(a.web).getLastLoadedUrl()));
        // Besides being in the query, the session and user id are also sent as headers named
        // session and user.
        assertEquals(prefs.session().get(), shadowOf(a.web).getLastAdditionalHttpHeaders().get("session"));
        assertEquals(prefs.userid().get(), shadowOf(a.web).getLastAdditionalHttpHeaders().get("user"));
        assertEquals("校园活动", ((TextView) a.findViewById(R.id.tv_back_name)).getText().toString());
    }

    /** The page calls the bridge it was given: upload a picture for its button, then close. */
    @Test
    public void thePagesUploadStoresThePictureAndCloseEndsTheScreen() throws Exception {
        WebViewActivity_ a = open(rule.server.url() + "/zhcp/app/record/recordAddFamily.html?schoolId=10");
        // The object registered under "android" is what the page's script calls, so calling it
        // directly stands in for the page.
        WebInterface page = (WebInterface) shadowOf(a.web).getJavascriptInterface("android");
        // The button id is only passed through, and comes back as the last showFile argument that
        // the pattern below checks.
        page.uploadRecordFile("btn1");
        SignedIn.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(a.getCacheDir(), "photo.jpg");
        // These few bytes only need to come back unchanged from the server; their values carry no
        // meaning for the check.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        // Returns the file as the picked picture, which triggers the upload.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Group 1 captures the stored file's URL from the showFile call the screen loads into the
        // page.
        Pattern shown = Pattern.compile("javascript:showFile\\(\"([^\"]+)\",\"[^\"]*\",\"btn1\"\\)");
        // String.valueOf turns a null URL into the text "null", so polling before anything has
        // loaded does not throw.
        SignedIn.await(() -> shown.matcher(String.valueOf(shadowOf(a.web).getLastLoadedUrl())).matches());
        Matcher m = shown.matcher(shadowOf(a.web).getLastLoadedUrl());
        assertTrue(m.matches());
        // The URL arrives with JSON-escaped slashes; after unescaping it is downloaded, and the
        // bytes must equal the ones written.
        try (InputStream in = new URL(m.group(1).replace("\\/", "/")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // Closing with true is expected to finish the screen and set RESULT_OK, which the last two
        // lines check.
        page.close(true);
        SignedIn.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
