/*
 * Hosts two RecordListFragment instances, tagged fragment_home and fragment_school, inside
 * fl_fragment and switches between them with the tab headers, for the child selected in the cache.
 * After view setup, getSelectChildInfo reads the cached child list and selected child under keys
 * built from the user id. With a selected child it publishes it in the static child field and
 * creates or reuses the fragments; otherwise it shows the unbound-child hint. When more than one
 * child is cached, a popup lists them, and choosing one stores it back to the cache and refreshes
 * both fragments' lists.
 */
package cc.cybenia.edu.zhjx.xsjl;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.bean.Child;
import cc.cybenia.edu.zhjx.common.MyApplication;
import cc.cybenia.edu.zhjx.common.MyPrefs_;

import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_record_list)
public class RecordListActivity extends BaseActivity {
    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;

    @ViewById
    FrameLayout fl_fragment;
    @ViewById
    TextView tv_select_line_home, tv_select_line_school, tv_home_name, tv_school_name;
    @ViewById
    RelativeLayout rl_selector;
    @ViewById
    TextView tv_back_name;
    @Bean
    AndroidUtil utils;
    @ViewById
    TextView tv_child;
    @ViewById
    RelativeLayout rl_unbindchild;
    /**
     * Static, so the static Holder1 class can compare against it without an activity reference; it
     * keeps its last value beyond this activity instance.
     */
    public static Child child;
    @ViewById
    RelativeLayout rl_title_child;
    @ViewById
    ImageView iv_spinner;
    // 定义popwindow对象
    private PopupWindow pop;

    RecordListFragment homeFragment;//写实记录首页
    RecordListFragment schoolFragment;//写实记录在校

    private Child[] childs = new Child[] {};

    @Click
    void back() {
        finish();
    }

    @AfterViews
    void afterView() {
        tv_back_name.setText("写实记录");
        getSelectChildInfo();
    }

    void getSelectChildInfo() {
        childs = (Child[]) ACache.get(app).getAsObject(
                prefs.userid().get() + "_child_list");
        // The selected child is read once to test and again to assign. With none cached, no
        // fragment is created and homeFragment stays null, which the tab handlers check.
        if (ACache.get(app).getAsObject(
                prefs.userid().get() + "_select_child_info") != null) {
            rl_selector.setVisibility(View.VISIBLE);
            child = (Child) ACache.get(app).getAsObject(
                    prefs.userid().get() + "_select_child_info");
            rl_title_child.setVisibility(View.VISIBLE);
            tv_child.setText(child.name);
            initFragment();
        } else
            rl_unbindchild.setVisibility(View.VISIBLE);
        if (childs != null && childs.length > 1) {
            iv_spinner.setVisibility(View.VISIBLE);
            // Here the popup is only built; setPopLocation shows it later on a tap.
            setPopWindow();
        }
    }
    private ListView lv_popwindow;
    private MyAdapter adapter;
    /**
     * Creates the popup without showing it, listing childs through MyAdapter. Measuring with 0,0
     * (unspecified) gives the natural content width that setPopLocation reads.
     */
    void setPopWindow() {
        View pop_bind = LayoutInflater.from(this).inflate(R.layout.popwindow__select_child, null);
        pop_bind.measure(0, 0);
        lv_popwindow = (ListView)pop_bind.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new PopOnItemClick());

