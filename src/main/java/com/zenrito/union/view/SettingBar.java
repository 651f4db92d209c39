/*
 * Horizontal row that shows a label, read from the layout's android:text, on the left and a
 * settable text on the right, both centred vertically.
 */
package com.zenrito.union.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * desc : 设置条：左侧标签（布局中以 android:text 给出），右侧内容
 */
public class SettingBar extends LinearLayout {

    private final TextView rightView;

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView leftView = new TextView(context);
        // Only android:text is read from the XML attributes, and the array is recycled right after
        // the label is taken from it.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        leftView.setText(array.getText(0));
        array.recycle();
        // Zero widths with weights 1 and 2 give the label one third of the row and the right text
        // two thirds; for example, 300 px splits into 100 and 200.
        addView(leftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        rightView.setGravity(Gravity.END);
        addView(rightView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
    }

    /**
     * Returns this so that calls can be chained.
     */
    public SettingBar setRightText(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public CharSequence getRightText() {
        return rightView.getText();
    }
}
