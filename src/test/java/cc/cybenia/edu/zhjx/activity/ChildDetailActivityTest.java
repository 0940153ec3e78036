/*
 * Opens the child detail screen with the fusId, school and student ids the settings list passes
 * and an empty picture. It checks the name, school account, school, class, teacher and dorm texts
 * and the two certificates the server returns for that child.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class ChildDetailActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /** As the settings list opens a child. */
    @Test
    public void showsTheChildsInfoAndCertificates() {
        ChildDetailActivity_ a = Robolectric.buildActivity(ChildDetailActivity_.class, ChildDetailActivity_.intent(rule.app)
                .fusId("9001").schoolId("10").studentId("2001").studentpic("").get()).setup().get();
        RecyclerView certificates = a.findViewById(R.id.recyclerView);
        // The certificate adapter being set is the sign that loading has finished; the text checks
        // below rely on that.
        SignedIn.await(() -> certificates.getAdapter() != null);
        assertEquals("张小明", text(a, R.id.tv_name));
        assertEquals("G2014010101", text(a, R.id.tv_school_account));
        // The four school fields are joined with single spaces so one comparison covers them all.
        assertEquals("阳光实验小学 三年级(2)班 王芳 男生宿舍2-301", text(a, R.id.tv_school) + " " + text(a, R.id.tv_school_clazz)
                + " " + text(a, R.id.tv_school_teacher) + " " + text(a, R.id.tv_school_dorm));
        // The certificate section is shown because this child has certificates.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_certificate).getVisibility());
        assertEquals(2, certificates.getAdapter().getItemCount());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
