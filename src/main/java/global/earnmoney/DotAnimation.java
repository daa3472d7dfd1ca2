/*
 * Each animation frame sets the DotProgressBar's progress linearly between its beginProgress and
 * endProgress and redraws it; for example 0 to 100 at interpolated time 0.25 gives 25.
 */
package global.earnmoney;

import android.view.animation.Animation;
import android.view.animation.Transformation;

// Animates the progress of a DotProgressBar.
class DotAnimation extends Animation {

	final DotProgressBar bar;

	DotAnimation(DotProgressBar bar) {
		super();
		this.bar = bar;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		bar.progress = bar.beginProgress + (bar.endProgress - bar.beginProgress)
				* interpolatedTime;

		bar.invalidate();
	}
}
