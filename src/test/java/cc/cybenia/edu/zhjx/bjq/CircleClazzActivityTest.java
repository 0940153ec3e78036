/*
 * Exercises the class-circle feed for the first child against the stub server's seeded posts:
 * releasing a post, liking and unliking one, and deleting the signed-in user's own post. open()
 * starts the feed and waits for the seeded posts. rows() builds each data row fresh from the
 * adapter, so every call reflects the latest loaded data. Like and delete counts are checked
 * directly on the server's live JSON records.
 */
package cc.cybenia.edu.zhjx.bjq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.ChildPicked;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class CircleClazzActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /**
     * Picks the first child before launch and returns only once at least three seeded posts are
     * shown, so tests can index rows straight away.
     */
    private CircleClazzActivity_ open() {
        ChildPicked.pick(rule, 0);
        CircleClazzActivity_ a = Robolectric.buildActivity(CircleClazzActivity_.class, CircleClazzActivity_.intent(rule.app).get()).setup().get();
        SignedIn.await(() -> rows(a).size() >= 3);
        return a;
    }

    /** The posts' rows, top to bottom. */
    private static List<View> rows(CircleClazzActivity a) {
        ListView lv = a.listView.getRefreshableView();
        List<View> rows = new ArrayList<>();
        // Header and footer views are skipped, and a null adapter before the first load yields an
        // empty list instead of an exception.
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            rows.add(lv.getAdapter().getView(i, null, lv));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aReleasedPostAppearsFirstInTheList() {
        CircleClazzActivity_ a = open();
        a.tv_release.performClick();
        // The release screen is built from the intent the feed started, so it gets the same extras
        // the app would pass.
        ReleaseCircleClazzActivity_ release = Robolectric.buildActivity(ReleaseCircleClazzActivity_.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) release.findViewById(R.id.et_content)).setText("孩子今天学会了骑车");
        release.findViewById(R.id.tv_commit).performClick();
        SignedIn.await(release::isFinishing);
        // Four rows means the new post was added to the three seeded ones, and the next assertion
        // checks that it sorts to the top.
        SignedIn.await(() -> rows(a).size() == 4);
        assertEquals("张小明 父亲: 孩子今天学会了骑车", text(rows(a).get(0), R.id.tv_name) + ": " + text(rows(a).get(0), R.id.tv_content));
    }

    @Test
    public void aLikeIsCountedOnceAndASecondTapTakesItBack() {
        CircleClazzActivity_ a = open();
        // The array is read from the server's stored record itself, so its size follows likes and
        // unlikes as the server applies them.
        JsonArray greats = rule.server.find("classRings", "id", "1").getAsJsonArray("greats");
        // Adapter position 2 counts any header view; the content check just below confirms the
        // intended post was picked.
        View post = a.listView.getRefreshableView().getAdapter().getView(2, null, a.listView.getRefreshableView());
        assertEquals("今天的运动会大家表现都很棒！", text(post, R.id.tv_content));
        post.findViewById(R.id.iv_great).performClick();
        // Waiting for the button to be enabled again as well as for the count keeps the second tap
        // from landing while the button is still off.
        SignedIn.await(() -> greats.size() == 2 && post.findViewById(R.id.iv_great).isEnabled());
        // Matched by prefix after trimming; the existing liker stays first and the new name
        // follows.
        assertTrue(text(post, R.id.tv_great_list).trim().startsWith("李乐乐 母亲,张小明"));
        post.findViewById(R.id.iv_great).performClick();
        SignedIn.await(() -> greats.size() == 1 && post.findViewById(R.id.iv_great).isEnabled());
        assertEquals("李乐乐 母亲", text(post, R.id.tv_great_list).trim());
    }

    @Test
    public void deletingOwnPostRemovesIt() {
        // The copy of record 2 keeps all its fields; the new id, the user id 1001 marking the post
        // as the signed-in user's own, and the latest creation time put it first with a delete
        // control.
        JsonObject mine = rule.server.find("classRings", "id", "2").deepCopy();
        mine.addProperty("id", 9);
        mine.addProperty("userId", 1001);
        mine.addProperty("content", "我的一条班级圈");
        mine.addProperty("createTime", "2026-12-12 08:00:00");
        rule.server.list("classRings").add(mine);
        CircleClazzActivity_ a = open();
        assertEquals(View.VISIBLE, rows(a).get(0).findViewById(R.id.tv_delete).getVisibility());
        rows(a).get(0).findViewById(R.id.tv_delete).performClick();
        // The delete is confirmed through the button in the latest pop-up window.
        shadowOf(rule.app).getLatestPopupWindow().getContentView().findViewById(R.id.update).performClick();
        SignedIn.await(() -> rows(a).size() == 3);
        // The record must be gone from the server, not only from the list.
        assertEquals(null, rule.server.find("classRings", "id", "9"));
    }
}
