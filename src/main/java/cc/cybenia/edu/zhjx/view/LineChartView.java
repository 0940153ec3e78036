/*
 * Plots exam rankings either as a line chart or as a rank scale. rankingGraphs, max, min and
 * examID are public fields set by the caller before drawBrokenLine. Both modes share the y
 * mapping, so the scale drawn in a narrow view lines up with a chart of the same height and range.
 * Nothing is drawn for a null or empty array.
 */
package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cc.cybenia.edu.zhjx.bean.RankingGraph;

/**
 * Ranking line chart, rank 1 at the top. A view at least a quarter as wide as it is tall draws the
 * line with one slot per exam (rank above each point, exam name below, exam examID highlighted);
 * a narrower one draws the rank scale for it.
 */
public class LineChartView extends View {

    public RankingGraph[] rankingGraphs;
    /**
     * max and min give the rank range mapped to the chart's height.
     */
    public int max, min, examID;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call after setting the public fields; the fields alone do not trigger a redraw.
     */
    public void drawBrokenLine() {
        requestLayout();
        invalidate();
    }

    /**
     * Maps rank linearly, with min at the top. For example, min 1, max 11, top 40, bottom 240 and
     * rank 6 give 40 + 200*5/10 = 140. Equal max and min put every point at mid-height and avoid
     * dividing by zero.
     */
    private float y(int rank, float top, float bottom) {
        if (max == min) {
            return (top + bottom) / 2;
        }
        return top + (bottom - top) * (rank - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rankingGraphs == null || rankingGraphs.length == 0) {
            return;
        }
        int w = getWidth(), h = getHeight();
        // Text size grows with the height, with at least 10px.
        paint.setTextSize(Math.max(h / 25f, 10));
        float text = paint.getFontSpacing();
        // Two text lines of margin at each end leave room for the rank labels above the points and
        // the exam names below.
        float top = text * 2, bottom = h - text * 2;
        paint.setStrokeWidth(Math.max(h / 200f, 2));
        // A 40x300 view has 160 < 300, so it draws the scale, not the line.
        if (w * 4 < h) {
            paint.setColor(Color.parseColor("#999999"));
            canvas.drawLine(w - 1, top - text, w - 1, bottom + text, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            int last = Integer.MIN_VALUE;
            for (int k = 0; k <= 4; k++) {
                // Five evenly spaced ranks are drawn from min to max. With min 1 and max 2,
                // rounding gives 1,1,2,2,2, and last skips the repeats, so only 1 and 2 are drawn.
                int rank = Math.round(min + (max - min) * k / 4f);
                if (rank != last) {
                    canvas.drawText(String.valueOf(rank), w - text / 2, y(rank, top, bottom) + text / 3, paint);
                    last = rank;
                }
            }
            return;
        }
        int n = rankingGraphs.length;
        // n points are spread over n+1 slots so none sits on an edge; 3 exams in a 400px width go
        // at x = 100, 200 and 300.
        float slot = w / (n + 1f);
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            float x = slot * (i + 1), y = y(rankingGraphs[i].ranking, top, bottom);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        // The line is stroked; the dots and text below are filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#3F8CFF"));
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            RankingGraph g = rankingGraphs[i];
            float x = slot * (i + 1), y = y(g.ranking, top, bottom);
            paint.setColor(Color.parseColor(g.examId == examID ? "#FF9900" : "#3F8CFF"));
            canvas.drawCircle(x, y, text / 4, paint);
            canvas.drawText(String.valueOf(g.ranking), x, y - text / 2, paint);
            paint.setColor(Color.parseColor("#666666"));
            if (g.examName != null) {
                canvas.drawText(g.examName, x, h - text / 2, paint);
            }
        }
    }
}
