/*
 * Shows a contact screen whose two rows either open the phone dialer with a support number filled
 * in or copy a contact address to the clipboard with a confirmation toast.
 */
package cc.cybenia.edu.zhjx.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.edu.zhjx.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat_us)
public class ChatUsActivity extends BaseActivity {
	@ViewById
	TextView tv_back_name;
	private ClipboardManager cm;

	@AfterViews
	void afterViews() {
		tv_back_name.setText("联系我们");
	}

	@Click
	void rl_chat_us() {
		// ACTION_DIAL only fills in the dialer, and the user still places the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-555-0100")));
	}

	@Click
	void rl_chat_us_email() {
		cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData data = ClipData.newPlainText(null, "contact@mail.example");
		cm.setPrimaryClip(data);
		Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
	}

	@Click
	void back() {
		this.finish();
	}
}
