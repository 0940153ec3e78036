/*
 * Checks the main screen's home tab, which lays out the server's modules as grid pages of twelve
 * cells each and ends with an extra "more" cell. The first test compares the cell labels with the
 * server's appFunctions in order. The second taps every cell and checks which screen each one
 * starts; the score cell instead opens a dialog with three choices. main(), home() and cell() are
 * static so that the other tab tests in this package can reuse them.
 */
package cc.cybenia.edu.zhjx.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.activity.AchievementActivity_;
import cc.cybenia.edu.zhjx.activity.AllMenuActivity_;
import cc.cybenia.edu.zhjx.activity.ApplyAskForLeaveActivity_;
import cc.cybenia.edu.zhjx.activity.ExaminationReporActivity_;
import cc.cybenia.edu.zhjx.activity.InformationActivity_;
import cc.cybenia.edu.zhjx.activity.MainActivity_;
import cc.cybenia.edu.zhjx.activity.SchoolConnectionActivity_;
import cc.cybenia.edu.zhjx.activity.ScoreActivity_;
import cc.cybenia.edu.zhjx.activity.TrackActivity_;
import cc.cybenia.edu.zhjx.bean.Menu;
import cc.cybenia.edu.zhjx.homework.HomeworkListActivity_;
import cc.cybenia.edu.zhjx.hxg.GoodHabitActivity_;
import cc.cybenia.edu.zhjx.kcb.TimetableActivity_;

@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /** The main screen (after the start's image loader), once its home tab shows the menu from the server. */
    static MainActivity_ main(SignedIn rule) {
        // Launched from the application's main-activity intent rather than a bare component
        // intent.
        MainActivity_ a = Robolectric.buildActivity(MainActivity_.class, rule.app.getMainActivity()).setup().get();
        // The grid pages fill in only once the server's menu arrives, so the helper waits for
        // them.
        SignedIn.await(() -> !home(a).list.isEmpty());
        return a;
    }

    static HomepageFragment home(MainActivity_ a) {
        // Index 0 of the fragment manager is the home tab; SelfInfoFragmentTest relies on index 2
        // being the profile tab.
        return (HomepageFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Cells are spread over pages of twelve: index i lives on page i / 12 in slot i % 12, so i =
     * 13 is slot 1 of page 1.
     */
    static View cell(HomepageFragment f, int i) {
        GridView g = f.list.get(i / 12);
        return g.getAdapter().getView(i % 12, null, g);
    }

    @Test
    public void theHomeTabShowsTheModulesFromTheServer() {
        HomepageFragment f = home(main(rule));
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        for (JsonElement e : rule.server.list("appFunctions")) expected.add(e.getAsJsonObject().get("functionName").getAsString());
        // The trailing "more" cell is added by the screen, not sent by the server, so it is
        // appended to the expected list.
        expected.add("更多");
        for (int i = 0; i < f.mDatas.size(); i++) shown.add(((TextView) cell(f, i).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(expected, shown);
    }

    @Test
    public void eachModuleOpensItsScreen() {
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("homework", HomeworkListActivity_.class);
        screens.put("askforleave", ApplyAskForLeaveActivity_.class);
        screens.put("syllabus", TimetableActivity_.class);
        screens.put("behaviorTrack", TrackActivity_.class);
        screens.put("goodHabit", GoodHabitActivity_.class);
        screens.put("familyAddress", SchoolConnectionActivity_.class);
        screens.put("information", InformationActivity_.class);
        screens.put("more", AllMenuActivity_.class);
        // The score module opens a dialog instead of a screen, and each of its three choices maps
        // to its own activity.
        Map<Integer, Class<?>> scores = new HashMap<>();
        scores.put(R.id.re_achievement, ScoreActivity_.class);
        scores.put(R.id.re_Examination_report, AchievementActivity_.class);
        scores.put(R.id.re_Wrong_question_set, ExaminationReporActivity_.class);
        MainActivity_ a = main(rule);
        HomepageFragment f = home(a);
        for (int i = 0; i < f.mDatas.size(); i++) {
            Menu m = f.mDatas.get(i);
            if (m.functionKey.equals("score")) {
                for (Map.Entry<Integer, Class<?>> e : scores.entrySet()) {
                    // The dialog is reopened for each entry so every choice is tried from a fresh
                    // dialog.
                    cell(f, i).findViewById(R.id.rl_click_child).performClick();
                    ShadowDialog.getLatestDialog().findViewById(e.getKey()).performClick();
                    assertEquals(e.getValue().getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                }
                continue;
            }
            cell(f, i).findViewById(R.id.rl_click_child).performClick();
            // getNextStartedActivity removes the intent from Robolectric's queue, so each
            // iteration reads only the intent its own tap started.
            Intent next = shadowOf(a).getNextStartedActivity();
            // The function key is the failure message, so a mismatch names the module; a key
            // missing from the map fails there too.
            assertEquals(m.functionKey, screens.get(m.functionKey).getName(), next.getComponent().getClassName());
            // The "more" screen receives one comma-separated entry per child.
            if (m.functionKey.equals("more")) assertEquals("10:2001,10:2002", next.getStringExtra("studIds"));
        }
    }
}
