/*
 * Title bar built in code: a "back" TextView pinned to the start and a centered title TextView.
 * The title's initial text comes from the android:text attribute in XML. setTitle and
 * setLeftClickListener reach those two children.
 */
package com.zenrito.union.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * desc : 标题栏：左侧返回按钮，中间标题（布局中以 android:text 给出）
 */
public class MyTitleBar extends FrameLayout {

    private final TextView leftView;
    private final TextView titleView;

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = new TextView(context);
        leftView.setText("返回");
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not dp.
        leftView.setPadding(32, 0, 32, 0);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Index 0 in the result matches the single attribute requested; recycle releases the array
        // after reading.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        // If android:text is absent getText returns null, which shows an empty title.
        titleView.setText(array.getText(0));
        array.recycle();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }
}
