/*
 * EditText that shows a clear icon at its right end whenever it holds text, and handles touches on
 * that area itself. The icon is set as the right compound drawable and toggled after every text
 * change. A touch whose x falls within the icon's width of the right padding edge is consumed, and
 * on finger-up onIconClick runs. By default onIconClick empties the field, and subclasses may
 * override it.
 */
package com.zenrito.union.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * desc : 带清除按钮的输入框：有内容时右侧显示图标，点击图标执行 onIconClick（此处为清空）
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {

    private final Drawable icon;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.drawable.ic_menu_close_clear_cancel);
    }

    /**
     * Subclasses can pass another drawable id here; onTouchEvent measures the hit area from its
     * bounds.
     */
    protected ClearEditText(Context context, AttributeSet attrs, int iconId) {
        super(context, attrs);
        icon = context.getDrawable(iconId);
        // setCompoundDrawables draws using existing bounds, so they must be set or the icon would
        // not show.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        addTextChangedListener(this);
        // Sets the first state, so text supplied from the layout shows the icon from the start.
        updateIcon();
    }

    protected void onIconClick() {
        setText("");
    }

    private void updateIcon() {
        setCompoundDrawables(null, null, length() > 0 ? icon : null, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: width 600, right padding 20 and icon width 48 make any x of 532 or more a hit.
        if (length() > 0 && event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onIconClick();
            }
            // Down and move are also consumed, so the gesture stays here and does not move the
            // cursor.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateIcon();
    }
}
