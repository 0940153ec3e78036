/*
 * Shows questionnaire survey rows in a list. The adapter keeps its own list of respondent
 * entities, and getView fills each recycled questionnaire_investigation_item row with the entity's
 * title, status, answer status and start-to-end time. Each status string is compared with fixed
 * literals to pick a background drawable for its text view. setData replaces the list and then
 * triggers a redraw.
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

public class QuestionnaireInvestigationListAdapter extends BaseAdapter {
    /**
     * Holds the adapter's own copy of the element references, so the caller's list can change
     * without affecting the rows until setData is called.
     */
    ArrayList<RespondentListEnty.RespondentEnty> respondentEntyArrayList =new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater ;
    /**
     * The list passed in must be non-null because addAll is called on it.
     */
    public QuestionnaireInvestigationListAdapter(Context context, ArrayList<RespondentListEnty.RespondentEnty>  respondentEntyArrayList){
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
        this.respondentEntyArrayList.addAll(respondentEntyArrayList);

    }

    /**
     * The list is cleared first, so an empty argument empties the view. notifyDataSetChanged must
     * follow the update so the redraw sees the new rows.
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
        // The ID is just the position, so IDs are not stable across setData calls.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodel hodel;
        // A new row is inflated and its views are looked up once and kept in the tag; a recycled
        // row reads its holder back from the tag.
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
        hodel.title_tv.setText(entity.getTitle());
        // getStatus must be non-null because equals is called on it. A value outside the three
        // literals sets the text but keeps the recycled row's previous background.
        hodel.state_tv.setText(entity.getStatus());
        if(entity.getStatus().equals("未开始")){
            // Context.getDrawable needs API 21, so API 16 to 20 use Resources.getDrawable. Below
            // 16 nothing is set, since setBackground itself needs API 16.
            if (Build.VERSION.SDK_INT >= 21) {
                hodel.state_tv.setBackground(context.getDrawable(R.drawable.question_status_tv_bj_go));
            } else if (Build.VERSION.SDK_INT >= 16) {
                hodel.state_tv.setBackground(context.getResources().getDrawable(R.drawable.question_status_tv_bj_go));
            }
        }else if (entity.getStatus().equals("进行中")){
            if (Build.VERSION.SDK_INT >= 21) {
                hodel.state_tv.setBackground(context.getDrawable(R.drawable.question_status_tv_bj_haveinhand));
            } else if (Build.VERSION.SDK_INT >= 16) {
                hodel.state_tv.setBackground(context.getResources().getDrawable(R.drawable.question_status_tv_bj_haveinhand));
            }
        }else if(entity.getStatus().equals("已结束")){
            if (Build.VERSION.SDK_INT >= 21) {
                hodel.state_tv.setBackground(context.getDrawable(R.drawable.question_status_tv_bj_end));
            } else if (Build.VERSION.SDK_INT >= 16) {
                hodel.state_tv.setBackground(context.getResources().getDrawable(R.drawable.question_status_tv_bj_end));

            }
        }


        // There is no null check here, so getRespStatusString must be non-null. Values other than
        // the three literals leave the button's earlier background in place.
        if(entity.getRespStatusString().equals("去答卷")){
            if (Build.VERSION.SDK_INT >= 21) {
                hodel.status_tv_bt.setBackground(context.getDrawable(R.drawable.questionnaire_status_go));
            } else if (Build.VERSION.SDK_INT >= 16) {
                hodel.status_tv_bt.setBackground(context.getResources().getDrawable(R.drawable.questionnaire_status_go));
            }
        }else if(entity.getRespStatusString().equals("已答卷")){
            if (Build.VERSION.SDK_INT >= 21) {
                hodel.status_tv_bt.setBackground(context.getDrawable(R.drawable.questionnaire_status_in));
            } else if (Build.VERSION.SDK_INT >= 16) {
                hodel.status_tv_bt.setBackground(context.getResources().getDrawable(R.drawable.questionnaire_status_in));
            }
        }else if(entity.getRespStatusString().equals("未答卷")){
            if (Build.VERSION.SDK_INT >= 21) {
                hodel.status_tv_bt.setBackground(context.getDrawable(R.drawable.questionnaire_status_end));
            } else if (Build.VERSION.SDK_INT >= 16) {
                hodel.status_tv_bt.setBackground(context.getResources().getDrawable(R.drawable.questionnaire_status_end));
            }
        }

        hodel.status_tv_bt.setText(entity.getRespStatusString());
        // For start "08:00" and end "09:30" this shows "08:00至09:30"; a null time appears as
        // "null".
        hodel.time_tv.setText(entity.getStartTime()+"至"+entity.getEndTime());
        return convertView;

    }


    /**
     * Caches one row's four text views; it is stored as that row's tag.
     */
    public static class ViewHodel{
        TextView title_tv;//标题
        TextView time_tv;//时间
        TextView status_tv_bt;//状态
        TextView state_tv;//状态

    }
}
