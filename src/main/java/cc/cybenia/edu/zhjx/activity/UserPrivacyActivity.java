package cc.cybenia.edu.zhjx.activity;

import cc.cybenia.edu.zhjx.R;

import org.androidannotations.annotations.EActivity;

/**
 * 隐私政策, shown as the user agreement is.
 */
@EActivity(R.layout.activity_agreement)
public class UserPrivacyActivity extends UserAgreementActivity {

    /**
     * Shows the privacy page under its own title in the agreement layout.
     */
    @Override
    void afterViews() {
        show("隐私政策", "/static/agreement/privacy.html");
    }
}
