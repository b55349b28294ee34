/*
 * Shows a loading indicator of five dots, shaded dark to light, that circle the view's centre. On
 * the first draw it places dot 1 at the top centre and each following dot 0.3 radians behind the
 * one before it, then starts one ValueAnimator per dot that sweeps a full turn of angle. Each dot
 * starts later and slows down more strongly than the one before it, so the dots bunch and spread
 * as they orbit. onDraw draws idle dots at their rest positions and moving dots at the angle of
 * their animator, and keeps invalidating while any animator runs. startAnimations reposts itself
 * every 1400 ms, so a new round of animators is created again and again.
 */
package com.sollavex.kkmy.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.sollavex.kkmy.utils.DensityUtil;

public class WindowsLoad extends View {

    /**
     * One colour per dot, indexed by dot number minus one; dot 1 is the darkest.
     */
    private static final String[] COLORS = {
            "#ff7d7d7d", "#ff969696", "#ffbebebe", "#ffd9d9d9", "#ffeaeaea"
    };
    /**
     * Length of one full orbit per dot in milliseconds, not counting its start delay.
     */
    private static final long ANIMATION_DURATION = 1800;

    private float pi = (float) Math.PI;

    private ValueAnimator animator1;
    private ValueAnimator animator2;
    private ValueAnimator animator3;
    private ValueAnimator animator4;
    private ValueAnimator animator5;

    /**
     * True until the first onDraw, which builds the geometry from the view size and starts the
     * animations.
     */
    private boolean initialized = true;
    /**
     * Angle in radians between neighbouring rest positions; negative steps place each dot behind
     * the previous one.
     */
    private static final float SPACING_ANGLE = 0.3f;
    private float[] center;
    private float[] restPosition1;
    private float[] restPosition2;
    private float[] restPosition3;
    private float[] restPosition4;
    private float[] restPosition5;

    /**
     * Dot radius in pixels, 4 dp; with density 2 this is 8 px.
     */
    private int dotRadius;    // point radius
    /**
     * Distance from the centre to the dots, rewritten by every createAnimator call; all rest
     * points lie on the same circle, so each call yields the same value.
     */
    private float orbitRadius;
    long startTime = 0;

