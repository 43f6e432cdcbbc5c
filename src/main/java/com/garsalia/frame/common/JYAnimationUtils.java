/*
 * Exposes JYTools.SetRotateAnimation under this class, passing every argument through in the same
 * order and returning its RotateAnimation.
 */
package com.garsalia.frame.common;

import android.view.animation.RotateAnimation;

public class JYAnimationUtils {

	/** 旋转动画, 同 JYTools.SetRotateAnimation */
	public static RotateAnimation SetRotateAnimation(float fromDegrees, float toDegrees, int pivotXType,
			float pivotXValue, int pivotYType, float pivotYValue, int durationMillis) {
		return JYTools.SetRotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType,
				pivotYValue, durationMillis);
	}
}
