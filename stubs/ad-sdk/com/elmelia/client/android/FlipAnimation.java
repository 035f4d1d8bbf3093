/*
 * Stand-in for the elmelia ad SDK's flip between two banners: a plain Animation that leaves the
 * view as it is (no ad is ever shown by the stand-in).
 */
package com.elmelia.client.android;

import android.view.animation.Animation;

public class FlipAnimation extends Animation {

	public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
	}
}
