/*
 * Animates a capital letter or a number being drawn into an offscreen bitmap, one small increment
 * per frame. The constructor chooses a stroke table with setCharShape, loads its first row through
 * initShape and posts an invalidate. From then on each onDraw paints the bitmap and calls
 * stepAnimation, which draws one increment and posts the next invalidate until the last row of the
 * last digit is done. A row describes a straight line cut into equal steps, an oval arc redrawn
 * with a wider sweep each frame, or a curve traced along a circle; the row cursor and step counter
 * are static fields of the class.
 */
package com.android.idcl.preschool.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import app.sound.AppConfig;
import app.sound.AppUtils;

public class CharDisplay extends View {

    // ── Drawing state ─────────────────────────────────────────────────────────

    private Canvas  canvas;
    /**
     * Offscreen image that keeps every stroke drawn so far; canvas draws into it and bitmapPaint
     * copies it to the screen.
     */
    private Bitmap  bitmap;
    private Paint   bitmapPaint;
    private Paint   paint;
    private Path    path;

    // ── Shape data ────────────────────────────────────────────────────────────

    static int arcType       = 1;
    static int lineType      = 0;
    static int curveFlagValue = 0;
    static int segmentIndex  = 0;
    static int shapeKind     = 0;

    /**
     * Oval used by drawArc for curveFlagValue arcs; when a segment's start and end coincide it
     * keeps its previous value.
     */
    RectF   arcBounds;
    /**
     * Current stroke table: one row per segment, columns 0 to 4 holding type and end points and
     * the rest holding line or arc values.
     */
    int[][] shapeData;

    int charType;
    /**
     * Row of the stroke table being drawn: the letter index, or the digit now in progress.
     */
    int charIndex;
    int charCode;
    int shapeId;
    /**
     * Per-style value from STYLE_OFFSETS used to place the second digit.
     */
    int charOffset;

    // ── Animation state ───────────────────────────────────────────────────────

    static int step        = 0;
    /**
     * Cursor within the segment: 0 opens it, then it counts frames for lines; arcs hold it until
     * it is set to 99 to end them.
     */
    static int segmentType = 0;

    Handler  handler;
    Runnable invalidateTask;

    /**
     * running goes false after the final segment, stopping the loop; shifted is true while a
     * second digit is still to come.
     */
    boolean running;
    boolean shifted;
    boolean slowMode;

    /**
     * Arc values from shapeData columns 5 to 8: degrees per frame, running total, limit and
     * current angle.
     */
    int sweepStep;
    int sweepAngle;
    int sweepLimit;
    int startAngle;
    /**
     * Frames per line; stepFactor below is its reciprocal.
     */
    int lineSteps;

    float stepFactor;
    /**
     * Bitmap width, halved to find where the second digit goes.
     */
    int   viewWidth;
    float shiftX;

    private float lastX;
    /**
     * Last point accepted into the path, the reference for the 4 px test in smoothLineTo.
     */
    private float lastY;

    /**
     * End points of the current segment, shapeData columns 1 to 4.
     */
    int startX;
    int startY;
    int endX;
    int endY;

    // ── Construction ──────────────────────────────────────────────────────────

    /**
     * Sets up a width x height bitmap to draw into and starts drawing the character at once.
     * charType 0 is a capital letter, with charCode its index (0 for A); charType 1 is a number,
     * with charCode the number itself. A two-digit number draws its first digit and then, shifted
     * right, its second; 100 draws nothing. slowMode waits 200 ms between steps.
     */
    public CharDisplay(Context context, int width, int height, int charType, int charCode, int shapeId,
            boolean slowMode) {
        super(context);
        // Drawing goes into this bitmap, so later frames add to earlier ones; it keeps this size
        // whatever the view's later size.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(10);
        // Tied to the Looper of the thread building the view; every redraw is posted through it.
        handler = new Handler();
        viewWidth = width;
        this.charType = charType;
        this.charCode = charCode;
        this.shapeId = shapeId;
        this.slowMode = slowMode;
        if (charType == 1) {
            // The first digit comes first; shifted tells stepAnimation a second digit follows
            charIndex = AppUtils.getDigitAt(charCode, 1);
            shifted = charCode > 9 && charCode < 100;
        } else {
            charIndex = charCode;
            shifted = false;
        }
        // initShape reads shapeData row 0, so the table must be chosen first.
        setCharShape();
        initShape();
        running = true;
        // The posted invalidate makes the view draw, and onDraw calls stepAnimation for the first
        // frame.
        scheduleRedraw();
    }

