/*
 * Plays a 500 ms flip between two views by turning the transformation matrix around the Y axis
 * through the view's centre. The angle runs as 180 times the interpolated time; at the halfway
 * point the front view is hidden, the back view is shown, and the angle is shifted back by 180.
 * With forward set, the first half turns from 0 to -90 degrees and the second from 90 to 0.
 * swapViews swaps the roles and turns off the negation for the return flip. The camera and centre
 * are set in initialize, which must run before applyTransformation.
 */
package com.android.idcl.preschool.picasso;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private Camera camera;

    private View frontView;
    private View backView;

    private float centerX;
    private float centerY;

    private boolean forward = true;

    public FlipAnimation(View frontView, View backView) {
        this.frontView = frontView;
        this.backView = backView;

        setDuration(500);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void swapViews() {
        this.forward = false;

        View swap = this.backView;
        this.backView = this.frontView;
        this.frontView = swap;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Converting to radians and back just gives degrees = 180 * time, so for example time 0.25
        // gives 45 degrees.
        final double radians = Math.PI * interpolatedTime;
        float degrees = (float) (180.0 * radians / Math.PI);

        // At time 0.75 the angle becomes 135 - 180 = -45; the views switch at 0.5, when the view
        // is edge-on.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180.f;

            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        }

        if (forward) {
            degrees = -degrees;
        }

        final Matrix matrix = t.getMatrix();

        camera.save();
        // Depth grows with the angle's size, peaking at 180 units at 90 degrees, so the view
        // recedes as it turns.
        camera.translate(0, 0, Math.abs(degrees) * 2.0f);
        camera.getMatrix(matrix);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Shifting to the origin before the rotation and back after it makes the flip pivot on the
        // view's centre.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.centerX = (float) (width / 2);
        this.centerY = (float) (height / 2);
        this.camera = new Camera();
    }
}
