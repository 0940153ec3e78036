/*
 * Tests the leave request form, opened with the ids of the first child from ChildPicked. Sending
 * without a type shows a toast and adds nothing on the server. A school whose dict list lacks its
 * third entry offers only two type choices.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.bean.Child;

@RunWith(RobolectricTestRunner.class)
public class AskForLeaveActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    private AskForLeaveActivity_ open() {
        // The child is cached and its ids are passed as extras, so the form has both.
        Child c = ChildPicked.pick(rule, 0);
        return Robolectric.buildActivity(AskForLeaveActivity_.class, AskForLeaveActivity_.intent(rule.app)
                .childId(c.studentId).clazzId(c.clazzId).fusId(c.fusId).name(c.name).get()).setup().get();
    }

    @Test
    public void sendingWithoutATypeIsRefused() {
        AskForLeaveActivity_ a = open();
        ((TextView) a.findViewById(R.id.et_text)).setText("家中有事");
        a.findViewById(R.id.submit).performClick();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择请假类型", ShadowToast.getTextOfLatestToast());
        // The server starts with one leave record, so a size of 1 means the refused form sent
        // nothing.
        assertEquals(1, rule.server.list("leaves").size());
    }

    @Test
    public void aSchoolWithTwoLeaveTypesOffersBoth() {
        // Removing the third dict must come before open, because the form reads the types when it
        // starts.
        rule.server.list("dicts").remove(2);
        AskForLeaveActivity_ a = open();
        a.findViewById(R.id.rl_leave_type).performClick();
        SignedIn.await(() -> shadowOf(rule.app).getLatestPopupWindow() != null);
        View pop = shadowOf(rule.app).getLatestPopupWindow().getContentView();
        // With two types left, the third choice is hidden rather than left empty.
        assertEquals(View.GONE, pop.findViewById(R.id.tv_leave_type3).getVisibility());
        pop.findViewById(R.id.tv_leave_type2).performClick();
        SignedIn.await(() -> "事假".contentEquals(((TextView) a.findViewById(R.id.tv_type)).getText()));
    }
}
