/*
 * Runs the app's launcher activity under Robolectric with native graphics and saves a numbered PNG
 * of each screen it passes through. The path waits on whichever of the update pop-up, the ad or
 * the consent pop-up appears, dismisses or confirms it, and follows the intent started after
 * consent into the sign-in activity. Every wait goes through SignedIn.await, which idles the main
 * looper until a condition holds or ten seconds pass. The shot counter and output folder are
 * shared by every call to shot in one run.
 */
package cc.cybenia.edu.zhjx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cc.cybenia.edu.zhjx.common.HttpConstant;
import stubserver.StubServer;

/**
 * The start command (README): the app from the manifest's launcher against the stand-in server, through the
 * first-run consent to the sign-in screen, saving a PNG of each screen it shows in target/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File out = new File("target/start");
    /**
     * Numbers the saved files from 1 in the order taken, so the folder lists screens in the order
     * they appeared.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // The finally stops the server even when a wait fails on its time limit.
        try {
            // Set before the activity is built so the first requests it sends already go to this
            // server.
            HttpConstant.LOGIN_SERVER = server.url();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class comes from the launch intent rather than being fixed; asSubclass throws if
            // it is not an Activity. setup takes it through create, start and resume.
            Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // Calls the focus callback by hand so any work hung on window focus runs before the
            // first shot.
            a.onWindowFocusChanged(true);
            shot(a, "welcome");
            View ad = a.findViewById(R.id.rl_ad);
            // Either the update pop-up's cancel view or a visible ad area ends the wait. The if
            // below picks whichever branch actually happened.
            SignedIn.await(() -> popup(R.id.iv_cancle_lout) != null || ad.getVisibility() == View.VISIBLE);
            if (popup(R.id.iv_cancle_lout) != null) {
                shot(a, "update");
                popup(R.id.iv_cancle_lout).performClick();
                // After cancelling the update, the flow may go to the ad or straight to consent,
                // so both end this wait.
                SignedIn.await(() -> ad.getVisibility() == View.VISIBLE || popup(R.id.tv_sure) != null);
            }
            if (ad.getVisibility() == View.VISIBLE) {
                // The ad shot waits until an image drawable is set, so the PNG does not show an
                // empty frame.
                SignedIn.await(() -> ((ImageView) a.findViewById(R.id.welcome_ad)).getDrawable() != null);
                shot(a, "ad");
            }
            SignedIn.await(() -> popup(R.id.tv_sure) != null);
            shot(a, "consent");
            popup(R.id.tv_sure).performClick();
            // peek leaves the intent queued so getNextStartedActivity below can take it.
            SignedIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent next = shadowOf(a).getNextStartedActivity();
            Activity login = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shot(login, "sign-in");
        } finally {
            server.stop();
        }
    }

    /** The showing pop-up's view of that id, or null. */
    private View popup(int id) {
        // Only the latest pop-up window is looked at, and only while it is showing. An older
        // pop-up that is still open is not found.
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView().findViewById(id) : null;
    }

    /** Draws the screen, with its pop-up showing over it, into target/start/N-name.png. */
    private void shot(Activity a, String name) throws IOException {
        // A condition that is already true skips the loop, so this just idles the main looper once
        // and lets pending posts and layout run before drawing.
        SignedIn.await(() -> true);
        View root = a.getWindow().getDecorView();
        // The size comes from the laid-out decor view. A zero width or height would make
        // createBitmap throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        // The context check keeps a pop-up left over from another activity from being painted over
        // this screen.
        if (p != null && p.isShowing() && p.getContentView().getContext() == a) {
            p.getContentView().getRootView().draw(c);
        }
        out.mkdirs();
        // For example, the first call with "welcome" writes 1-welcome.png.
        File f = new File(out, ++shots + "-" + name + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen: " + f.getAbsolutePath());
    }
}
