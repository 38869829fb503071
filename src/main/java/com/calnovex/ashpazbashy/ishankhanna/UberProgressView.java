/*
 * Custom view that draws a looping loader. It has a fixed outer circle, an inner circle growing
 * from the centre, and a dot orbiting at four times the outer radius, followed by up to three
 * fainter trail dots. Colours, radii and direction come from defaults or XML attributes and are
 * turned into paints and an orbit radius at construction. AnimationRunnable advances the progress
 * fields about every 16 ms and invalidates, and onDraw reads those fields to place each circle.
 * onWindowVisibilityChanged starts and stops that loop.
 */
package com.calnovex.ashpazbashy.ishankhanna;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calnovex.ashpazbashy.R;

public class UberProgressView extends View {
    private static final String TAG = UberProgressView.class.getSimpleName();
    private int outerColor;
    private int innerColor;
    private int dotColor;

    private float centerX;
    private float centerY;
    private float innerRadius;
    private float outerRadius;
    private float dotRadius;

    /**
     * 0 (DIRECTION_CW) moves the dot clockwise on screen; any other value makes drawDot swap sine
     * and cosine.
     */
    private int direction;

    /**
     * Recomputed each frame as 100 minus the progress percentage, so over a cycle it falls from 98
     * to 0.
     */
    private int alpha = 255;
    /**
     * Grows by 5 per frame and wraps to 0 at 450, so one cycle is 90 frames.
     */
    private float progressTicks;
    private float progressFraction;
    private float startAngle;
    private float trailOffsetFirst;
    private float trailOffsetSecond;
    private float trailOffsetThird;
    private float orbitRadius;

    private final Paint outerPaint = new Paint();
    private final Paint innerPaint = new Paint();
    private final Paint dotPaint = new Paint();
    private final Paint trailPaintStrong = new Paint();
    private final Paint trailPaintMid = new Paint();
    private final Paint trailPaintFaint = new Paint();


    private AnimationRunnable animator;

    /**
     * Going Clockwise
     */
    static final int DIRECTION_CW = 0;


    public UberProgressView(Context context) {
        super(context);
        // Only this constructor uses initDefaults; direction stays 0, so the dot runs clockwise.
        this.initDefaults();
    }


