/*
 * Maps progress p to (2 + cos(12πp)) / 3: six cosine cycles between 1/3 and 1, e.g. 1 at p = 0 and
 * 1/3 at p = 1/12.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Interpolator;

class WaveInterpolator implements Interpolator {
    final RollerScreen screen;

    WaveInterpolator(RollerScreen screen) { super(); this.screen = screen; }

    @Override
    public float interpolate(float progress) {
        return (float)((2.0 + Math.cos(2.0F * progress * Math.PI * 6D)) / 3D);
    }
}
