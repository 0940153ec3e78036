/*
 * Draws a radar chart from a label-to-count map. It draws four concentric polygon rings, one spoke
 * per entry, each label just outside the rings, and a half-transparent polygon whose corner on
 * each spoke sits at that count divided by the largest count. setMap copies the map into parallel
 * labels and values lists in the map's iteration order, which sets the clockwise order of spokes
 * from the top. Each setter stores its value and calls invalidate, so the next onDraw uses it.
 */
package cc.cybenia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Radar chart: one axis per map entry (label, count), counts scaled to the largest one.
 */
public class RadoView extends View {

    private int webColor = Color.GRAY, lineColor = Color.GRAY, textColor = Color.BLACK, valueColor = Color.BLUE;
    /**
     * Upper bound in pixels on the chart radius; onDraw also keeps the radius within half the
     * view's width and half its height.
     */
    private float maxRadius = 180;
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> values = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadoView(Context context) {
        super(context);
    }

    public RadoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int webColor, int lineColor, int textColor, int valueColor) {
        this.webColor = webColor;
        this.lineColor = lineColor;
        this.textColor = textColor;
        this.valueColor = valueColor;
        invalidate();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        invalidate();
    }

    public void setMap(Map<String, Integer> map) {
        labels.clear();
        values.clear();
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            labels.add(e.getKey());
            // A null count is stored as 0, which puts that corner at the centre.
            values.add(e.getValue() == null ? 0 : e.getValue());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = labels.size();
        if (n == 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // A 300×500 view with maxRadius 180 gives r = min(180, min(150, 250)) = 150.
        float r = Math.min(maxRadius, Math.min(cx, cy));
        // Spokes are evenly spaced: 5 entries give 2π/5, which is 72 degrees apart.
        double step = 2 * Math.PI / n;
        // Starting at 1 keeps the later division safe when every count is 0; every value corner
        // then sits at the centre.
        int max = 1;
        for (int v : values) {
            max = Math.max(max, v);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColor);
        for (int ring = 1; ring <= 4; ring++) {
            // Rings at 1/4, 2/4, 3/4 and the full radius, all regular because no scale list is
            // passed.
            canvas.drawPath(polygon(cx, cy, r * ring / 4, step, null, 1), paint);
        }
        paint.setColor(lineColor);
        for (int i = 0; i < n; i++) {
            canvas.drawLine(cx, cy, x(cx, r, step, i), y(cy, r, step, i), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = paint.getFontSpacing();
        for (int i = 0; i < n; i++) {
            String[] lines = labels.get(i).split("\r?\n");
            // Labels are centred one line height beyond the outer ring. A multi-line label is
            // moved up by half its extra lines, so the block stays centred on that point.
            float tx = x(cx, r + lineHeight, step, i);
            float ty = y(cy, r + lineHeight, step, i) - lineHeight * (lines.length - 1) / 2f;
            for (int k = 0; k < lines.length; k++) {
                canvas.drawText(lines[k], tx, ty + k * lineHeight, paint);
            }
        }
        paint.setColor(valueColor);
        // Half transparency lets the rings and spokes show through the value polygon; alpha is set
        // back afterwards.
        paint.setAlpha(128);
        canvas.drawPath(polygon(cx, cy, r, step, values, max), paint);
        paint.setAlpha(255);
    }

    private Path polygon(float cx, float cy, float r, double step, List<Integer> scale, int max) {
        Path path = new Path();
        for (int i = 0; i < labels.size(); i++) {
            // A null scale gives a regular ring. Otherwise, counts of 3 with max 6 put the corner
            // at r/2; r * scale.get(i) is float math, so the division is not truncated.
            float ri = scale == null ? r : r * scale.get(i) / max;
            if (i == 0) {
                path.moveTo(x(cx, ri, step, i), y(cy, ri, step, i));
            } else {
                path.lineTo(x(cx, ri, step, i), y(cy, ri, step, i));
            }
        }
        path.close();
        return path;
    }

    /**
     * Angle 0 points straight up and angles grow clockwise: x uses sin, and y subtracts cos
     * because screen y grows downward.
     */
    private static float x(float cx, float r, double step, int i) {
        return (float) (cx + r * Math.sin(step * i));
    }

    private static float y(float cy, float r, double step, int i) {
        return (float) (cy - r * Math.cos(step * i));
    }
}