        pop = new PopupWindow(pop_bind, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is needed so that touches outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                iv_spinner.setImageResource(R.drawable.spinner_down);
            }
        });
    }

    @Click
    void rl_title_child(){
        // A tap toggles the popup, and the null branch builds it first when it was not created
        // during setup.
        if (childs != null && childs.length > 1) {
            if (pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    setPopLocation();
                }
            } else {
                setPopWindow();
                setPopLocation();
            }
        }
    }
    /**
     * Centres the popup on the screen below the title: the drop-down x offset is measured from the
     * anchor's left edge. For example, with a 720 screen, anchor at 200 and content width 300, the
     * offset is 360 - (200 + 150) = 10.
     */
    void setPopLocation(){
        int screamWidth = utils.getScreamWidth();
        screamWidth = screamWidth/2;
        int[] loc = new int[2];
        rl_title_child.getLocationOnScreen(loc);
        int measuredWidth = pop.getContentView().getMeasuredWidth();
        measuredWidth = measuredWidth/2;
        int x = screamWidth-(loc[0]+measuredWidth);
        pop.showAsDropDown(rl_title_child,x, 0);
        iv_spinner.setImageResource(R.drawable.spinner_up);
    }
    /**
     * The choice is stored under the key getSelectChildInfo reads, and the static field is set
     * before either fragment list is refreshed. Each fragment is refreshed only if it exists.
     */
    void refresUi(Child tempchild){
        RecordListActivity.child = tempchild;
        ACache.get(app).put(prefs.userid().get() + "_select_child_info",
                RecordListActivity.child);
        tv_child.setText(RecordListActivity.child.name);
        if (homeFragment != null)
            homeFragment.listHelper.refresh();
        if (schoolFragment != null)
            schoolFragment.listHelper.refresh();
    }
    @Click
    void tv_home_name() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_record_home");
        // Without a child or its fragments only the tab styling changes; changeFragment is not
        // called because the fragments do not exist.
        if (child == null || homeFragment == null) {
            setSelectStutes(getResources().getColor(R.color.theme_color_bule),
                    getResources().getColor(R.color.black), View.VISIBLE,
                    View.INVISIBLE);
        } else if (selectType !=2) {
            setSelectStutes(getResources().getColor(R.color.theme_color_bule),
                    getResources().getColor(R.color.black), View.VISIBLE,
                    View.INVISIBLE);
            selectType = 2;
            changeFragment(selectType);
        }
    }

    @Click
    void tv_school_name() {
        MobclickAgent.onEvent(this, "cc_cybenia_edu_zhjx_record_school");
        // Mirrors tv_home_name for the school tab, which uses selectType 1.
        if (child == null || homeFragment == null) {
            setSelectStutes(getResources().getColor(R.color.black), getResources()
                    .getColor(R.color.theme_color_bule), View.INVISIBLE, View.VISIBLE);
        } else if (selectType !=1) {
            setSelectStutes(getResources().getColor(R.color.black), getResources()
                    .getColor(R.color.theme_color_bule), View.INVISIBLE, View.VISIBLE);
            selectType = 1;
            changeFragment(selectType);
        }
    }
    /**
     * 2 means the home fragment is visible and 1 the school fragment; changeFragment treats any
     * value other than 2 as school. initFragment also reapplies it when existing fragments are
     * found.
     */
    public int selectType = 2;

    public class MyAdapter extends BaseAdapter{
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
            if (convertView == null) {
                convertView = RecordListActivity_.Holder1_.build(RecordListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder1) convertView).show(childs[position]);
            return convertView;
        }
    }

    static class Holder1 extends RelativeLayout{
        TextView tv_title;
        public Holder1(Context context) {
            super(context);
        }
        public void show(Child pbChild){
            tv_title.setText(pbChild.name);
            // The row of the currently selected static child is highlighted white on theme blue;
            // every other row is black on white.
            if(child.studentId.equals(pbChild.studentId)){
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.theme_color_bule));
            }else{
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    class PopOnItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The adapter returns the Child stored in childs at that position.
            Child tempchild = (Child) parent.getAdapter().getItem(position);
            refresUi(tempchild);
            pop.dismiss();
        }
    }

    /**
     * Both fragments must already exist here. commitAllowingStateLoss lets the switch commit even
     * after the activity state has been saved, but the change can then be lost on restore.
     */
    public void changeFragment(int selectType){
        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
        if (selectType == 2) {
            fr.show(homeFragment);
            fr.hide(schoolFragment);
        } else {
            fr.hide(homeFragment);
            fr.show(schoolFragment);
        }
        fr.commitAllowingStateLoss();
    }

    /**
     * The colours are resolved colour ints, and the two visibilities are View constants for the
     * tab underline views.
     */
    void setSelectStutes(int homeColor, int schoolColor, int homeViewStatus,
                         int schooleViewStatus) {
        tv_home_name.setTextColor(homeColor);
        tv_school_name.setTextColor(schoolColor);
        tv_select_line_home.setVisibility(homeViewStatus);
        tv_select_line_school.setVisibility(schooleViewStatus);
    }

    void initFragment(){
        // After recreation the fragment manager restores the fragments by tag. Only when both are
        // found are they reused, and then only the current tab is reapplied.
        homeFragment = (RecordListFragment) getSupportFragmentManager().findFragmentByTag("fragment_home");
        schoolFragment = (RecordListFragment) getSupportFragmentManager().findFragmentByTag("fragment_school");
        if (homeFragment != null && schoolFragment != null) {
            changeFragment(selectType);
            return;
        }
        // On first creation both fragments go into the same container, each told its list through
        // the from argument. The school fragment is hidden so that home shows first, matching the
        // default selectType of 2.
        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
        homeFragment = RecordListFragment_.builder().build();
        Bundle args = new Bundle();
        args.putString("from","fragment_home");
        homeFragment.setArguments(args);
        fr.add(R.id.fl_fragment, homeFragment, "fragment_home");

        schoolFragment = RecordListFragment_.builder().build();
        Bundle args1 = new Bundle();
        args1.putString("from","fragment_school");
        schoolFragment.setArguments(args1);
        fr.add(R.id.fl_fragment, schoolFragment, "fragment_school");
        fr.hide(schoolFragment);
        fr.show(homeFragment);
        fr.commitAllowingStateLoss();
    }

}
