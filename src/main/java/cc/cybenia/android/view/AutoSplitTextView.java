/*
 * Inserts its own line breaks before each measure, so a line breaks at whatever character first
 * overflows the available width. onMeasure keeps the caller's text in raw and its own broken
 * output in shown. When getText still equals shown, it treats the text as its own output and
 * splits raw again, so a width change re-breaks the original text rather than the already broken
 * one.
 */
package cc.cybenia.android.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that breaks its lines at any character that fills the width, so mixed Chinese and
 * Latin text fills each line instead of wrapping at word boundaries.
 */
public class AutoSplitTextView extends TextView {

    private String raw, shown;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        String text = getText().toString();
        // Any text that differs from the last output counts as new text from the caller.
        if (!text.equals(shown)) {
            raw = text;
        }
        // Splitting needs a known width; with UNSPECIFIED mode, no room after padding, or empty
        // text, the text is left as set.
        if (width > 0 && !TextUtils.isEmpty(raw) && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            shown = split(raw, getPaint(), width);
            // setText runs only when the result changed, which avoids a fresh text change and
            // layout request on every measure.
            if (!shown.equals(text)) {
                setText(shown);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static String split(String text, Paint paint, float width) {
        StringBuilder sb = new StringBuilder();
        // \r is dropped, and split with -1 keeps trailing empty strings, so existing breaks
        // survive, including blank lines.
        String[] lines = text.replaceAll("\r", "").split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            String line = lines[i];
            float used = 0;
            for (int k = 0; k < line.length(); k++) {
                char c = line.charAt(k);
                float w = paint.measureText(String.valueOf(c));
                // used > 0 puts at least one char on each line, so a char wider than the width
                // gets a line of its own. With width 100 and chars 30 wide, the fourth char (90 +
                // 30 > 100) starts a new line.
                if (used + w > width && used > 0) {
                    sb.append('\n');
                    used = 0;
                }
                sb.append(c);
                used += w;
            }
        }
        return sb.toString();
    }
}
