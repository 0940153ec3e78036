/*
 * Shows a monthly billing summary for the selected child: at start it reads the child list and
 * selected child from ACache under keys prefixed with the user id, sets up HomeWorkService with
 * user and session headers, and loads two counters for the current month. The month string in date
 * is shared by getData and by the two click handlers that open detail screens, so choosing a month
 * in the bottom picker updates it before reloading. Tapping the title opens a popup of children
 * when more than one is cached, and choosing one stores it as the selection and reloads. getData
 * runs on a background thread and posts results to the UI thread.
 */
package cc.cybenia.edu.zhjx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.bean.OverViewBean;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;
import cc.cybenia.edu.zhjx.http.HomeWorkService;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_online_payment)
public class OnlinePaymentActivity extends BaseActivity {
    @Pref
    MyPrefs_ prefs;

    @App
    MyApplication app;
    
    @Bean
    AndroidUtil util;

    /**
     * Shows the month as "yyyy年MM月"; its text is also passed to the detail screens as "timeText".
     */
    @ViewById
    TextView tv_choose_time;

    @ViewById
    ImageView iv_load;

    @ViewById
    RelativeLayout rl_load;

    ////////////////////////////////////////title/////////////////////////////////////////////////
    @ViewById
    TextView tv_back_name;

    @ViewById
    TextView tv_child;

    @ViewById
    RelativeLayout rl_title_child;

    @ViewById
    ImageView iv_spinner;
    
    @ViewById
    TextView empty_list_view;

    @ViewById
    RelativeLayout rl_noNet;

    @ViewById
    TextView tv_num_bill;

    @ViewById
    TextView tv_num_phone;

    @ViewById
    RelativeLayout rl_blankpage;

    @ViewById
    RelativeLayout rl_unbindchild;//未绑定宝贝

    /**
     * Not injected; it is reassigned from the inflated popup layout each time setPopWindow runs.
     */
    ListView lv_popwindow;

    @Bean
    HomeWorkService service;

    /**
     * Month as "yyyy-MM", sent as descDate and passed as the "time" extra; stays empty until
     * initData fills it.
     */
    String date = "";

    //弹出日期选择
    private TimePickerView pvTime;

    /**
     * Replaced by a cache read in initData and in rl_title_child, and becomes null when the cache
     * has no list.
     */
    private Child[] childs = {};

    /**
     * The selected child. It is null when nothing is cached, and then the title child area is
     * hidden.
     */
    Child child;


    @AfterViews
    void initData() {
        // Keys carry the user id, so each account keeps its own child list and selection.
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");
        child = (Child) ACache.get(app).getAsObject(prefs.userid().get() + "_select_child_info");

        // The service must be set up and given its headers before getData below sends the first
        // request.
        app.initService(service, 30 * 1000);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());

        initTimePicker();

        tv_back_name.setText("账单");


        // Set before getData so the first request uses the current month.
        date = getTime(new Date());

        if (child != null) {
            tv_child.setText(child.name);
        } else {
            rl_title_child.setVisibility(View.GONE);
        }

