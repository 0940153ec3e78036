/*
 * Shows a student's per-course exam figures in a RecyclerView with two row layouts.
 * getItemViewType picks the layout by whether the entry has a level. Without one, a MyHolder row
 * shows the score, the course name and four comparison figures. With one, a MyHolder1 row shows
 * the same raw-score figures plus a matching set for the level. onBindViewHolder tells the rows
 * apart by holder class, clears every text view and then fills only the non-empty fields.
 */
package cc.cybenia.edu.zhjx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zhjx.R;
import cc.cybenia.edu.zhjx.bean.FindStudentScoreBean;

import java.util.List;

public class AssignmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; getItemCount reports 0 when it is null, so no row is bound in that case.
     */
    List<FindStudentScoreBean.DataBean.ScoresBean> getStudentClassList;
    private Context mContext;

    private final LayoutInflater mLayoutInflater;
    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder; TYPE_ONE is the
     * default whenever the level is null or empty.
     */
    public final int TYPE_ONE = 0;
    public final int TYPE_TWO = 1;

    public AssignmentAdapter(Context context, List<FindStudentScoreBean.DataBean.ScoresBean> getStudentClassList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.getStudentClassList = getStudentClassList;
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // A level counts only when it is non-null and non-empty. For example, an entry with level
        // "A" gets TYPE_TWO and the two-part layout, while a level of "" or null gets TYPE_ONE and
        // the plain layout.
        if (getStudentClassList.get(position).getLevel() != null && getStudentClassList.get(position).getLevel().length() > 0) {
            return TYPE_TWO;
        } else {
            return TYPE_ONE;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each view type inflates its own layout into a matching holder; passing parent with false
        // supplies layout parameters without attaching the view, since the RecyclerView attaches
        // it itself.
        if (viewType == TYPE_ONE) {
            return new MyHolder(mLayoutInflater.inflate(R.layout.list_item_exam_detail, parent, false));
        } else if (viewType == TYPE_TWO) {
            return new MyHolder1(mLayoutInflater.inflate(R.layout.list_item_exam_detail_type, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each field is cleared first and then written only when it is non-empty, so a recycled
        // holder keeps no text from its previous row.
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tv_course_score_item.setText("");
            ((MyHolder) holder).tv_course_name_item.setText("");
            ((MyHolder) holder).tv_grade_rank_item.setText("");
            ((MyHolder) holder).tv_clazz_rank_item.setText("");
            ((MyHolder) holder).tv_class_first_item.setText("");
            ((MyHolder) holder).tv_clazz_average_item.setText("");
            // In the plain layout the six fields are copied as they are, with no prefix or suffix,
            // so the course name shows alone.
            if (getStudentClassList.get(position).getScore() != null && getStudentClassList.get(position).getScore().length() != 0) {
                ((MyHolder) holder).tv_course_score_item.setText(getStudentClassList.get(position).getScore());
            }
            if (getStudentClassList.get(position).getCourse() != null && getStudentClassList.get(position).getCourse().length() != 0) {
                ((MyHolder) holder).tv_course_name_item.setText(getStudentClassList.get(position).getCourse());
            }
            if (getStudentClassList.get(position).getCoursePercentOverAll() != null && getStudentClassList.get(position).getCoursePercentOverAll().length() != 0) {
                ((MyHolder) holder).tv_grade_rank_item.setText(getStudentClassList.get(position).getCoursePercentOverAll());
            }
            if (getStudentClassList.get(position).getCoursePercentOverClass() != null && getStudentClassList.get(position).getCoursePercentOverClass().length() != 0) {
                ((MyHolder) holder).tv_clazz_rank_item.setText(getStudentClassList.get(position).getCoursePercentOverClass());
            }
            if (getStudentClassList.get(position).getCourseClassHighestScore() != null && getStudentClassList.get(position).getCourseClassHighestScore().length() != 0) {
                ((MyHolder) holder).tv_class_first_item.setText(getStudentClassList.get(position).getCourseClassHighestScore());
            }
            if (getStudentClassList.get(position).getCourseClassAverage() != null && getStudentClassList.get(position).getCourseClassAverage().length() != 0) {
                ((MyHolder) holder).tv_clazz_average_item.setText(getStudentClassList.get(position).getCourseClassAverage());
            }
        } else {
            ((MyHolder1) holder).tv_course_score_item.setText("");
            ((MyHolder1) holder).tv_course_name_item.setText("");
            ((MyHolder1) holder).tv_grade_rank_item.setText("");
            ((MyHolder1) holder).tv_clazz_rank_item.setText("");
            ((MyHolder1) holder).tv_class_first_item.setText("");
            ((MyHolder1) holder).tv_clazz_average_item.setText("");
            ((MyHolder1) holder).tv_course_score_item_type.setText("");
            ((MyHolder1) holder).tv_course_name_item_type.setText("");
            ((MyHolder1) holder).tv_grade_rank_item_type.setText("");
            ((MyHolder1) holder).tv_clazz_rank_item_type.setText("");
            ((MyHolder1) holder).tv_class_first_item_type.setText("");
            ((MyHolder1) holder).tv_clazz_average_item_type.setText("");
            // In the two-part layout the first half repeats the six raw-score fields in views with
            // the same ids as in MyHolder.
            if (getStudentClassList.get(position).getScore() != null && getStudentClassList.get(position).getScore().length() != 0) {
                ((MyHolder1) holder).tv_course_score_item.setText(getStudentClassList.get(position).getScore());
            }
            // The course name gains a suffix in each half: for a course "数学" the first half reads
            // "数学原始分" and the level half set below reads "数学等级分".
            if (getStudentClassList.get(position).getCourse() != null && getStudentClassList.get(position).getCourse().length() != 0) {
                ((MyHolder1) holder).tv_course_name_item.setText(getStudentClassList.get(position).getCourse() + "原始分");
            }
            if (getStudentClassList.get(position).getCoursePercentOverAll() != null && getStudentClassList.get(position).getCoursePercentOverAll().length() != 0) {
                ((MyHolder1) holder).tv_grade_rank_item.setText(getStudentClassList.get(position).getCoursePercentOverAll());
            }
            if (getStudentClassList.get(position).getCoursePercentOverClass() != null && getStudentClassList.get(position).getCoursePercentOverClass().length() != 0) {
                ((MyHolder1) holder).tv_clazz_rank_item.setText(getStudentClassList.get(position).getCoursePercentOverClass());
            }
            if (getStudentClassList.get(position).getCourseClassHighestScore() != null && getStudentClassList.get(position).getCourseClassHighestScore().length() != 0) {
                ((MyHolder1) holder).tv_class_first_item.setText(getStudentClassList.get(position).getCourseClassHighestScore());
            }
            if (getStudentClassList.get(position).getCourseClassAverage() != null && getStudentClassList.get(position).getCourseClassAverage().length() != 0) {
                ((MyHolder1) holder).tv_clazz_average_item.setText(getStudentClassList.get(position).getCourseClassAverage());
            }
            // The level itself goes into the score slot of the second half, beside the level-based
            // comparison figures read from the getLevel… getters.
            if (getStudentClassList.get(position).getLevel() != null && getStudentClassList.get(position).getLevel().length() != 0) {
                ((MyHolder1) holder).tv_course_score_item_type.setText(getStudentClassList.get(position).getLevel());
            }
            if (getStudentClassList.get(position).getLevelCoursePercentOverAll() != null && getStudentClassList.get(position).getLevelCoursePercentOverAll().length() != 0) {
                ((MyHolder1) holder).tv_grade_rank_item_type.setText(getStudentClassList.get(position).getLevelCoursePercentOverAll());
            }

            if (getStudentClassList.get(position).getLevelCoursePercentOverClass() != null && getStudentClassList.get(position).getLevelCoursePercentOverClass().length() != 0) {
                ((MyHolder1) holder).tv_clazz_rank_item_type.setText(getStudentClassList.get(position).getLevelCoursePercentOverClass());
            }
            if (getStudentClassList.get(position).getLevelCourseClassHighestScore() != null && getStudentClassList.get(position).getLevelCourseClassHighestScore().length() != 0) {
                ((MyHolder1) holder).tv_class_first_item_type.setText(getStudentClassList.get(position).getLevelCourseClassHighestScore());
            }
            if (getStudentClassList.get(position).getLevelCourseClassAverage() != null && getStudentClassList.get(position).getLevelCourseClassAverage().length() != 0) {
                ((MyHolder1) holder).tv_clazz_average_item_type.setText(getStudentClassList.get(position).getLevelCourseClassAverage());
            }
            // The second course label is written last, but the order does not matter because each
            // write targets its own view.
            if (getStudentClassList.get(position).getCourse() != null && getStudentClassList.get(position).getCourse().length() != 0) {
                ((MyHolder1) holder).tv_course_name_item_type.setText(getStudentClassList.get(position).getCourse() + "等级分");
            }
        }


    }

    @Override
    public int getItemCount() {
        return getStudentClassList == null ? 0 : getStudentClassList.size();
    }

    /**
     * Holder for TYPE_ONE rows; its six views are looked up once in the constructor, so binding
     * does no view lookups.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_course_score_item;
        TextView tv_course_name_item;
        TextView tv_grade_rank_item;
        TextView tv_clazz_rank_item;
        TextView tv_class_first_item;
        TextView tv_clazz_average_item;

        MyHolder(final View itemView) {
            super(itemView);
            tv_course_score_item = itemView.findViewById(R.id.tv_course_score_item);
            tv_course_name_item = itemView.findViewById(R.id.tv_course_name_item);
            tv_grade_rank_item = itemView.findViewById(R.id.tv_grade_rank_item);
            tv_clazz_rank_item = itemView.findViewById(R.id.tv_clazz_rank_item);
            tv_class_first_item = itemView.findViewById(R.id.tv_class_first_item);
            tv_clazz_average_item = itemView.findViewById(R.id.tv_clazz_average_item);

        }

    }

    /**
     * Holder for TYPE_TWO rows. The first six views use the same ids as MyHolder, and the six
     * _type views hold the level half of the row.
     */
    class MyHolder1 extends RecyclerView.ViewHolder {
        TextView tv_course_score_item;
        TextView tv_course_name_item;
        TextView tv_grade_rank_item;
        TextView tv_clazz_rank_item;
        TextView tv_class_first_item;
        TextView tv_clazz_average_item;
        TextView tv_course_score_item_type;
        TextView tv_course_name_item_type;
        TextView tv_grade_rank_item_type;
        TextView tv_clazz_rank_item_type;
        TextView tv_class_first_item_type;
        TextView tv_clazz_average_item_type;


        MyHolder1(final View itemView) {
            super(itemView);
            tv_course_score_item = itemView.findViewById(R.id.tv_course_score_item);
            tv_course_name_item = itemView.findViewById(R.id.tv_course_name_item);
            tv_grade_rank_item = itemView.findViewById(R.id.tv_grade_rank_item);
            tv_clazz_rank_item = itemView.findViewById(R.id.tv_clazz_rank_item);
            tv_class_first_item = itemView.findViewById(R.id.tv_class_first_item);
            tv_clazz_average_item = itemView.findViewById(R.id.tv_clazz_average_item);

            tv_course_score_item_type = itemView.findViewById(R.id.tv_course_score_item_type);
            tv_course_name_item_type = itemView.findViewById(R.id.tv_course_name_item_type);
            tv_grade_rank_item_type = itemView.findViewById(R.id.tv_grade_rank_item_type);
            tv_clazz_rank_item_type = itemView.findViewById(R.id.tv_clazz_rank_item_type);
            tv_class_first_item_type = itemView.findViewById(R.id.tv_class_first_item_type);
            tv_clazz_average_item_type = itemView.findViewById(R.id.tv_clazz_average_item_type);

        }

    }


    public interface OnItemClickListener {
        void onClick(int position);
    }
}
