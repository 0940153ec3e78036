/*
 * Shows questionnaire task rows in a list. The adapter keeps its own list of respondent entities,
 * and getView fills each recycled questionnaire_investigation_item row with the entity's name,
 * time-window status, completion status and start-to-end time. Each status string is compared with
 * fixed literals to pick a background drawable for its text view. setData swaps the whole list and
 * then asks the attached list view to redraw.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.RespondentListEnty;

import java.util.ArrayList;

public class QuestionnPhoneListAdapter  extends BaseAdapter {
    /**
     * Holds the adapter's own copy of the element references, so later changes to the caller's
     * list do not show up in the rows until setData is called.
     */
    ArrayList<RespondentListEnty.RespondentEnty> respondentEntyArrayList =new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater ;
    /**
     * The list passed in must be non-null because addAll is called on it; only its elements are
     * copied, not the list object.
     */
    public QuestionnPhoneListAdapter(Context context, ArrayList<RespondentListEnty.RespondentEnty>  respondentEntyArrayList){
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
        this.respondentEntyArrayList.addAll(respondentEntyArrayList);

    }

    /**
     * The list is cleared before adding, so an empty argument empties the view.
     * notifyDataSetChanged comes after the update so the redraw reads the new rows.
     */
    public void setData(ArrayList<RespondentListEnty.RespondentEnty>  respondentEntyArrayList){
        this.respondentEntyArrayList.clear();
        this.respondentEntyArrayList.addAll(respondentEntyArrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return respondentEntyArrayList.size();
    }

    @Override
    public RespondentListEnty.RespondentEnty getItem(int position) {
        return respondentEntyArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the row position, so IDs are not stable across setData calls.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodel hodel;
        // A new row is inflated and its four text views are looked up once, then stored as the
        // view's tag; recycled rows take the holder from the tag instead of searching again.
        if(convertView==null){
            convertView=layoutInflater.inflate(R.layout.questionnaire_investigation_item,parent,false);
            hodel=new ViewHodel();
            hodel.title_tv=convertView.findViewById(R.id.title_tv);//标题
            hodel.time_tv=convertView.findViewById(R.id.time_tv);//时间
            hodel.status_tv_bt=convertView.findViewById(R.id.status_tv_bt);//状态
            hodel.state_tv=convertView.findViewById(R.id.state_tv);//状态
            convertView.setTag(hodel);
        }else {
            hodel= (ViewHodel) convertView.getTag();
        }
        RespondentListEnty.RespondentEnty entity=getItem(position);
        hodel.title_tv.setText(entity.getName());
        // getTaskTimeStatus must be non-null here, since equals is called on it next. A value
        // other than the three literals sets the text but leaves whatever background the recycled
        // row had before.
        hodel.state_tv.setText(entity.getTaskTimeStatus());
        if(entity.getTaskTimeStatus().equals("未开始")){
            // Context.getDrawable exists from API 21, so API 16 to 20 use the Resources variant;
            // below 16 no background is set because View.setBackground needs API 16.
            if (Build.VERSION.SDK_INT >= 21) {
                hodel.state_tv.setBackground(context.getDrawable(R.drawable.question_status_tv_bj_go));
            } else if (Build.VERSION.SDK_INT >= 16) {
                hodel.state_tv.setBackground(context.getResources().getDrawable(R.drawable.question_status_tv_bj_go));
            }
        }else if (entity.getTaskTimeStatus().equals("进行中")){
            if (Build.VERSION.SDK_INT >= 21) {
                hodel.state_tv.setBackground(context.getDrawable(R.drawable.question_status_tv_bj_haveinhand));
            } else if (Build.VERSION.SDK_INT >= 16) {
                hodel.state_tv.setBackground(context.getResources().getDrawable(R.drawable.question_status_tv_bj_haveinhand));
            }
        }else if(entity.getTaskTimeStatus().equals("已结束")){
            if (Build.VERSION.SDK_INT >= 21) {
                hodel.state_tv.setBackground(context.getDrawable(R.drawable.question_status_tv_bj_end));
            } else if (Build.VERSION.SDK_INT >= 16) {
                hodel.state_tv.setBackground(context.getResources().getDrawable(R.drawable.question_status_tv_bj_end));
            }
        }


        // A null completion status clears both the background and the text of status_tv_bt.
        if(entity.getCompleteStatus()!=null){
            if(entity.getCompleteStatus().equals("去完成")){
                if (Build.VERSION.SDK_INT >= 21) {
                    hodel.status_tv_bt.setBackground(context.getDrawable(R.drawable.questionnaire_status_go));
                } else if (Build.VERSION.SDK_INT >= 16) {
                    hodel.status_tv_bt.setBackground(context.getResources().getDrawable(R.drawable.questionnaire_status_go));
                }
            }else if(entity.getCompleteStatus()!=null&&entity.getCompleteStatus().equals("已完成")){
                if (Build.VERSION.SDK_INT >= 21) {
                    hodel.status_tv_bt.setBackground(context.getDrawable(R.drawable.questionnaire_status_in));
                } else if (Build.VERSION.SDK_INT >= 16) {
                    hodel.status_tv_bt.setBackground(context.getResources().getDrawable(R.drawable.questionnaire_status_in));
                }
            }else if(entity.getCompleteStatus()!=null&&entity.getCompleteStatus().equals("未完成")){
                if (Build.VERSION.SDK_INT >= 21) {
                    hodel.status_tv_bt.setBackground(context.getDrawable(R.drawable.questionnaire_status_end));
                } else if (Build.VERSION.SDK_INT >= 16) {
                    hodel.status_tv_bt.setBackground(context.getResources().getDrawable(R.drawable.questionnaire_status_end));
                }
            }
    }else if (Build.VERSION.SDK_INT >= 16) {
            hodel.status_tv_bt.setBackground(null);
        }
        hodel.status_tv_bt.setText(entity.getCompleteStatus());
        // For start "08:00" and end "09:30" the text is "08:00至09:30"; a null time shows as "null"
        // through string concatenation.
        hodel.time_tv.setText(entity.getStartTime()+"至"+entity.getEndTime());
        return convertView;

    }


    /**
     * Caches the four text views of one inflated row; one instance is attached as each row's tag.
     */
    public static class ViewHodel{
        TextView title_tv;//标题
        TextView time_tv;//时间
        TextView status_tv_bt;//状态
        TextView state_tv;//状态
         
    }
}
