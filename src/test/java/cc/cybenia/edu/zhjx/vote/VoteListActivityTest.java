/*
 * Picks the first child, opens the vote list, and taps the vote 期末亲子活动地点 to start
 * VoteDetailActivity_. Three options are tapped; the third must be refused with the toast 最多选2项
 * and stay unchecked. Committing must hide the commit bar and store a second ballot on vote 2 for
 * student 2001, holding item ids 21 and 22. The first option must then show its voted hint.
 */
package cc.cybenia.edu.zhjx.vote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // all four options on screen
public class VoteListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void votesWithinTheLimitOnceAndRefusesAChoiceOverIt() {
        ChildPicked.pick(rule, 0);
        VoteListActivity_ list = Robolectric.buildActivity(VoteListActivity_.class,
                VoteListActivity_.intent(rule.app).get()).setup().get();
        ListView votes = list.listView.getRefreshableView();
        // Child 2 being a Holder shows the rows are laid out; child 1 is the vote row used below.
        SignedIn.await(() -> votes.getChildAt(2) instanceof VoteListActivity.Holder);
        View open = votes.getChildAt(1);
        assertEquals("期末亲子活动地点", ((TextView) open.findViewById(R.id.tv_name)).getText().toString());
        votes.performItemClick(open, 1, 1);

        VoteDetailActivity_ a = Robolectric.buildActivity(VoteDetailActivity_.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        SignedIn.await(() -> options(a).size() == 4);
        options(a).get(0).rl_check_able.performClick();
        options(a).get(1).rl_check_able.performClick();
        options(a).get(2).rl_check_able.performClick();
        // Runs pending main-looper work so the toast raised by the refused tap exists before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("最多选2项", ShadowToast.getTextOfLatestToast());
        assertEquals(false, options(a).get(2).cb_select.isChecked());

        a.tv_commit.performClick();
        // The option count is checked again because the detail list reloads after committing.
        SignedIn.await(() -> a.rl_commit.getVisibility() == View.GONE && options(a).size() == 4);
        // Index 1 is the vote's second ballot, the one this commit adds.
        JsonObject ballot = rule.server.find("votes", "id", "2").getAsJsonArray("ballots").get(1).getAsJsonObject();
        assertEquals("2001", ballot.get("studentId").getAsString());
        // Gson's toString prints the array compactly, with no spaces.
        assertEquals("[21,22]", ballot.get("itemIds").toString());
        assertEquals(View.VISIBLE, options(a).get(0).iv_voted_hint.getVisibility());
    }

    /**
     * Keeps only Holder children, so headers and footers are dropped and index 0 is the first
     * option.
     */
    private static List<VoteDetailActivity.Holder> options(VoteDetailActivity a) {
        List<VoteDetailActivity.Holder> rows = new ArrayList<>();
        ListView l = a.listView.getRefreshableView();
        for (int i = 0; i < l.getChildCount(); i++) {
            if (l.getChildAt(i) instanceof VoteDetailActivity.Holder) rows.add((VoteDetailActivity.Holder) l.getChildAt(i));
        }
        return rows;
    }
}
