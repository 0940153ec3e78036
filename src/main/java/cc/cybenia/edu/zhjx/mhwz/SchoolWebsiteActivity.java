/*
 * Shows the portal entries passed in as the data extra in a pull-to-refresh list, or shows an
 * empty-state layout when the extra is null or empty. Once views are bound, a PullListHelper is
 * built with this activity as its PullList source. readListData hands over the extra's entries,
 * getItemView renders rows, and both thread hooks run their task at once on the caller's thread.
 * Tapping a row opens ListenFmActivity_ with that entry's url.
 */
package cc.cybenia.edu.zhjx.mhwz;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.activity.BaseActivity;
import cc.cybenia.edu.zhjx.activity.ListenFmActivity_;
import cc.cybenia.edu.zhjx.bean.Data;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@EActivity(R.layout.activity_notice)
public class SchoolWebsiteActivity extends BaseActivity implements PullList<Data>, AdapterView.OnItemClickListener {

    @ViewById(R.id.tv_back_name)
    TextView tv_back_name;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.rl_unbindchild)
    RelativeLayout rl_unbindchild;
    /**
     * Injected from the launching Intent and null when the extra is absent, which afterViews
     * checks before any list code reads it.
     */
    @Extra
    ArrayList<Data> data;


    @Click(R.id.niv_back)
    void back() {
        finish();
    }

    @AfterViews
    void afterViews() {
        tv_back_name.setText("门户网站");
        // Null and empty both go to the empty-state view, and listHelper stays null then, so the
        // list callbacks depend on the else branch having run.
        if (data == null || data.size() == 0) {
            rl_unbindchild.setVisibility(View.VISIBLE);
        } else {
            listHelper = new PullListHelper<>(listView, this);
            listHelper.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
            listHelper.refresh();
        }

    }

    /**
     * Runs the task synchronously on the calling thread; no thread switch is made because the rows
     * are already in memory.
     */
    @Override
    public void runInUIThread(Runnable run) {
        run.run();
    }

    @Override
    public void runInBackgroundThread(Runnable run) {
        run.run();
    }

    @Override
    public Data[] readListData(boolean fromNet) {
        // fromNet is ignored: the result is always a copy of the extra in order, e.g. three
        // entries give a length-3 array.
        Data[] datas = new Data[data.size()];
        for (int i = 0; i < data.size(); i++) {
            datas[i] = data.get(i);
        }
        return datas;
    }


    @Override
    public void getNetDataErr() {

    }

    PullListHelper<Data> listHelper;

    @Override
    public View getItemView(final int position, View convertView) {
        if (convertView == null) {
            // A fresh row is built through Holder_.build so its @ViewById field is bound before
            // show runs, then scaled by AutoUtils; a given convertView is reused as is.
            convertView = SchoolWebsiteActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }


    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.OnlyNetPolicy();
    }



    @Override
    public String getCachedKey() {
        return null;
    }

    static class Holder extends RelativeLayout {

        @ViewById(R.id.tv_school_name)
        TextView tv_school_name;

        public Holder(Context context) {
            super(context);
        }

        public void show(final Data data) {
            tv_school_name.setText(data.name);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listHelper.getData().get(position);
        Intent intent = new Intent(this, ListenFmActivity_.class);
        // The position indexes listHelper's data, which readListData filled from the extra; the
        // chosen entry's url travels under the key "url".
        intent.putExtra("url", listHelper.getData().get(position).url);
        startActivity(intent);
    }

}
