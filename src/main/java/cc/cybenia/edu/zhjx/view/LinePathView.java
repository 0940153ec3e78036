/*
 * Signature pad. Finished strokes are kept on a white off-screen bitmap, and the stroke in
 * progress stays in path. onDraw paints the bitmap and then the live path. A touch down starts a
 * stroke, a move extends it and sets touched, and a lift commits it to the bitmap. clear wipes the
 * pad, drawBima loads a saved image, and save writes a PNG, optionally cropped to the ink plus a
 * margin.
 */
package cc.cybenia.edu.zhjx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: strokes go onto cachebBitmap (white), which save() writes out as a PNG.
 */
public class LinePathView extends View {

    /**
     * Replaced on every size change; save and drawBima read it directly.
     */
    public Bitmap cachebBitmap;
    private Canvas cacheCanvas;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set only by a move, so a tap without movement does not count as drawing.
     */
    private boolean touched;
    private OnPathClickListener listener;

    public LinePathView(Context context) {
        super(context);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap old = cachebBitmap;
        // createBitmap rejects zero sizes, hence the 1x1 minimum. The old bitmap is copied
        // unscaled at the top left, so strokes survive a resize but are cut off when the pad
        // shrinks.
        cachebBitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cachebBitmap);
        // The white fill matters: crop treats only exactly white pixels as blank.
        cacheCanvas.drawColor(Color.WHITE);
        if (old != null) {
            cacheCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cachebBitmap != null) {
            canvas.drawBitmap(cachebBitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                touched = true;
                if (listener != null) {
                    // The listener is called with true on every move event, not just once.
                    listener.onClick(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                if (cacheCanvas != null) {
                    // The stroke is committed to the bitmap, then reset so onDraw does not draw it
                    // twice.
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    /** True once something has been drawn since the last clear(). */
    public boolean getTouched() {
        return touched;
    }

    public void clear() {
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(Color.WHITE);
        }
        path.reset();
        touched = false;
        invalidate();
    }

    /** Draws a saved signature back onto the pad, scaled to fit it. */
    public void drawBima(Bitmap bitmap) {
        if (cacheCanvas == null || bitmap == null) {
            return;
        }
        // The pad is cleared, then the image is stretched to the full bitmap size without keeping
        // its aspect ratio. touched is left unchanged.
        cacheCanvas.drawColor(Color.WHITE);
        cacheCanvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, cachebBitmap.getWidth(), cachebBitmap.getHeight(), true), 0, 0, null);
        invalidate();
    }

    /**
     * Writes the pad to path as PNG and returns the written bitmap; with clearBlank the white
     * margin is cut off, leaving blank pixels around the strokes.
     */
    public Bitmap save(String path, boolean clearBlank, int blank) throws IOException {
        // Without clearBlank, the live bitmap itself is written and returned.
        Bitmap bitmap = clearBlank ? crop(cachebBitmap, blank) : cachebBitmap;
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        // The stream is closed even when compress throws. An IOException from opening the file
        // goes to the caller.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return bitmap;
    }

    private static Bitmap crop(Bitmap bp, int blank) {
        int w = bp.getWidth(), h = bp.getHeight();
        // The bounds start inverted so any non-white pixel tightens them. If right is still -1
        // afterwards, the bitmap is all white and is returned uncropped.
        int left = w, top = h, right = -1, bottom = -1;
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bp.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                // The comparison is exact against opaque white, so antialiased grey edges count as
                // ink.
                if (row[x] != Color.WHITE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bp;
        }
        // The margin is clamped to the edges. Ink spanning x 50..150 with a blank of 20 in a
        // 300-wide bitmap is cropped to x 30..170, a width of 141.
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(w - 1, right + blank);
        bottom = Math.min(h - 1, bottom + blank);
        return Bitmap.createBitmap(bp, left, top, right - left + 1, bottom - top + 1);
    }

    public void setOnItemClickListener(OnPathClickListener listener) {
        this.listener = listener;
    }

    public interface OnPathClickListener {
        void onClick(boolean isOnClick);
    }
}