    // ── Core animation state machine ──────────────────────────────────────────

    private void stepAnimation() {

        // Draws one increment and posts the next redraw; returning without posting ends the loop,
        // as happens when running is false or charCode is 100.
        if (!running
                || charCode == 100) {
            return;
        }

        // ── Start of stroke ───────────────────────────────────────────────────
        if (step == 0) {
            moveToPoint(startX, startY);
            ++step;
        }

        // ── Segment drawing ───────────────────────────────────────────────────
        else {

            // A line is done once step passes lineSteps, e.g. lineSteps 3 draws at steps 1 to 3
            // and finishes at step 4; any row that is neither a line nor an arc also finishes here
            // at once.
            if (segmentType != lineType
                    || step > lineSteps) {

                // An arc is done only when its sweep has set step to 99.
                if (segmentType != arcType
                        || step == 99) {

                    // ── End of segment — finish current stroke ────────────────
                    if (segmentType != arcType
                            || shapeKind != curveFlagValue) {
                        // Arcs painted with drawArc leave no path to close; every other segment's
                        // path is completed and painted here.
                        finishStroke();
                    }

                    // ── Advance to next segment ───────────────────────────────
                    ++segmentIndex;

                    // More rows remain: load the next one, whose path opens at its next step 0.
                    if (segmentIndex < shapeData.length) {

                        // ── Initialise next segment ───────────────────────────
                        step       = 0;
                        sweepAngle = 0;

                        segmentType = shapeData[segmentIndex][0];
                        startX      = shapeData[segmentIndex][1];
                        startY      = shapeData[segmentIndex][2];
                        endX        = shapeData[segmentIndex][3];
                        endY        = shapeData[segmentIndex][4];

                        if (segmentType == lineType) {

                            lineSteps  = shapeData[segmentIndex][5];
                            stepFactor = 1.0f / lineSteps;

                            scheduleRedraw();

                        } else {

                            if (segmentType == arcType) {

                                sweepStep  = shapeData[segmentIndex][5];
                                startAngle = shapeData[segmentIndex][6];
                                shapeKind  = shapeData[segmentIndex][7];
                                sweepLimit = shapeData[segmentIndex][8];

                                if (shapeKind == curveFlagValue) {

                                    // Example: start (40,20), end (40,100) gives 40 and bounds
                                    // (0,20,80,100), a circle whose vertical diameter joins the
                                    // points; integer division drops half a pixel on odd
                                    // distances.
                                    int halfX = (endY - startY) / 2;

                                    if (halfX > 0) {
                                        arcBounds = new RectF(
                                                startX - halfX, startY,
                                                startX + halfX, endY);

                                    } else if (halfX < 0) {
                                        arcBounds = new RectF(
                                                endX - Math.abs(halfX), endY,
                                                startX + Math.abs(halfX), startY);
                                    }

                                    // Horizontal pairs take the radius from the x distance; if
                                    // both distances are zero, arcBounds is left unchanged.
                                    if (halfX == 0) {

                                        halfX = (endX - startX) / 2;

                                        if (halfX > 0) {
                                            arcBounds = new RectF(
                                                    startX, startY - halfX,
                                                    endX,   endY + halfX);

                                        } else if (halfX < 0) {
                                            arcBounds = new RectF(
                                                    endX,              endY - Math.abs(halfX),
                                                    startX, startY + Math.abs(halfX));
                                        }
                                    }
                                }
                            }

                            scheduleRedraw();
                        }

                    } else if (charType == 1
                            && charCode > 9
                            && charCode < 100
                            && shifted) {

                        // ── Two-digit number: shift to second digit ───────────
                        shiftX = viewWidth / 2.0f - charOffset;

                        // Example: width 400 and charOffset 60 give a shift of 140; the
                        // translation stays on the canvas for all later strokes of the second
                        // digit.
                        canvas.translate(shiftX, 0);

                        shifted   = false;
                        // The second digit's table replaces shapeData and the cursor restarts at
                        // its first row.
                        charIndex = AppUtils.getDigitAt(charCode, 2);

                        setCharShape();
                        initShape();
                        scheduleRedraw();
                        scheduleRedraw();

                    } else {

                        // ── Character complete ────────────────────────────────
                        running = false;

                        // This redraw paints the finished bitmap, and its stepAnimation returns at
                        // once because running is false.
                        scheduleRedraw();
                        return;
                    }
                    // A frame that switches to a new segment or digit draws nothing; drawing
                    // resumes on the next frame.
                    return;
                }
            }

            // ── Mid-segment drawing ───────────────────────────────────────────
            if (segmentType == lineType) {

                // ── Draw line segment ─────────────────────────────────────────
                float targetX = startX + step * stepFactor * (endX - startX);
                float targetY = startY + step * stepFactor * (endY - startY);

                // Interpolated target: from (0,0) to (30,60) with lineSteps 3, step 1 aims at
                // (10,20) and step 3 reaches (30,60).
                smoothLineTo(targetX, targetY);
                ++step;

            } else if (segmentType == arcType) {

                if (shapeKind == curveFlagValue) {

                    // ── Arc caps ──────────────────────────────────────────────
                    canvas.drawArc(
                            arcBounds, startAngle, sweepAngle, false, paint);

                    // Earlier arcs stay on the bitmap, so each wider sweep covers the last; with
                    // sweepStep 45 and sweepLimit 90, sweeps 0, 45 and 90 are drawn, then 135
                    // passes the limit and step 99 ends the arc next frame.
                    sweepAngle += sweepStep;

                    if (sweepAngle > sweepLimit) {
                        step = 99;
                    }

                } else {

                    // ── Polycurve segment ─────────────────────────────────────
                    int radius;
                    int centerX;
                    int centerY;

                    // Circle whose diameter joins start and end, centred at their midpoint; the x
                    // distance is used when nonzero, otherwise the y distance with the centre's x
                    // at endX. Example: (200,50) to (200,150) gives radius 50 and centre
                    // (200,100).
                    radius = Math.abs((endX - startX) / 2);

                    if (radius > 0) {
                        centerX = startX - radius;
                        centerY = startY;

                        if (startX < endX) {
                            centerX = startX + radius;
                        }

                    } else {

                        radius  = Math.abs((endY - startY) / 2);
                        centerX = endX;
                        centerY = startY + radius;

                        if (startY > endY) {
                            centerY = endY + radius;
                        }
                    }

                    // ── Calculate point on circle (degrees to radians, pi as 3.14)
                    double angleRad = startAngle
                            * 0.017444444444444446;

                    float pointX = (float) (Math.cos(angleRad) * radius + centerX);
                    float pointY = (float) (radius * Math.sin(angleRad) + centerY);

                    // At the first point, unless it lies on the start's x or y, a new path opens
                    // there; every later point extends the path. startAngle falls by sweepStep
                    // each frame while sweepAngle counts the total, and passing sweepLimit sets
                    // step 99.
                    if (sweepAngle == 0
                            && startX != pointX
                            && startY != pointY) {

                        moveToPoint(pointX, pointY);

                        startAngle -= sweepStep;
                        sweepAngle += sweepStep;

                    } else {

                        smoothLineTo(pointX, pointY);

                        startAngle -= sweepStep;
                        sweepAngle += sweepStep;

                        if (sweepAngle > sweepLimit) {
                            step = 99;
                        }
                    }
                }
            }
        }

        scheduleRedraw();
    }

