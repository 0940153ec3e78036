/*
 * Shows a popup that lists unpaid items in a vertical RecyclerView, with a text header and a close
 * icon, built from the pop_arrearslist layout. The constructor stores the list first, because
 * initView hands it to the ArrearsListAdapter. It then installs the content view and registers a
 * dismiss listener that brightens the Activity background through DarkBgUtils. Last, it fixes the
 * height from the list size. Row taps come from the adapter and are passed on with their position
 * to the listener registered through setOnItemClickListener.
 */
package cc.cybenia.edu.zhjx.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.adapter.ArrearsListAdapter;
import cc.cybenia.edu.zhjx.bean.NoPayBean;
import cc.cybenia.edu.zhjx.utils.DarkBgUtils;

import java.util.List;

// 欠费弹窗
public class ArrearsPop extends PopupWindow implements View.OnClickListener {

    private Context context;
    View mPopView;
    private ImageView iv_delete;
    private TextView tv_content;
    private RecyclerView recyclerView;
    List<NoPayBean.DataBean.ListBean> list;
    private OnItemClickListener mListener;



    public ArrearsPop(Context context, List<NoPayBean.DataBean.ListBean> list) {
        super(context);
        this.context = context;
        // This must be assigned before initView runs, because initView passes the list to the
        // adapter. It must also be non-null, since list.size() is read further down in the
        // constructor.
        this.list = list;
        initView(context);
        setPopupWindow();


        //添加pop窗口关闭事件
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The context must be an Activity for this cast to work; otherwise dismissing
                // throws ClassCastException.
                DarkBgUtils.getInstance().setBrightBg((Activity) context);
            }
        });

        // This limits the height of long lists. With more than seven rows the height is fixed at
        // 500dp converted to pixels, so eight rows give a 500dp window whose RecyclerView scrolls.
        // Seven or fewer rows keep the wrap-content height. This replaces the height set in
        // initView.
        if(list.size()>7){
            setHeight(DarkBgUtils.getInstance().dpToPx(500, context));
        }else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    public void setConTent(String content) {
        this.tv_content.setText(content);
    }

    private void initView(Context context) {
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_arrearslist, null);
        iv_delete = (ImageView) mPopView.findViewById(R.id.iv_delete);
        tv_content = (TextView) mPopView.findViewById(R.id.tv_content);
        recyclerView = (RecyclerView)mPopView.findViewById(R.id.recyclerView);
        iv_delete.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ArrearsListAdapter arrearsListAdapter = new ArrearsListAdapter(context, list);
        recyclerView.setAdapter(arrearsListAdapter);
        arrearsListAdapter.setOnItemClickListener(new ArrearsListAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // Row taps that arrive before a listener is set are ignored.
                if(mListener != null){
                    mListener.setOnItemClick(view, position);
                }
            }
        });

    }

    private void setPopupWindow() {

        this.setContentView(mPopView);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void onClick(View v) {

        if (v.getId() == R.id.iv_delete) {
            dismiss();
        }
    }

    public interface OnItemClickListener {
        void setOnItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

}