    private EaseOutCubicInterpolator interpolator = new EaseOutCubicInterpolator();
    float interpolatedValue = 0; // interpolation value
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WindowsLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the two-argument constructor exists, so the view is created with attributes, such
        // as from a layout.
        dotRadius = (int) (4 * DensityUtil.getDensity(context));
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (initialized) {
            // Geometry is taken from the size at the first draw and is not recomputed if the view
            // is resized later.
            center = new float[]{getWidth() / 2, getHeight() / 2};
            // Dot 1 rests at the top centre, one dot radius below the top edge: for a 100 x 100
            // view with 8 px dots that is (50, 8), which is 42 px from the centre.
            restPosition1 = new float[]{center[0], dotRadius};
            // Each rest point is the previous one rotated by -0.3 radians about the centre, so dot
            // 2 sits slightly left of dot 1 on screen.
            restPosition2 = computeDotPosition(-SPACING_ANGLE, restPosition1, center);
            restPosition3 = computeDotPosition(-SPACING_ANGLE, restPosition2, center);
            restPosition4 = computeDotPosition(-SPACING_ANGLE, restPosition3, center);
            restPosition5 = computeDotPosition(-SPACING_ANGLE, restPosition4, center);
            initialized = false;
            // Must follow the rest-position setup because createAnimator reads those positions and
            // the centre.
            startAnimations();
        }
        // isRunning is false before start and during the start delay, so a delayed dot is drawn at
        // its rest point.
        if (!animator1.isRunning()) {
            paint.setColor(Color.parseColor(COLORS[0]));
            canvas.drawCircle(restPosition1[0], restPosition1[1], dotRadius, paint);
        }
        if (!animator2.isRunning()) {
            paint.setColor(Color.parseColor(COLORS[1]));
            canvas.drawCircle(restPosition2[0], restPosition2[1], dotRadius, paint);
        }
        if (!animator3.isRunning()) {
            paint.setColor(Color.parseColor(COLORS[2]));
            canvas.drawCircle(restPosition3[0], restPosition3[1], dotRadius, paint);
        }
        if (!animator4.isRunning()) {
            paint.setColor(Color.parseColor(COLORS[3]));
            canvas.drawCircle(restPosition4[0], restPosition4[1], dotRadius, paint);
        }
        if (!animator5.isRunning()) {
            paint.setColor(Color.parseColor(COLORS[4]));
            canvas.drawCircle(restPosition5[0], restPosition5[1], dotRadius, paint);
        }
        if (animator1.isRunning()) {
            // The animated angle is a point on the orbit: angle 3π/2 with radius 42 around (50,
            // 50) gives (50, 8), the top of the circle.
            dot1X = (float) (center[0] + orbitRadius * Math.cos((Float) animator1.getAnimatedValue()));
            dot1Y = (float) (center[1] + orbitRadius * Math.sin((Float) animator1.getAnimatedValue()));
            paint.setColor(Color.parseColor(COLORS[0]));
            canvas.drawCircle(dot1X, dot1Y, dotRadius, paint);
        }
        if (animator2.isRunning()) {
            dot2X = (float) (center[0] + orbitRadius * Math.cos((Float) animator2.getAnimatedValue()));
            dot2Y = (float) (center[1] + orbitRadius * Math.sin((Float) animator2.getAnimatedValue()));
            paint.setColor(Color.parseColor(COLORS[1]));
            canvas.drawCircle(dot2X, dot2Y, dotRadius, paint);
        }
        if (animator3.isRunning()) {
            dot3X = (float) (center[0] + orbitRadius * Math.cos((Float) animator3.getAnimatedValue()));
            dot3Y = (float) (center[1] + orbitRadius * Math.sin((Float) animator3.getAnimatedValue()));
            paint.setColor(Color.parseColor(COLORS[2]));
            canvas.drawCircle(dot3X, dot3Y, dotRadius, paint);
        }
        if (animator4.isRunning()) {
            dot4X = (float) (center[0] + orbitRadius * Math.cos((Float) animator4.getAnimatedValue()));
            dot4Y = (float) (center[1] + orbitRadius * Math.sin((Float) animator4.getAnimatedValue()));
            paint.setColor(Color.parseColor(COLORS[3]));
            canvas.drawCircle(dot4X, dot4Y, dotRadius, paint);
        }
        if (animator5.isRunning()) {
            dot5X = (float) (center[0] + orbitRadius * Math.cos((Float) animator5.getAnimatedValue()));
            dot5Y = (float) (center[1] + orbitRadius * Math.sin((Float) animator5.getAnimatedValue()));
            paint.setColor(Color.parseColor(COLORS[4]));
            canvas.drawCircle(dot5X, dot5Y, dotRadius, paint);
        }
        // as long as one animation is running, invalidate the view.
        if (animator1.isRunning() || animator2.isRunning() || animator3.isRunning() || animator4.isRunning() || animator5.isRunning()) {
            invalidate();
        }

    }

    @SuppressLint("NewApi")
    private void startAnimations() {

        // Ids 1 to 5 choose each animator's start delay and deceleration strength.
        animator1 = createAnimator(1, restPosition1, center);
        animator1.start();

        animator2 = createAnimator(2, restPosition2, center);
        animator2.start();

        animator3 = createAnimator(3, restPosition3, center);
        animator3.start();

        animator4 = createAnimator(4, restPosition4, center);
        animator4.start();

        animator5 = createAnimator(5, restPosition5, center);
        animator5.start();

        // invalidate view after 1400ms, start new set of animations
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1400 ms after each round starts and posts the next round, so this repeats
                // for as long as the callback keeps being posted; the new animators replace the
                // fields onDraw reads.
                startAnimations();
                invalidate();
            }
        }, 1400);
    }

    float dot1X;
    float dot1Y;

    float dot2X;
    float dot2Y;

    float dot3X;
    float dot3Y;

    float dot4X;
    float dot4Y;

    float dot5X;
    float dot5Y;

    @SuppressLint("NewApi")
    private ValueAnimator createAnimator(final int id, float[] dotPosition, float[] center) {
        // Recovers the polar angle of the dot around the centre, using the same steps as
        // computeDotPosition.
        final float tempX = dotPosition[0];
        final float tempY = dotPosition[1];
        final float centerX = center[0];
        final float centerY = center[1];
        // calculate the radius.
        orbitRadius = (float) Math.sqrt((tempX - centerX) * (tempX - centerX) + (tempY - centerY) * (tempY - centerY));
        // calculate the start angle
        float temp = Math.abs((tempY - centerY)) / orbitRadius;
        // The ratio is an absolute distance over the radius, so it stays within 0 to 1 apart from
        // rounding; the clamp keeps asin within its domain.
        if (temp < -1.0) {
            temp = -1;
        } else if (temp > 1.0) {
            temp = 1;
        }
        // asin gives an angle from 0 to π/2 only, so the branches below map it to the quadrant the
        // point lies in, with y growing downward.
        float startAngle = (float) Math.asin(temp);
        if (tempX >= centerX && tempY >= centerY) {
            // angle from asin is already correct here
        } else if (tempX < centerX && tempY >= centerY) {
            startAngle = pi - startAngle;
        } else if (tempX < centerX && tempY < centerY) {
            startAngle = pi + startAngle;
        } else {
            // Point right of or at the centre and above it, such as the top-centre rest point:
            // asin(1) = π/2, so the angle is 2π - π/2 = 3π/2.
            startAngle = 2 * pi - startAngle;
        }
        final float from = startAngle;
        // create a circular movement animator.
        ValueAnimator animator = ValueAnimator.ofFloat(from, from + pi + pi);
        // Each dot sweeps from its start angle through 2π, ending where it began, in 1800 ms.
        animator.setDuration(ANIMATION_DURATION);
        // Factors run 2, 2.5, 3, 3.5 and 4 for ids 1 to 5, so later dots slow down more sharply
        // toward the end.
        animator.setInterpolator(new DecelerateInterpolator(getDecelerateFactor(id)));
        // Delays run 0, 150, 300, 450 and 600 ms for ids 1 to 5, which staggers the dots.
        animator.setStartDelay(getStartDelay(id));

        animator.addListener(new Animator.AnimatorListener() {
            @SuppressLint("NewApi")
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return animator;
    }

    @SuppressLint("NewApi")
    private void updateDot(int id) {
        switch (id) {
            case 1:
                restPosition1[0] = (float) (center[0] + orbitRadius * Math.cos((Float) animator1.getAnimatedValue()));
                restPosition1[1] = (float) (center[1] + orbitRadius * Math.sin((Float) animator1.getAnimatedValue()));
                break;
            case 2:
                restPosition2[0] = (float) (center[0] + orbitRadius * Math.cos((Float) animator2.getAnimatedValue()));
                restPosition2[1] = (float) (center[1] + orbitRadius * Math.sin((Float) animator2.getAnimatedValue()));
                break;
            case 3:
                restPosition3[0] = (float) (center[0] + orbitRadius * Math.cos((Float) animator3.getAnimatedValue()));
                restPosition3[1] = (float) (center[1] + orbitRadius * Math.sin((Float) animator3.getAnimatedValue()));
                break;
            case 4:
                restPosition4[0] = (float) (center[0] + orbitRadius * Math.cos((Float) animator4.getAnimatedValue()));
                restPosition4[1] = (float) (center[1] + orbitRadius * Math.sin((Float) animator4.getAnimatedValue()));
                break;
            case 5:
                restPosition5[0] = (float) (center[0] + orbitRadius * Math.cos((Float) animator5.getAnimatedValue()));
                restPosition5[1] = (float) (center[1] + orbitRadius * Math.sin((Float) animator5.getAnimatedValue()));
                break;
            default:
                break;
        }
    }

    /**
     * For example, id 3 waits (3 - 1) * 150 = 300 ms.
     */
    private int getStartDelay(int id) {
        // get animator start delay
        return (id - 1) * 150;
    }

    /**
     * For example, id 5 gives 2 + 4 * 0.5 = 4.
     */
    private float getDecelerateFactor(int id) {
        return 2 + (id - 1) * 0.5f;
    }

    /**
     * Rotates a point about the centre by the given angle in radians: it finds the point's radius
     * and polar angle, adds the offset, and turns the result back into x and y.
     */
    private float[] computeDotPosition(float angel, float[] dotPosition, float[] center) {
        final float tempX = dotPosition[0];
        final float tempY = dotPosition[1];
        final float centerX = center[0];
        final float centerY = center[1];
        // calculate the radius.
        float radius = (float) Math.sqrt((tempX - centerX) * (tempX - centerX) + (tempY - centerY) * (tempY - centerY));
        // calculate the start angle
        float temp = Math.abs((tempY - centerY)) / radius;
        if (temp < -1.0) {
            temp = -1;
        } else if (temp > 1.0) {
            temp = 1;
        }
        float startAngle = (float) Math.asin(temp);
        if (tempX >= centerX && tempY >= centerY) {
            // angle from asin is already correct here
        } else if (tempX < centerX && tempY >= centerY) {
            startAngle = pi - startAngle;
        } else if (tempX < centerX && tempY < centerY) {
            startAngle = pi + startAngle;
        } else {
            startAngle = 2 * pi - startAngle;
        }
        // With the top-centre point at angle 3π/2 and offset -0.3, the result is at angle about
        // 4.41 radians on the same radius.
        return new float[]{(float)(center[0] + radius * Math.cos(startAngle + angel)), (float)(center[1] + radius * Math.sin(startAngle + angel))};
    }

    /**
     * 自定义一个类实现了Interpolator  Interpolator为插值器
     */
    class EaseOutCubicInterpolator implements Interpolator
    {
        @Override
        public float getInterpolation(float input)
        {
            // Cubic ease-out: input 0.5 gives 1 - 0.5³ = 0.875. The result is also stored in the
            // shared interpolatedValue field.
            interpolatedValue = (float) (1.0 - Math.pow(1.0f - input, 3));
            Log.d("test1", "result = "+ interpolatedValue);
            return interpolatedValue;
        }

    }
}
