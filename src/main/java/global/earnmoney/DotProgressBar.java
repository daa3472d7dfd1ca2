/*
 * Draws DOT_COUNT dots spaced evenly across the view and enlarges and colours the one at index
 * progress modulo DOT_COUNT. When the view is attached, the animation starts and the frame
 * runnable is posted; the runnable then steps the animation to the current animation time and
 * reposts itself. Detaching removes the runnable, so the 50 ms loop runs only while the view is
 * attached.
 */
package global.earnmoney;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

// The splash's row of dots; DotAnimation moves the marked dot along it.
public class DotProgressBar extends View {

    static final int DOT_COUNT = 5;

    float progress;
    float beginProgress = 0;
    float endProgress = DOT_COUNT;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DotAnimation animation = new DotAnimation(this);
    private final Transformation transformation = new Transformation();
    // steps the animation every 50 ms while the bar is on screen
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            postDelayed(this, 50);
        }
    };

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One cycle lasts 5 × 300 = 1500 ms, which is 300 ms per dot, and the cycle repeats
        // without end.
        animation.setDuration(DOT_COUNT * 300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animation.start();
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 500 × 40 view gives a step of 100 and a radius of min(100, 40) / 4 = 10, so
        // dot i is centred at 100i + 50.
        float step = getWidth() / (float) DOT_COUNT;
        float radius = Math.min(step, getHeight()) / 4;
        // The cast binds before %, so a progress of 3.7 becomes 3, and 3 % 5 marks dot 3, which is
        // drawn at radius 15.
        int current = (int) progress % DOT_COUNT;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(i == current ? Color.rgb(46, 125, 50) : Color.LTGRAY);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, i == current ? radius * 1.5f : radius, paint);
        }
    }
}
