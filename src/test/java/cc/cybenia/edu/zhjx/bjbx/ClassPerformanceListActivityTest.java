/*
 * Opens the class-performance list for the first child, narrows it to a single day through a faked
 * date-picker result, then opens a record. The record's detail screen must log a read on the
 * server and show its teacher. A like on the detail screen must add the parent's name and a praise
 * record, and a second tap must remove both. List contents are compared with the shared rows()
 * helper from HomeworkListActivityTest.
 */
package cc.cybenia.edu.zhjx.bjbx;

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
public class ClassPerformanceListActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void listsTheChildsRecordsOfTheDayAndOpensOneToReadAndLike() {
        ChildPicked.pick(rule, 0);
        ClassPerformanceListActivity_ a = Robolectric.buildActivity(ClassPerformanceListActivity_.class,
                ClassPerformanceListActivity_.intent(rule.app).titleName("课堂表现").get()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // Before a date is chosen, both seeded records are listed, joined by rows() in list order.
        SignedIn.await(() -> "作业书写工整 课上积极举手回答问题".equals(rows(list)));
        a.findViewById(R.id.iv_select_date).performClick();
        ArrayList<Date> day = new ArrayList<>();
        // GregorianCalendar months are zero-based, so 11 selects the twelfth month.
        day.add(new GregorianCalendar(2026, 11, 14).getTime());
        // The date-picker result is delivered for the intent the activity just started, carrying a
        // "dates" list with one day.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 57, new Intent().putExtra("dates", day));
        SignedIn.await(() -> "课上积极举手回答问题".equals(rows(list)));

        // Position 1 targets the single remaining record; rows() skips entries without a content
        // view, such as a list header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        ClassPerformanceDetailActivity_ d = Robolectric.buildActivity(ClassPerformanceDetailActivity_.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Opening the detail must both reveal the content block and add exactly one read record on
        // the server.
        SignedIn.await(() -> d.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE && rule.server.list("readRecords").size() == 1);
        assertEquals("发布者：陈静老师", ((TextView) d.findViewById(R.id.tv_teacher)).getText().toString());
        TextView likes = d.findViewById(R.id.tv_great_name);
        d.findViewById(R.id.iv_great).performClick();
        // A like shows up twice, in the liker text and as one stored praise; the second tap must
        // undo both.
        SignedIn.await(() -> likes.getText().toString().contains("张小明") && rule.server.list("praises").size() == 1);
        d.findViewById(R.id.iv_great).performClick();
        SignedIn.await(() -> !likes.getText().toString().contains("张小明") && rule.server.list("praises").size() == 0);
    }
}
