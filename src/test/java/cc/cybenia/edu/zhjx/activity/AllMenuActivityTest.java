/*
 * Runs AllMenuActivity_ under Robolectric with a signed-in rule that supplies the app and a server
 * the test can query and stop. Two tests change the module grid in edit mode, one by dragging the
 * first module onto the second and one by swiping the second away and deleting it. Each then
 * saves, waits for the server to hold a record for user 1001, and reopens the screen to check that
 * the order came back. A third test stops the server and checks that the failed menu request
 * reports nothing to the default uncaught-exception handler.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class AllMenuActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    private RecyclerView open() {
        return open(8);
    }

    private RecyclerView open7() {
        return open(7);
    }

    /**
     * Waits until the adapter holds exactly this many modules: 8 normally, 7 after one has been
     * deleted and saved.
     */
    private RecyclerView open(int modules) {
        AllMenuActivity_ a = Robolectric.buildActivity(AllMenuActivity_.class, AllMenuActivity_.intent(rule.app).get()
                .putExtra("studIds", "10:2001")).setup().get();
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        SignedIn.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == modules);
        return grid;
    }

    @Test
    public void aSavedReorderComesBackInTheNewOrder() {
        RecyclerView grid = open();
        assertEquals("作业,成绩,请假", names(grid));
        grid.getRootView().findViewById(R.id.tv_edit).performClick();
        // long-press 作业, then drag it over 成绩
        View from = grid.getChildAt(0), to = grid.getChildAt(1);
        long down = SystemClock.uptimeMillis();
        float x = from.getX() + from.getWidth() / 2f, y = from.getY() + from.getHeight() / 2f;
        // After the press, the main looper idles a second so the long-press delay passes before
        // any move arrives.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Ten moves in steps of one eighth of the gap between the cells; with a 200 px gap, the
        // offsets run from 25 to 250 px, ending a quarter gap past the target.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (to.getX() - from.getX()) * i / 8, y, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The finger is lifted over the target's centre, which ends the drag there.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to.getX() + to.getWidth() / 2f, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("成绩,作业,请假", names(grid));
        grid.getRootView().findViewById(R.id.tv_success).performClick();
        // Waits for the save to reach the server before reopening, so the fresh screen reads the
        // new order.
        SignedIn.await(() -> rule.server.find("appFunctionSorts", "userid", "1001") != null);
        assertEquals("成绩,作业,请假", names(open()));
    }

    @Test
    public void aModuleSwipedAwayIsGoneOnceSaved() {
        RecyclerView grid = open();
        grid.getRootView().findViewById(R.id.tv_edit).performClick();
        View cell = grid.getChildAt(1);
        long down = SystemClock.uptimeMillis();
        // Pressing at 80% of the width and moving left by half a width makes a short left swipe
        // ending at 30%, which exposes the delete button.
        float x = cell.getX() + cell.getWidth() * 0.8f, y = cell.getY() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x - cell.getWidth() / 2f, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x - cell.getWidth() / 2f, y, 0));
        cell.findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Deleting the second module moves the next ones up, so the first three are now the old
        // first, third and fourth.
        assertEquals("作业,请假,课程表", names(grid));
        grid.getRootView().findViewById(R.id.tv_success).performClick();
        SignedIn.await(() -> rule.server.find("appFunctionSorts", "userid", "1001") != null);
        RecyclerView again = open7();
        assertEquals("作业,请假,课程表", names(again));
    }

    @Test
    public void aMenuThatCannotBeFetchedLeavesTheAppRunning() throws Exception {
        // A thread-safe list, because the handler runs on worker threads while the test thread
        // reads it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            rule.server.stop();
            // Threads alive before launch are noted so that only threads started by the screen are
            // joined below.
            Set<Thread> running = Thread.getAllStackTraces().keySet();
            Robolectric.buildActivity(AllMenuActivity_.class, AllMenuActivity_.intent(rule.app).get()
                    .putExtra("studIds", "10:2001")).setup();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!running.contains(t) && t.getName().startsWith("Thread-")) t.join(10000); // the menu's request
            }
            // Passes only when no background thread reported any error while the server was down.
            assertEquals(List.of(), crashes);
        } finally {
            // The earlier handler comes back even if the assertion fails, so other tests keep the
            // normal crash handling.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The first three modules' names, in the grid's order. */
    private static String names(RecyclerView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Reads the first three adapter positions, which must already be laid out for their
            // views to be found.
            RecyclerView.ViewHolder vh = grid.findViewHolderForAdapterPosition(i);
            sb.append(i > 0 ? "," : "").append(((TextView) vh.itemView.findViewById(R.id.tv_name)).getText());
        }
        return sb.toString();
    }
}
