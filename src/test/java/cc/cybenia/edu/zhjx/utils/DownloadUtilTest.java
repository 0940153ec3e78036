/*
 * Asks DownloadUtil for an apk path on rule.server and records which callback fires. The test
 * requires the failure callback, not a success for whatever body comes back.
 */
package cc.cybenia.edu.zhjx.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void anUpdateTheServerDoesNotHaveIsReportedAsFailed() {
        // An AtomicReference lets callbacks on any thread publish the outcome; it stays null until
        // one of them fires.
        AtomicReference<String> outcome = new AtomicReference<>();
        // The file would be written to the app cache dir as apk.apk.
        DownloadUtil.get().download(rule.server.url() + "/download/zhjx-9.9.apk", rule.app.getCacheDir().getPath(), "apk.apk",
                new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        outcome.set("success");
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        outcome.set("failed");
                    }
                });
        SignedIn.await(() -> outcome.get() != null);
        assertEquals("failed", outcome.get());
    }
}
