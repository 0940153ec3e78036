/*
 * Tests of the good-habit screen. The first test adds a habit through the type popup and the add
 * screen. It then filters by time, checks that the row and the per-type count appear, and deletes
 * the habit from its row. Other tests reopen the screen with a static child set but no cached
 * pick, and deliver a cancelled camera permission result. The helpers read the newest habit stored
 * on the server, the latest popup, and a habit's row in the view tree.
 */
package cc.cybenia.edu.zhjx.hxg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // the radar header leaves the rows below a small screen
public class GoodHabitActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void addedHabitIsListedCountedAndDeleted() {
        ChildPicked.pick(rule, 0);
        GoodHabitActivity_ a = Robolectric.buildActivity(GoodHabitActivity_.class).setup().get();
        // The add button needs the fragment and its habit types to be loaded first.
        SignedIn.await(() -> a.fragment_home != null && a.fragment_home.habitType != null);
        GoodHabitFragment home = a.fragment_home;
        home.tv_add_goodhabit.performClick();
        ((GridView) popup().getContentView().findViewById(R.id.gridView)).performItemClick(null, 0, 0);

        AddGoodHabitResultActivity_ add = Robolectric.buildActivity(AddGoodHabitResultActivity_.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText("早睡早起");
        add.findViewById(R.id.tv_commit).performClick();
        SignedIn.await(add::isFinishing);
        // The newest entry in the server's "habits" list is the habit just added.
        int id = last().get("id").getAsInt();
        assertEquals("早睡早起", last().get("description").getAsString());

        home.rl_select_time.performClick();
        // Choosing a time range in the popup reloads the list, which shows the new row.
        popup().getContentView().findViewById(R.id.rl_time1).performClick();
        SignedIn.await(() -> row(home.listView, id) != null);
        // The count map's key is the type label with its count appended after CRLF. Here the count
        // is 1.
        assertEquals(Integer.valueOf(1), home.map.get("按时作息\r\n(1)"));

        row(home.listView, id).iv_delete_habit.performClick();
        // Confirms the delete through the popup's update button.
        popup().getContentView().findViewById(R.id.update).performClick();
        // Done once the last stored habit is a different one and no row shows the deleted id.
        SignedIn.await(() -> last().get("id").getAsInt() != id && row(home.listView, id) == null);
    }

    @Test
    public void withTheChildUnpickedAReopenedScreenSwitchesTabsWithoutCrashing() {
        // The static child stays set, as it would after an earlier screen.
        GoodHabitActivity.child = ChildPicked.pick(rule, 0); // as an earlier screen left it
        // Removing the cached pick, which is stored under the user id plus "_select_child_info",
        // leaves the screen unbound.
        ACache.get(rule.app).remove(rule.parent.get("userid").getAsString() + "_select_child_info");
        GoodHabitActivity_ a = Robolectric.buildActivity(GoodHabitActivity_.class).setup().get();
        a.findViewById(R.id.tv_school_name).performClick();
        // After the tab switch, the unbound panel is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_unbindchild).getVisibility());
    }

    @Test
    public void aCancelledCameraPermissionRequestIsTakenAsADenial() {
        AddGoodHabitResultActivity_ add = Robolectric.buildActivity(AddGoodHabitResultActivity_.class,
                AddGoodHabitResultActivity_.intent(rule.app).id("1").get()).setup().get();
        // Empty arrays are what a cancelled request delivers.
        add.onRequestPermissionsResult(6, new String[0], new int[0]); // 6: the camera request
        SignedIn.await(() -> "Permission Denied".equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject last() {
        // The last element in the server's "habits" list.
        return rule.server.list("habits").get(rule.server.list("habits").size() - 1).getAsJsonObject();
    }

    private static PopupWindow popup() {
        // The latest popup window shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Searches the view tree depth first for a Holder2 whose habit has the given id, and returns
     * null if there is none. Only rows that exist as views are found.
     */
    private static GoodHabitFragment.Holder2 row(View v, int habitId) {
        if (v instanceof GoodHabitFragment.Holder2 && ((GoodHabitFragment.Holder2) v).habit.habitId == habitId) {
            return (GoodHabitFragment.Holder2) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GoodHabitFragment.Holder2 r = row(((ViewGroup) v).getChildAt(i), habitId);
            if (r != null) return r;
        }
        return null;
    }
}
