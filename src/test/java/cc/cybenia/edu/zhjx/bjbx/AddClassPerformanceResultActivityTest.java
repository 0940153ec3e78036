/*
 * Opens the reply screen for class-performance record "1" with the first child, commits once with
 * no text and once with text, and checks the stub server's replies list after each commit.
 */
package cc.cybenia.edu.zhjx.bjbx;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class AddClassPerformanceResultActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void refusesAnEmptyReplyAndStoresATextOne() {
        // The child returned by ChildPicked.pick is passed in as the child extra, alongside the
        // record id and list position.
        AddClassPerformanceResultActivity_ a = Robolectric.buildActivity(AddClassPerformanceResultActivity_.class,
                AddClassPerformanceResultActivity_.intent(rule.app).child(ChildPicked.pick(rule, 0)).classPerformanceId("1").position(0).get()).setup().get();
        a.findViewById(R.id.tv_commit).performClick();
        SignedIn.await(() -> "内容不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        // The empty commit must be refused before any request is made, so the server still holds
        // no replies.
        assertEquals(0, rule.server.list("replies").size());

        ((EditText) a.findViewById(R.id.et_content)).setText("已改正");
        a.findViewById(R.id.tv_commit).performClick();
        // Waiting for the screen to finish ties the check below to the end of the submit round
        // trip.
        SignedIn.await(a::isFinishing);
        JsonObject reply = rule.server.list("replies").get(0).getAsJsonObject();
        // Four fields are joined with spaces so one assertion covers the function key, record id,
        // student id and content; 2001 is the first child's id, matching the ids passed to the
        // menu in HomepageFragmentTest.
        assertEquals("classPerformance 1 2001 已改正", reply.get("functionKey").getAsString() + " " + reply.get("businessId").getAsString()
                + " " + reply.get("studentId").getAsString() + " " + reply.get("content").getAsString());
    }
}
