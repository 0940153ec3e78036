package cc.cybenia.edu.zhjx.homework;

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
public class AddHomeworkResultActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void refusesAnEmptyReplyAndStoresATextOne() {
        AddHomeworkResultActivity_ a = Robolectric.buildActivity(AddHomeworkResultActivity_.class,
                AddHomeworkResultActivity_.intent(rule.app).child(ChildPicked.pick(rule, 0)).homeworkId("1").position(0).get()).setup().get();
        // An empty commit must only show the toast; the empty reply list below proves nothing was
        // sent.
        a.findViewById(R.id.tv_commit).performClick();
        SignedIn.await(() -> "内容不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rule.server.list("replies").size());

        ((EditText) a.findViewById(R.id.et_content)).setText("已背诵");
        a.findViewById(R.id.tv_commit).performClick();
        // Finishing marks the end of the submit, so the stored reply is read only after it.
        SignedIn.await(a::isFinishing);
        JsonObject reply = rule.server.list("replies").get(0).getAsJsonObject();
        // businessId echoes the homeworkId extra, and studentId comes from child 0.
        assertEquals("homework 1 2001 已背诵", reply.get("functionKey").getAsString() + " " + reply.get("businessId").getAsString()
                + " " + reply.get("studentId").getAsString() + " " + reply.get("content").getAsString());
    }
}
