/*
 * Checks the cultivation task list for the first child: both seeded tasks are listed, a faked
 * date-picker result narrows the list to one day, and opening the remaining task shows its detail
 * title and logs one read on the server. List contents are compared with the rows() helper from
 * HomeworkListActivityTest.
 */
package cc.cybenia.edu.zhjx.jxgy;

import static cc.cybenia.edu.zhjx.homework.HomeworkListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class CultivationListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void listsTheChildsClassTasksOfTheDayAndOpensOne() {
        ChildPicked.pick(rule, 0);
        CultivationListActivity_ a = Robolectric.buildActivity(CultivationListActivity_.class,
                CultivationListActivity_.intent(rule.app).titleName("家校共育").get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // Before a date is chosen, both tasks are listed in order, joined by spaces.
        SignedIn.await(() -> "请孩子整理自己的书桌并拍照 和孩子一起读一本书，说说读后感".equals(rows(list)));
        a.findViewById(R.id.iv_select_date).performClick();
        ArrayList<Date> day = new ArrayList<>();
        // GregorianCalendar months are zero-based, so 11 selects the twelfth month.
        day.add(new GregorianCalendar(2026, 11, 14).getTime());
        // The date-picker result is delivered for the intent the list just started, with a "dates"
        // list holding one day.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 57, new Intent().putExtra("dates", day));
        SignedIn.await(() -> "和孩子一起读一本书，说说读后感".equals(rows(list)));

        // Position 1 targets the single remaining task, since rows() skips the entry at position 0
        // that has no content view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        CultivationDetailActivity_ d = Robolectric.buildActivity(CultivationDetailActivity_.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The detail must both show the release entry and have logged exactly one read before its
        // title is checked.
        SignedIn.await(() -> d.findViewById(R.id.rl_release).getVisibility() == View.VISIBLE && rule.server.list("readRecords").size() == 1);
        assertEquals("亲子阅读", ((TextView) d.findViewById(R.id.tv_title_detail)).getText().toString());
    }
}
