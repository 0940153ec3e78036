/*
 * Shows a full-width date-range filter popup with start and end time fields plus reset, all and
 * confirm buttons, built from the pop_choose_time layout. Reset and all both put the placeholder
 * text back into the two fields. Every click, including clicks on the time fields, is then passed
 * to the registered listener. That listener reads and writes the fields through getStartText,
 * getEndText and the two setters. showViewBottom drops the popup below an anchor view and records
 * how much screen height is left under it.
 */
package cc.cybenia.edu.zhjx.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;

public class ChooseTimePop extends PopupWindow implements View.OnClickListener {

    private Context context;
    View mPopView;
    private TextView tv_Reset,tv_all,tv_sure,tv_startTime,tv_endTime;
    private ChooseTimePop.OnItemClickListener mListener;
    private int maskHeight;  //记录锚点View下方剩余的屏幕高度
    private int maskGravity = Gravity.CENTER;  //记录蒙版的显示位置 默认center

    public ChooseTimePop(Context context) {
        super(context);
        this.context = context;

        initView(context);
        setPopupWindow();

        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        tv_Reset.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_all.setOnClickListener(this);
    }

    private void initView(Context context) {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_choose_time, null);
        tv_startTime = (TextView) mPopView.findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) mPopView.findViewById(R.id.tv_endTime);
        tv_Reset = (TextView) mPopView.findViewById(R.id.tv_Reset);
        tv_all = (TextView) mPopView.findViewById(R.id.tv_all);
        tv_sure = (TextView) mPopView.findViewById(R.id.tv_sure);
    }

    private void setPopupWindow() {

        this.setContentView(mPopView);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public String getStartText() {
        return tv_startTime.getText().toString();
    }

    public String getEndText() {
        return tv_endTime.getText().toString();
    }


    public void onClick(View v) {

        // The all and reset branches write the same placeholder, which asks the user to choose a
        // date. The two time-field branches do nothing here, so picking a date is left to the
        // listener.
        if (v.getId() == R.id.tv_all) {
            setTv_startTime("请选择日期");
            setTv_endTime("请选择日期");
        } else if (v.getId() == R.id.tv_startTime) {


        } else if (v.getId() == R.id.tv_endTime) {

        } else if (v.getId() == R.id.tv_Reset) {
            setTv_startTime("请选择日期");
            setTv_endTime("请选择日期");
        }
        // This runs after the branches above, so for reset or all the listener sees the
        // placeholder already restored.
        if (mListener != null){
            mListener.setOnItemClick(v);
        }
    }

    public void setTv_startTime(String ts){
        tv_startTime.setText(ts);
    }

    public void setTv_endTime(String te){
        tv_endTime.setText(te);
    }

    public interface OnItemClickListener {
        void setOnItemClick(View v);

    }

    public void setOnItemClickListener(ChooseTimePop.OnItemClickListener mListener) {
        this.mListener = mListener;
    }


    public void showViewBottom(View v, int xOff) {
        // Nothing happens if the context is null or the popup is already showing, so repeated taps
        // do not reopen it.
        if (context != null && !this.isShowing()) {
            int screenH = getScreenH(context);
            // This is the screen height minus the status bar, the anchor height and the offset.
            // With a 2000 px screen, a 60 px status bar, a 120 px anchor and xOff of 10, it gives
            // 1810 px. xOff is also passed as the vertical offset below, and the cast needs an
            // Activity context.
            maskHeight = screenH - getStatusHeight(((Activity) context)) - v.getHeight() - xOff;
            this.maskGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            this.showAsDropDown(v, 0, xOff);

        }
    }

    /**
     * 得到设备屏幕的高度
     */
    private int getScreenH(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }


    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    private int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
