package com.android.idcl.preschool.picasso;

import android.view.animation.Interpolator;

/**
 * Damped spring: overshoots and settles on 1. A smaller amplitude damps faster and a larger
 * frequency bounces more often.
 */
public class SpringInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public SpringInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time));
    }
}
