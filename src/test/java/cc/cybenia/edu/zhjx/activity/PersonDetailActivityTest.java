/*
 * Opens the person-detail screen for the signed-in family and checks that, once loaded, it shows
 * the profile fields: nickname, account, relation, QQ, WeChat and address. The fields are read
 * through the text helper from ChildDetailActivityTest.
 */
package cc.cybenia.edu.zhjx.activity;

import static cc.cybenia.edu.zhjx.activity.ChildDetailActivityTest.text;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

@RunWith(RobolectricTestRunner.class)
public class PersonDetailActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    @Test
    public void showsTheFamilysInfo() {
        // Written before the activity is built, so the value is in place when the screen reads it;
        // the account field is then expected to show this same value.
        new MyPrefs_(rule.app).edit().account().put("zhangwei").apply(); // the account signed in with
        PersonDetailActivity_ a = Robolectric.buildActivity(PersonDetailActivity_.class, PersonDetailActivity_.intent(rule.app).get()).setup().get();
        // A non-empty nickname marks the load as done; the other fields are read without waiting,
        // so they must be filled by the same update.
        SignedIn.await(() -> text(a, R.id.tv_nickname).length() > 0);
        assertEquals("张伟 zhangwei 父亲", text(a, R.id.tv_nickname) + " " + text(a, R.id.tv_account) + " " + text(a, R.id.tv_relation));
        assertEquals("12345678 zhangwei_88 阳光小区3栋2单元", text(a, R.id.tv_qq) + " " + text(a, R.id.tv_wechat) + " " + text(a, R.id.tv_address));
    }
}
