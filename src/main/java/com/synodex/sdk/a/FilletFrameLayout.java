/*
 * Clips all child drawing to a rounded rectangle covering the view's measured size, with corner
 * radii given in dp through setRadius. On each dispatchDraw it builds the path, clips the canvas
 * to it and only then lets FrameLayout draw the children.
 */
package com.synodex.sdk.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.synodex.sdk.a.utils.Utils;

/**
 * 自定义圆角布局
 * <p>
 * 四个角按rx、ry(dp)裁剪成圆角
 */
public class FilletFrameLayout extends FrameLayout {

    /**
     * Corner radii in dp; with the default 0 the path has square corners and nothing is cut off.
     */
    float rx = 0;
    float ry = 0;

    public FilletFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float x, float y) {
        this.rx = x;
        this.ry = y;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(0f, 0f, getMeasuredWidth(), getMeasuredHeight());
        // Radii are converted from dp to pixels on every draw, so a new setRadius value applies
        // from the next redraw on.
        path.addRoundRect(rect, Utils.dip2px(getContext(), rx), Utils.dip2px(getContext(), ry), Path.Direction.CW);
        // The clip must come before super.dispatchDraw; children drawn after it cannot paint
        // outside the rounded corners.
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.dispatchDraw(canvas);
    }


}
