/*
 * Checks the daily spending-limit screen against the stub server. A limit typed on a fresh screen
 * is stored, a reopened screen shows it, and cancelling removes it. open() reads the stored record
 * each time it is called, so every screen sees what earlier steps saved.
 */
package cc.cybenia.edu.zhjx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class ConsumptionLimitActivityTest {
    @Rule
    public SignedIn rule = new SignedIn();

    /**
     * Opens the screen the way its callers do, passing the stored limitMoney through imitMoney.
     * With no payLimits record for user 1001 it passes 0, and the test then expects the setting
     * panel ll_seeting.
     */
    private ConsumptionLimitActivity_ open() {
        JsonObject stored = rule.server.find("payLimits", "userid", "1001");
        int limit = stored == null ? 0 : stored.get("limitMoney").getAsInt();
        return Robolectric.buildActivity(ConsumptionLimitActivity_.class, ConsumptionLimitActivity_.intent(rule.app).imitMoney(limit).get()).setup().get();
    }

    @Test
    public void aLimitSetIsStoredShownOnReopeningAndCancelled() {
        ConsumptionLimitActivity_ a = open();
        SignedIn.await(() -> a.findViewById(R.id.ll_seeting).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.ed_num)).setText("50");
        a.findViewById(R.id.tv_setting).performClick();
        SignedIn.await(a::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // This second open runs after the first screen finished, so it passes 50 from the server
        // record and the screen shows the current-limit panel instead.
        ConsumptionLimitActivity_ b = open();
        SignedIn.await(() -> b.findViewById(R.id.ll_seet).getVisibility() == View.VISIBLE);
        assertEquals("单日累计不超过50元", ((TextView) b.findViewById(R.id.tv_money)).getText().toString());
        b.findViewById(R.id.tv_setting_cancle).performClick();
        SignedIn.await(b::isFinishing);
        // Cancelling deletes the record rather than setting it to zero, so find returns null.
        assertNull(rule.server.find("payLimits", "userid", "1001"));
    }
}
