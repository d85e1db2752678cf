package com.android.idcl.preschool.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing sheet. Strokes go into the bitmap as the finger moves, so the bitmap always
 * holds what has been drawn or erased so far.
 */
public class DrawingSheet extends View {
    private Bitmap bitmap;
    private Canvas canvas;
    private Path path;
    private Paint bitmapPaint;
    private Paint writePaint;
    private Paint erasePaint;
    // The paint of the current mode, writePaint or erasePaint.
    private Paint paint;

    private float lastX, lastY;

    public DrawingSheet(Context context, int width, int height) {
        super(context);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        writePaint = new Paint();
        writePaint.setAntiAlias(true);
        writePaint.setDither(true);
        writePaint.setColor(Color.BLUE);
        writePaint.setStyle(Paint.Style.STROKE);
        writePaint.setStrokeJoin(Paint.Join.ROUND);
        writePaint.setStrokeCap(Paint.Cap.ROUND);
        writePaint.setStrokeWidth(12);

        erasePaint = new Paint(writePaint);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeWidth(40);

        paint = writePaint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setWriteMode() {
        paint = writePaint;
    }

    public void setEraseMode() {
        paint = erasePaint;
    }

    /** Empties the sheet and goes back to write mode, as the caller's buttons show. */
    public void clear() {
        bitmap.eraseColor(Color.TRANSPARENT);
        paint = writePaint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Erasing is already visible in the bitmap; a CLEAR path here would punch through the
        // window as well.
        if (paint == writePaint) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooth the stroke through the midpoint of the last two touch points.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                canvas.drawPath(path, paint);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                canvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