    // ── Draw helpers ──────────────────────────────────────────────────────────

    private void smoothLineTo(float targetX, float targetY) {

        // Adds a quadratic piece using the last accepted point as control and ending halfway to
        // the target, then repaints the whole path; when both distances are under 4 px nothing
        // changes, so small steps build up until one clears the threshold.
        float dx = Math.abs(targetX - lastX);
        float dy = Math.abs(targetY - lastY);

        if (dx >= 4.0f || dy >= 4.0f) {

            float midX = (targetX + lastX) / 2.0f;
            float midY = (targetY + lastY) / 2.0f;

            path.quadTo(lastX, lastY, midX, midY);

            lastX = targetX;
            lastY = targetY;

            canvas.drawPath(path, paint);
        }
    }

    private void moveToPoint(float x, float y) {

        // Drops the old path and makes this point the start of the new one and the reference for
        // smoothLineTo.
        path.reset();
        path.moveTo(x, y);

        lastX = x;
        lastY = y;
    }

    private void finishStroke() {

        // quadTo pieces end at midpoints, so this line completes the stroke to the last accepted
        // point before it is painted and cleared.
        path.lineTo(lastX, lastY);
        canvas.drawPath(path, paint);
        path.reset();
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public void initShape() {

        // Points the cursor at row 0 and loads its columns; shapeData needs at least one row. Line
        // rows use column 5 as their step count, arc rows use columns 5 to 8.
        path         = new Path();
        segmentIndex = 0;
        step         = 0;
        sweepAngle   = 0;

        segmentType = shapeData[0][0];
        startX      = shapeData[0][1];
        startY      = shapeData[0][2];
        endX        = shapeData[0][3];
        endY        = shapeData[0][4];

        if (segmentType == lineType) {

            lineSteps  = shapeData[0][5];
            stepFactor = 1.0f / lineSteps;

        } else if (segmentType == arcType) {

            sweepStep  = shapeData[0][5];
            startAngle = shapeData[0][6];
            shapeKind  = shapeData[0][7];
            sweepLimit = shapeData[0][8];

            if (shapeKind == curveFlagValue) {

                // Oval rules match those for later rows: vertical pairs first, then horizontal
                // ones.
                int halfX = (endY - startY) / 2;

                if (halfX > 0) {
                    arcBounds = new RectF(
                            startX - halfX, startY,
                            startX + halfX, endY);

                } else if (halfX < 0) {
                    arcBounds = new RectF(
                            endX - Math.abs(halfX), endY,
                            startX + Math.abs(halfX), startY);
                }

                if (halfX == 0) {

                    halfX = (endX - startX) / 2;

                    if (halfX > 0) {
                        arcBounds = new RectF(
                                startX, startY - halfX,
                                endX,   endY + halfX);

                    } else if (halfX < 0) {
                        arcBounds = new RectF(
                                endX,              endY - Math.abs(halfX),
                                startX, startY + Math.abs(halfX));
                    }
                }
            }
        }
    }

    public void scheduleRedraw() {
        // Every call posts a new Runnable that invalidates the view, 200 ms later in slowMode and
        // otherwise as soon as the handler reaches it.
        invalidateTask = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
        handler.postDelayed(invalidateTask, slowMode ? 200 : 0);
    }

    /**
     * Shows the bitmap as it stood after the previous step, then advances one step, so each
     * increment appears a frame later.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        stepAnimation();
    }

    /**
     * Only passes the change on; the bitmap is not resized.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // ── Character shape lookup ────────────────────────────────────────────────

    public void setCharShape() {

        // Chooses the stroke table by shapeId and takes its [charType][charIndex] entry plus the
        // matching offset; any shapeId not listed uses style 1.
        if (shapeId == AppConfig.STYLE_0) {
            shapeData  = AppConfig.STROKES_STYLE_0[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[0];

        } else if (shapeId == AppConfig.STYLE_6) {
            shapeData  = AppConfig.STROKES_STYLE_6[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[6];

        } else if (shapeId == AppConfig.STYLE_5) {
            shapeData  = AppConfig.STROKES_STYLE_5[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[5];

        } else if (shapeId == AppConfig.STYLE_4) {
            shapeData  = AppConfig.STROKES_STYLE_4[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[4];

        } else if (shapeId == AppConfig.STYLE_3) {
            shapeData  = AppConfig.STROKES_STYLE_3[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[3];

        } else if (shapeId == AppConfig.STYLE_2) {
            shapeData  = AppConfig.STROKES_STYLE_2[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[2];

        } else {
            shapeData  = AppConfig.STROKES_STYLE_1[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[1];
        }
    }
}
