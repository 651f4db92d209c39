/*
 * Image view whose measured height follows its measured width at the 54 : 85.6 ratio, whatever
 * height the parent offered.
 */
package com.zenrito.union.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * desc : 按身份证宽高比（85.6 : 54）显示的图片，高度随宽度而定
 */
public class RatioImageView extends AppCompatImageView {

    private static final float RATIO = 54f / 85.6f;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a width of 856 px gives round(856 × 0.6308) = 540 px of height.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() * RATIO));
    }
}
