/*
 * Maps time t to (2 + cos(12πt)) / 3: 1 at t = 0 and 1/3 at t = 1/12, giving six cycles per unit
 * of time.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.Interpolator;

class PulseInterpolator implements Interpolator {
	final BankDetailsHandler owner;

	PulseInterpolator(BankDetailsHandler handler) {
		owner = handler;
	}

	@Override
	public float interpolate(float time) {
		return (float) ((2 + Math.cos(2 * time * Math.PI * 6)) / 3);
	}
}
