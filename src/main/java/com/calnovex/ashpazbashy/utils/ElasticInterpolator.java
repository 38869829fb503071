package com.calnovex.ashpazbashy.utils;

import android.view.animation.Interpolator;

/**
 * Elastic bounce: overshoots the end value and swings around it until it settles at 1.
 * A smaller amplitude settles faster; a larger frequency swings more often.
 */
public class ElasticInterpolator implements Interpolator {

    private double amplitude;
    private double frequency;

    public ElasticInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-Math.exp(-time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
