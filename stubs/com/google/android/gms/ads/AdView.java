/*
 * Stand-in for the Google Mobile Ads SDK's AdView banner (play-services-ads). It fetches nothing:
 * loading an ad only draws a placeholder banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A 320x50 dp banner, inflatable from XML (attributes it does not know, such as ad size or unit
 * id, are ignored). It stays blank until loadAd, then shows a grey box with the text "Ad" until
 * destroy.
 */
public class AdView extends View {
    private static final int WIDTH_DP = 320;
    private static final int HEIGHT_DP = 50;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    /**
     * Marks the banner loaded and redraws it as the placeholder. The request is not sent anywhere.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        invalidate();
    }

    /**
     * Nothing runs in the background, so there is nothing to pause.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * Drops the placeholder; the view is blank afterwards.
     */
    public void destroy() {
        loaded = false;
        invalidate();
    }

    /**
     * Asks for the banner size, within what the parent allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) {
            return;
        }
        canvas.drawColor(Color.GRAY);
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Ad", getWidth() / 2f, baseline, textPaint);
    }
}
