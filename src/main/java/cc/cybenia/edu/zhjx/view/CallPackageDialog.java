/*
 * Shows a dialog that describes a calling package: its name, validity period, monthly minutes and
 * per-minute rates for each channel, and the months it covers. The constructor fills everything in
 * once from the package info and the two dates. The close text, the confirm button and the close
 * icon each just dismiss the dialog.
 */
package cc.cybenia.edu.zhjx.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.PaymentBill;

public class CallPackageDialog extends Dialog {
    public CallPackageDialog(@NonNull Context context, PaymentBill.StudentTelpackageInfo packageInfo, String startDate,String endDate) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_call_package);
        TextView package_name_tv = findViewById(R.id.package_name_tv);
        TextView package_time_tv = findViewById(R.id.package_time_tv);
        TextView im_tv = findViewById(R.id.im_tv);
        TextView wx_voice_tv = findViewById(R.id.wx_voice_tv);
        TextView wx_video_tv = findViewById(R.id.wx_video_tv);
        TextView phone_tv = findViewById(R.id.phone_tv);
        TextView app_tv = findViewById(R.id.app_tv);
        TextView package_use_month_tv = findViewById(R.id.package_use_month_tv);
        findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.close_im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This is set before the null check, so the validity line appears even without package
        // info. The two dates are joined as given with a hyphen.
        package_time_tv.setText("有效期：" + startDate + "-" + endDate);
        if (packageInfo != null) {
            package_name_tv.setText(packageInfo.packageName);
            // The IM row is made visible only when imOpen is 1. Any other value leaves it at the
            // visibility the layout defines.
            if (packageInfo.imOpen == 1) {
                im_tv.setVisibility(View.VISIBLE);
            }
            // Each rate line is built as HTML, so the monthly minutes and the per-minute fee show
            // in a blue font color next to the plain text.
            wx_voice_tv.setText(getContent("微信语音 <font color = '#2692FF'>" + packageInfo.wcvoiminutesOfmonth + "</font> 分钟/月，套外资费 <font color = '#2692FF'>" + packageInfo.wcvoifeeOfminute + "</font> 元/分钟；"));
            wx_video_tv.setText(getContent("微信视频 <font color = '#2692FF'>" + packageInfo.wcvidminutesOfmonth + "</font> 分钟/月，套外资费 <font color = '#2692FF'>" + packageInfo.wcvidfeeOfminute + "</font> 元/分钟；"));
            phone_tv.setText(getContent("外呼通话 <font color = '#2692FF'>" + packageInfo.telminutesOfmonth + "</font> 分钟/月，套外资费 <font color = '#2692FF'>" + packageInfo.telfeeOfminute + "</font> 元/分钟；"));
            app_tv.setText(getContent("家长APP通话 <font color = '#2692FF'>" + packageInfo.voiminutesOfmonth + "</font> 分钟/月，套外资费 <font color = '#2692FF'>" + packageInfo.voifeeOfminute + "</font> 元/分钟；"));
            package_use_month_tv.setText(packageInfo.packageMonths);
        }
    }

    private CharSequence getContent(String content) {
        // Html.fromHtml(String, int) exists from API 24, and flag 0 is the legacy mode, which
        // matches the one-argument form used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, 0);
        } else {
            return Html.fromHtml(content);
        }
    }
}