        // The dropdown arrow appears only for two or more children, the same test rl_title_child
        // uses before it opens the popup.
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
        }

        getData();

        tv_choose_time.setText(getTimeText(new Date()));
    }

    @Background
    void getData() {
        try {

            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("studentId", child.studentId);
            params.add("schoolId", child.schoolId);
            params.add("descDate", date);

            // Runs on a background thread. A failure (network, a null child) lands in the empty
            // catch and a null body or data returns early, so the two counters keep their previous
            // text.
            final ResponseEntity<OverViewBean> entity = service.overView(params);
            if (entity.getBody() == null || entity.getBody().getData() == null) {
                return;
            }

            // getData runs off the UI thread, so the text views are only changed inside this
            // Runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_num_bill.setText(entity.getBody().getData().getPayBill());
                    tv_num_phone.setText(entity.getBody().getData().getCallBill());
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Passes both the request format and the display text of the month, so the detail screen gets
     * both forms.
     */
    @Click
    void re_bill() {
        startActivity(new Intent(this, PaymentbillDetailActivity_.class)
                .putExtra("time", date)
                .putExtra("timeText", tv_choose_time.getText().toString()));
    }

    @Click
    void re_phone() {
        startActivity(new Intent(this, PaymentphoneDetailActivity_.class)
                .putExtra("time", date)
        .putExtra("timeText",tv_choose_time.getText().toString()));
    }

    @Click
    void tv_choose_time() {
        pvTime.show();
    }

    private void initTimePicker() {//Dialog 模式下，在底部弹出
        // selectedDate is used as the lower range bound, not as a selection. endDate is now, so
        // months after the current one cannot be picked.
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // 可选范围从 2020-01-10 到当前时间
        selectedDate.set(2020, 0, 10);
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // The qualified name is needed because the parameter date shadows the field; a
                // bare date would assign to the parameter.
                OnlinePaymentActivity.this.date = getTime(date);

                // getData is @Background and returns at once, so the label below changes before
                // the new counters arrive.
                getData();

                tv_choose_time.setText(getTimeText(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年、月
                .setRangDate(selectedDate, endDate)//起始终止年月日设定
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .setOutSideColor(0xffffffff)
                .setDate(Calendar.getInstance())// 如果不设置的话，默认是系统时间
                .setTitleText("选择月份")
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setItemVisibleCount(5) //若设置偶数，实际值会加1（比如设置6，则最大可见条目为7）
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // The null checks skip this block when no dialog or window is present. Inside it, the
        // picker is stretched full width and anchored to the bottom with a slide animation and a
        // light dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    @Click
    void rl_title_child() {


        // Re-read on every tap so the adapter uses the latest cached list.
        childs = (Child[]) ACache.get(app).getAsObject(prefs.userid().get() + "_child_list");

        if (childs != null && childs.length > 1) {
            // A tap while the popup shows closes it. Otherwise a new PopupWindow is built each
            // time.
            if (pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    setPopWindow();
                }
            } else {
                setPopWindow();
            }

        }

    }

    /**
     * Null until the first setPopWindow call, then replaced on each opening.
     */
    private PopupWindow pop;

    @UiThread
    void setPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        // Measuring with UNSPECIFIED gives the content a measured width before showing, which the
        // offset calculation below needs.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lv_popwindow = (ListView) popView.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());

        pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);

        // Closing the popup in any way turns the title arrow back down; setPopWindow turns it up
        // when it shows the popup.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });

        // 标题中心-popwindow中心+标题中道popwindow中距离
        int x = util.getScreamWidth() / 2;
        int[] location = new int[2];
        rl_title_child.getLocationOnScreen(location);
        int dX = pop.getContentView().getMeasuredWidth() / 2;
        // Shifts from the title's left edge so the popup's centre lands at the screen centre. For
        // example, width 1080 gives x = 540; a title at 300 and a popup 400 wide give dX = 200, so
        // xoff = 540 - (300 + 200) = 40, the left edge is 340 and the centre is 540.
        int xoff = x - (location[0] + dX);
        pop.showAsDropDown(rl_title_child, xoff, 0);

        iv_spinner.setImageResource(R.drawable.spinner_up);
    }

    /**
     * Caches the new child as the selection so later reads in initData pick it up. The chosen
     * month in date is kept for the reload.
     */
    void refreshUi(Child newchild) {

        child = newchild;
        ACache.get(app).put(prefs.userid().get() + "_select_child_info", child);
        tv_child.setText(child.name);

        getData();

    }

    /**
     * Builds a new formatter on each call. The pattern "yyyy-MM" is the form the request and the
     * detail screens receive.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    private String getTimeText(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(date);
    }

    @Click
    void back() {
        finish();
    }



    ////////////////////////////////////////listview////////////////////////////////////////////////

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return childs.length;
        }

        @Override
        public Object getItem(int position) {
            return childs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are built through the generated Holder2_ and autosized. Recycled rows
            // are bound again through show, which gets the selected child so the matching row is
            // highlighted.
            if (convertView == null) {
                convertView = OnlinePaymentActivity_.Holder2_.build(OnlinePaymentActivity.this);
                AutoUtils.autoSize(convertView);
            }

            ((Holder2) convertView).show(child, childs[position]);

            return convertView;
        }
    }

    MyAdapter adapter;


    /**
     * A row view whose tv_title is injected by the generated Holder2_. show gives the selected
     * child white text on the theme colour and every other child black text on white.
     */
    static class Holder2 extends RelativeLayout {

        @ViewById
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }
        public void show(Child selectchild, Child child) {
            tv_title.setText(child.name);
            // Compares studentId rather than references because the selected child and the list
            // come from separate cache reads and are distinct objects.
            if (selectchild.studentId.equals(child.studentId)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }

        }
    }

    /**
     * getItem returns childs[i]. After refreshUi the popup is dismissed, and its dismiss listener
     * turns the arrow back down.
     */
    class setOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // This local variable shadows the field; refreshUi is what assigns the field.
            Child child = (Child) adapterView.getAdapter().getItem(i);
            refreshUi(child);
            pop.dismiss();
        }
    }

}
