/*
 * Animates a capital letter or a number being drawn stroke by stroke into an offscreen bitmap, one
 * increment per frame, with an optional spoken sound at the end. The constructor picks the stroke
 * table with setCharShape, loads its first row with initShape and posts an invalidate. Each onDraw
 * then paints the bitmap and calls stepAnimation, which draws one increment and posts the next
 * invalidate, so the loop runs until stepAnimation stops posting. Each shapeData row is one
 * segment: a line split into equal steps, an oval arc drawn with a growing sweep, or a curve
 * traced point by point around a circle.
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
import app.sound.SoundPlayer;

public class CharAnimator extends View {
    // ============ Shared animation state ============
    static int shapeKind = 0;
    /**
     * lineType, arcType and curveFlagValue are the codes matched against shapeData columns 0 and
     * 7; segmentIndex, step, segmentType and shapeKind are the drawing cursor, and being static
     * one set of them serves every CharAnimator.
     */
    static int arcType = 1;
    static int curveFlagValue = 0;
    static int lineType = 0;
    static int segmentIndex = 0;
    static int step = 0;
    static int segmentType = 0;

    // ============ Canvas ============
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint bitmapPaint;
    private Paint paint;

    // ============ Shape Data ============
    int[][] shapeData;
    /**
     * Oval given to drawArc for curveFlagValue arcs, rebuilt from the segment's end points; a
     * segment whose start and end coincide leaves the previous oval in place.
     */
    RectF arcBounds;
    /**
     * Sound ids indexed [charType][...], assigned by the caller and read only when a character
     * finishes in slowMode with speaking on.
     */
    public int[][] soundIds;
    /**
     * Bitmap width, used to place the second digit of a two-digit number.
     */
    int viewWidth;

    // ============ Position ============
    float shiftX;
    /**
     * Arc values from shapeData columns 5 to 8: sweepStep is the degrees added per frame,
     * sweepLimit the total after which the arc ends, sweepAngle the running total, and startAngle
     * the current angle of a traced curve.
     */
    int startAngle;
    int sweepLimit;
    int sweepStep;
    int sweepAngle;
    /**
     * End points of the current segment, from shapeData columns 1 to 4.
     */
    int startX, startY;
    int endX, endY;

    // ============ State ============
    Handler handler;
    Runnable invalidateTask;
    int charType = 0;
    int charCode;
    /**
     * Row of the stroke table: the letter index, or the digit now being drawn.
     */
    int charIndex;
    int shapeId;
    /**
     * True while a second digit is still to be drawn.
     */
    boolean shifted;
    /**
     * Per-style value from STYLE_OFFSETS, subtracted from half the width when moving to the second
     * digit.
     */
    int charOffset;
    /**
     * Goes false after the last segment, which stops the redraw loop.
     */
    boolean running;
    /**
     * lineSteps is the number of frames a line takes; stepFactor is its reciprocal, the fraction
     * of the line covered per step.
     */
    int lineSteps;
    float stepFactor;
    /**
     * Stroke in progress; lastX/lastY hold the last point accepted into it.
     */
    private Path path;
    private float lastX, lastY;

    boolean slowMode;
    boolean useAltPaint;
    private Paint altPaint;

    /**
     * Sets up a width x height bitmap to draw into and starts drawing the character at once.
     * charType 0 is a capital letter, with charCode its index (0 for A); charType 1 is a number,
     * with charCode the number itself. A two-digit number draws its first digit and then, shifted
     * right, its second; 100 draws nothing. slowMode waits 200 ms between steps and plays the
     * character's sound from soundIds at the end.
     */
    public CharAnimator(Context context, int width, int height, int charType, int charCode, int shapeId,
            boolean slowMode) {
        super(context);
        // Strokes accumulate in this bitmap, so each frame only adds to what earlier frames drew;
        // its size stays as given here.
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
        // Bound to the Looper of the thread that creates the view; every redraw is posted through
        // it.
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
        // setCharShape must run before initShape, which reads row 0 of shapeData.
        setCharShape();
        initShape();
        running = true;
        // The invalidate posted here makes the view draw, and onDraw then calls stepAnimation for
        // the first time.
        scheduleRedraw();
    }

    /**
     * Advances the drawing by one frame and posts the next redraw; returning without posting ends
     * the loop, as happens once running is false or for charCode 100.
     */
    private void stepAnimation() {
        if (!running) return;
        if (charCode == 100) return;

        if (step == 0) {
            moveToPoint(startX, startY);
            step++;
        } else {
            // A line ends once step passes lineSteps, an arc once step is set to 99, and a row of
            // any other type ends at once; e.g. lineSteps 4 draws at steps 1 to 4 and finishes at
            // step 5, while an arc keeps step at 1 until its sweep passes sweepLimit.
            if ((segmentType != lineType || step > lineSteps) && (segmentType != arcType || step == 99)) {
                // --- Finish current stroke ---
                // Arcs drawn directly with drawArc leave no path to close
                if (!(segmentType == arcType && shapeKind == curveFlagValue)) {
                    finishStroke();
                }
                // The next row's columns are loaded as initShape loads row 0; its path opens on
                // the following frame at step 0.
                segmentIndex++;
                if (segmentIndex < shapeData.length) {
                    // --- Begin next segment ---
                    step = 0;
                    sweepAngle = 0;
                    segmentType = shapeData[segmentIndex][0];
                    startX = shapeData[segmentIndex][1];
                    startY = shapeData[segmentIndex][2];
                    endX = shapeData[segmentIndex][3];
                    endY = shapeData[segmentIndex][4];
                    if (segmentType == lineType) {
                        lineSteps = shapeData[segmentIndex][5];
                        stepFactor = 1.0f / lineSteps;
                        scheduleRedraw();
                        return;
                    } else if (segmentType == arcType) {
                        sweepStep = shapeData[segmentIndex][5];
                        startAngle = shapeData[segmentIndex][6];
                        shapeKind = shapeData[segmentIndex][7];
                        sweepLimit = shapeData[segmentIndex][8];
                        if (shapeKind == curveFlagValue) {
                            // Example: start (100,50), end (100,150) gives radius 50 and bounds
                            // (50,50,150,150), a circle whose vertical diameter joins the two
                            // points; integer division rounds an odd distance toward zero.
                            int radius = (endY - startY) / 2;
                            if (radius > 0) {
                                arcBounds = new RectF(startX - radius, startY, startX + radius, endY);
                            } else if (radius < 0) {
                                radius = Math.abs(radius);
                                arcBounds = new RectF(endX - radius, endY, startX + radius, startY);
                            }
                            // A horizontal pair takes its radius from the x distance instead; if
                            // both distances are zero, arcBounds is left as it was.
                            if (radius == 0) {
                                radius = (endX - startX) / 2;
                                if (radius > 0) {
                                    arcBounds = new RectF(startX, startY - radius, endX, endY + radius);
                                } else if (radius < 0) {
                                    radius = Math.abs(radius);
                                    arcBounds = new RectF(endX, endY - radius, startX, startY + radius);
                                }
                            }
                        }
                    }
                    scheduleRedraw();
                    return;
                } else if (charType == 1 && charCode > 9 && charCode < 100 && shifted) {
                    // Two-digit number: shift the canvas and draw the second digit
                    shiftX = viewWidth / 2.0f - (float) charOffset;
                    canvas.translate(shiftX, 0);
                    shifted = false;
                    // The second digit's strokes replace shapeData and the cursor restarts at
                    // their first row.
                    charIndex = AppUtils.getDigitAt(charCode, 2);
                    setCharShape();
                    initShape();
                    scheduleRedraw();
                    scheduleRedraw();
                    return;
                } else {
                    // --- Animation complete ---
                    running = false;
                    // Numbers use charCode - 1, so 12 plays soundIds[1][11]; letters use their
                    // index, so A plays soundIds[0][0].
                    if (slowMode && AppUtils.getSpeakStatus() == 1) {
                        if (charType == 1) {
                            SoundPlayer.play(soundIds[charType][charCode - 1]);
                        } else {
                            SoundPlayer.play(soundIds[charType][charIndex]);
                        }
                    }
                    // This redraw shows the finished bitmap; the stepAnimation it triggers returns
                    // at once, so nothing more is posted.
                    scheduleRedraw();
                    return;
                }
            }
            // --- Draw segment ---
            if (segmentType == lineType) {
                // Linear interpolation: from (10,20) to (50,20) with lineSteps 4, step 1 targets x
                // 20 and step 4 reaches 50.
                float ex = startX + step * stepFactor * (endX - startX);
                float ey = startY + step * stepFactor * (endY - startY);
                smoothLineTo(ex, ey);
                step++;
            } else if (segmentType == arcType) {
                if (shapeKind == curveFlagValue) {
                    // Arc drawn directly on the canvas
                    if (useAltPaint) {
                        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, altPaint);
                    } else {
                        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
                    }

                    // The bitmap keeps earlier draws, so each wider sweep covers the last; with
                    // sweepStep 30 and sweepLimit 180 sweeps 0 to 180 are drawn, then 210 exceeds
                    // the limit and step 99 ends the arc next frame.
                    sweepAngle += sweepStep;
                    if (sweepAngle > sweepLimit) {
                        step = 99;
                    }
                } else {
                    int semiDim;
                    int arcOx, arcOy;

                    // Traced curve on a circle whose diameter joins start and end, centred at
                    // their midpoint; the x distance is used when nonzero, else the y distance
                    // with the centre's x at endX. Example: (100,100) to (200,100) gives semiDim
                    // 50 and centre (150,100).
                    semiDim = Math.abs((endX - startX) / 2);
                    if (semiDim > 0) {
                        arcOx = startX - semiDim;
                        arcOy = startY;
                        if (startX < endX) {
                            arcOx = startX + semiDim;
                        }
                    } else {
                        semiDim = Math.abs((endY - startY) / 2);
                        arcOx = endX;
                        arcOy = startY + semiDim;
                        if (startY > endY) {
                            arcOy = endY + semiDim;
                        }
                    }

                    // Degrees to radians, with pi taken as 3.14
                    double angleRad = startAngle * 0.017444444444444446;
                    float px = (float) (Math.cos(angleRad) * semiDim + arcOx);
                    float py = (float) (semiDim * Math.sin(angleRad) + arcOy);

                    // On the first point (sweepAngle 0) moveToPoint normally opens a fresh path
                    // there; later points extend it. startAngle falls by sweepStep per frame while
                    // sweepAngle counts the total, and passing sweepLimit sets step 99.
                    if (sweepAngle != 0 || startX == px || startY == py) {
                        smoothLineTo(px, py);
                        startAngle -= sweepStep;
                        sweepAngle += sweepStep;
                        if (sweepAngle > sweepLimit) {
                            step = 99;
                        }
                    } else {
                        moveToPoint(px, py);
                        startAngle -= sweepStep;
                        sweepAngle += sweepStep;
                    }
                }
            }
        }
        scheduleRedraw();
    }

    /**
     * Adds a quadratic piece with the last accepted point as control, ending halfway to the
     * target, then paints the whole path again; moves under 4 px on both axes leave lastX/lastY
     * unchanged, so small steps add up until one clears the threshold.
     */
    private void smoothLineTo(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= 4 || dy >= 4) {
            float midX = (x + lastX) / 2;
            float midY = (y + lastY) / 2;
            path.quadTo(lastX, lastY, midX, midY);
            lastX = x;
            lastY = y;
            if (useAltPaint) {
                canvas.drawPath(path, altPaint);
            } else {
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Opens a new path at the point and makes it the reference for the 4 px test.
     */
    private void moveToPoint(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * quadTo pieces stop at midpoints, so this line carries the path on to the last accepted point
     * before the final paint and the reset for the next stroke.
     */
    private void finishStroke() {
        path.lineTo(lastX, lastY);
        if (useAltPaint) {
            canvas.drawPath(path, altPaint);
        } else {
            canvas.drawPath(path, paint);
        }
        path.reset();
    }

    /**
     * Sets the cursor to row 0 of shapeData and loads its columns; shapeData must hold at least
     * one row. Line rows use column 5 as their step count, arc rows use columns 5 to 8.
     */
    public void initShape() {
        path = new Path();
        segmentIndex = 0;
        step = 0;
        sweepAngle = 0;
        segmentType = shapeData[0][0];
        startX = shapeData[0][1];
        startY = shapeData[0][2];
        endX = shapeData[0][3];
        endY = shapeData[0][4];
        if (segmentType == lineType) {
            lineSteps = shapeData[0][5];
            stepFactor = 1.0f / lineSteps;
        } else if (segmentType == arcType) {
            sweepStep = shapeData[0][5];
            startAngle = shapeData[0][6];
            shapeKind = shapeData[0][7];
            sweepLimit = shapeData[0][8];
            if (shapeKind == curveFlagValue) {
                // Same oval rules as stepAnimation uses for later rows: vertical pairs first, then
                // horizontal.
                int radius = (endY - startY) / 2;
                if (radius > 0) {
                    arcBounds = new RectF(startX - radius, startY, startX + radius, endY);
                } else if (radius < 0) {
                    radius = Math.abs(radius);
                    arcBounds = new RectF(endX - radius, endY, startX + radius, startY);
                }
                if (radius == 0) {
                    radius = (endX - startX) / 2;
                    if (radius > 0) {
                        arcBounds = new RectF(startX, startY - radius, endX, endY + radius);
                    } else if (radius < 0) {
                        radius = Math.abs(radius);
                        arcBounds = new RectF(endX, endY - radius, startX, startY + radius);
                    }
                }
            }
        }
    }

    /**
     * Each call posts a fresh Runnable that invalidates the view, after 200 ms in slowMode and
     * otherwise as soon as the handler runs it.
     */
    public void scheduleRedraw() {
        invalidateTask = new Runnable() {
            public void run() {
                CharAnimator.this.invalidate();
            }
        };
        if (useAltPaint) {
            // Alternate paint redraws without delay
            handler.postDelayed(invalidateTask, 0);
        } else {
            handler.postDelayed(invalidateTask, slowMode ? 200 : 0);
        }
    }

    /**
     * Holds everything drawn so far.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Paints the bitmap as it stood after the previous step, then advances one step, so each
     * step's output appears on the following frame.
     */
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        stepAnimation();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Picks the stroke table by shapeId and takes its [charType][charIndex] entry with the
     * matching offset; any shapeId not matched falls back to style 1.
     */
    public void setCharShape() {
        if (shapeId == AppConfig.STYLE_0) {
            shapeData = AppConfig.STROKES_STYLE_0[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[0];
        } else if (shapeId == AppConfig.STYLE_6) {
            shapeData = AppConfig.STROKES_STYLE_6[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[6];
        } else if (shapeId == AppConfig.STYLE_5) {
            shapeData = AppConfig.STROKES_STYLE_5[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[5];
        } else if (shapeId == AppConfig.STYLE_4) {
            shapeData = AppConfig.STROKES_STYLE_4[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[4];
        } else if (shapeId == AppConfig.STYLE_3) {
            shapeData = AppConfig.STROKES_STYLE_3[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[3];
        } else if (shapeId == AppConfig.STYLE_2) {
            shapeData = AppConfig.STROKES_STYLE_2[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[2];
        } else {
            shapeData = AppConfig.STROKES_STYLE_1[charType][charIndex];
            charOffset = AppConfig.STYLE_OFFSETS[1];
        }
    }

    /**
     * Sets only the field; setCharShape and initShape must follow for the new type to be drawn.
     */
    public void setCharType(int i) {
        charType = i;
    }
}