    public UberProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs);
    }


    public UberProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.readAttributes(context, attrs);
    }


    private void initDefaults() {
        this.outerColor = Color.parseColor("#29B6F6");
        this.innerColor = Color.parseColor("#29B6F6");
        this.dotColor = Color.parseColor("#29B6F6");
        this.outerRadius = 12f;
        // With the default 12, the dot radius is 6.
        this.dotRadius = this.outerRadius / 2f;

        this.configurePaints();
        this.updateOrbitRadius();
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.UberProgressView,
                0, 0
        );

        try {
            // Attributes are read by position in the styleable array, so these indices must follow
            // its order.
            this.outerColor = arr.getColor(2, Color.parseColor("#29B6F6"));
            this.innerColor = arr.getColor(3, Color.parseColor("#29B6F6"));
            this.dotColor = arr.getColor(4, Color.parseColor("#29B6F6"));
            this.direction = arr.getInt(6, 0);
            this.outerRadius = arr.getDimension(0, 12f);
            final float preferredDotRadius = arr.getDimension(1, 6f);
            // Example: with outer radius 12 the limit is 4; a preferred 6 exceeds it and is
            // replaced by 6 (half the outer radius), while a preferred 3 is kept.
            if (preferredDotRadius > this.outerRadius / 3) {
                this.dotRadius = this.outerRadius / 2;
            } else {
                this.dotRadius = preferredDotRadius;
            }
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            arr.recycle();
        }

        // The paints copy the colour fields, so they are configured only after those fields are
        // set.
        this.configurePaints();
        this.updateOrbitRadius();
    }


    private void configurePaints() {
        this.innerPaint.setColor(this.innerColor);
        this.innerPaint.setAntiAlias(true);

        this.outerPaint.setColor(this.outerColor);
        this.outerPaint.setAntiAlias(true);

        this.dotPaint.setColor(this.dotColor);
        this.dotPaint.setAntiAlias(true);

        // Trail paints take the dot colour and then override only its alpha.
        this.trailPaintStrong.setColor(dotColor);
        this.trailPaintStrong.setAlpha(191); // 75% alpha
        this.trailPaintStrong.setAntiAlias(true);

        this.trailPaintMid.setColor(dotColor);
        this.trailPaintMid.setAlpha(127); // 50% alpha
        this.trailPaintMid.setAntiAlias(true);

        this.trailPaintFaint.setColor(dotColor);
        this.trailPaintFaint.setAlpha(64); // 25% alpha
        this.trailPaintFaint.setAntiAlias(true);
    }


    /**
     * Every time view size changes, recenter.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before the float conversion, e.g. width 101 gives centerX 50.
        this.centerX = w / 2;
        this.centerY = h / 2;
    }


    private void updateOrbitRadius() {
        // Example: outer radius 12 gives an orbit of 48, which is also the size the inner circle
        // reaches at the end of a cycle.
        this.orbitRadius = this.outerRadius * 4;
    }


    /**
     * Stops the animation when the window is hidden and restarts it
     * otherwise.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE stops the loop. VISIBLE and INVISIBLE both remove any pending runnable before
        // posting a fresh one, so two loops never run together.
        if (visibility == View.GONE) {
            this.removeCallbacks(this.animator);
        } else {
            this.removeCallbacks(this.animator);
            this.animator = new AnimationRunnable();
            this.post(this.animator);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(this.centerX, this.centerY, this.outerRadius, this.outerPaint);
        canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.innerPaint);
        // This alpha applies to the next frame's inner circle, because this frame's inner circle
        // is already drawn.
        this.innerPaint.setAlpha(this.alpha);
        this.drawDot(canvas, this.startAngle, this.dotPaint);

        // startAngle spans about -86 to 270 per cycle. Each trail dot appears only after the angle
        // passes 15, 30 or 45 and drops out at 270, 315 or 350.
        if (this.startAngle > 15 && this.startAngle < 270) {
            this.drawDot(canvas, this.startAngle - this.trailOffsetFirst, this.trailPaintStrong);
        }
        if (this.startAngle > 30 && this.startAngle < 315) {
            this.drawDot(canvas, this.startAngle - this.trailOffsetSecond, this.trailPaintMid);
        }
        if (this.startAngle > 45 && this.startAngle < 350) {
            this.drawDot(canvas, this.startAngle - this.trailOffsetThird, this.trailPaintFaint);
        }
    }


    private void drawDot(Canvas canvas, float angle, Paint paint) {
        final double radian = Math.toRadians(angle);
        float dotX, dotY;
        // Here angle -90 gives (centerX, centerY - orbitRadius), the top, and rising angles move
        // right because screen y points down. In the other branch, -90 gives the left point and
        // rising angles head for the bottom, which is counter-clockwise on screen.
        if (this.direction == DIRECTION_CW) {
            dotX = this.centerX + this.orbitRadius * (float) Math.cos(radian);
            dotY = this.centerY + this.orbitRadius * (float) Math.sin(radian);
        } else {
            dotX = this.centerX + this.orbitRadius * (float) Math.sin(radian);
            dotY = this.centerY + this.orbitRadius * (float) Math.cos(radian);
        }

        canvas.drawCircle(dotX, dotY, this.dotRadius, paint);
    }

    private float applyProgressOffset(float startOffset) {
        // Shrinks the offset from its full value toward 70% as progress nears 0.9, e.g. 15 at 0.5
        // becomes 15 - 2.5 = 12.5.
        return startOffset - (this.progressFraction * (startOffset / 3));
    }


    private float applyLateOffset(float startOffset) {
        // Used from progress 0.9. For 15 it gives (54 - 45) / 16 = 0.5625 at 0.9 and 0.9375 at 1,
        // pulling the trail nearly onto the dot at the end of a cycle.
        return (((4 * startOffset) * this.progressFraction) - (3 * startOffset)) / 16;
    }


    private class AnimationRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (UberProgressView.this) {
                // progressTicks starts at 0 and is only raised or reset to 0, so this check passes
                // on every frame.
                if (UberProgressView.this.progressTicks >= 0.0f) {
                    UberProgressView.this.progressTicks += 5;
                    UberProgressView.this.progressFraction = UberProgressView.this.progressTicks / 450;
                    UberProgressView.this.innerRadius = (UberProgressView.this.outerRadius * 4) * UberProgressView.this.progressFraction;
                    // On the wrap frame the fraction stays 1, so alpha is 0 and startAngle is 270
                    // for that frame; the next frame restarts at 5/450.
                    if (progressFraction >= 1) {
                        UberProgressView.this.progressTicks = 0;
                        UberProgressView.this.innerRadius = 0f;
                    }
                    UberProgressView.this.alpha = 100 - (int) (UberProgressView.this.progressFraction * 100);
                    // Maps progress 0 to -90 (the top in clockwise mode) and 1 to 270, e.g. 0.5
                    // gives 90.
                    UberProgressView.this.startAngle = (360 * UberProgressView.this.progressFraction) - 90;


                    if (UberProgressView.this.progressFraction < 0.9f) {
                        UberProgressView.this.trailOffsetFirst = UberProgressView.this.applyProgressOffset(15f);
                        UberProgressView.this.trailOffsetSecond = UberProgressView.this.applyProgressOffset(30f);
                        UberProgressView.this.trailOffsetThird = UberProgressView.this.applyProgressOffset(45f);
                    } else {
                        UberProgressView.this.trailOffsetFirst = UberProgressView.this.applyLateOffset(15f);
                        UberProgressView.this.trailOffsetSecond = UberProgressView.this.applyLateOffset(30f);
                        UberProgressView.this.trailOffsetThird = UberProgressView.this.applyLateOffset(45f);
                    }

                    UberProgressView.this.invalidate();
                    // At 16 ms per frame, a 90-frame cycle takes at least about 1440 ms.
                    UberProgressView.this.postDelayed(this, 16);
                }
            }
        }
    }
}
