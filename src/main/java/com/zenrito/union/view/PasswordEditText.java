/*
 * Text field that starts with its content masked and flips between masked and plain text on each
 * tap of the trailing icon given to the parent, by swapping the input variation.
 */
package com.zenrito.union.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * desc : 密码输入框：默认隐藏密码，点击右侧图标切换显示与隐藏
 */
public class PasswordEditText extends ClearEditText {

    private boolean visible;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.drawable.ic_menu_view);
        updateInputType();
    }

    @Override
    protected void onIconClick() {
        visible = !visible;
        updateInputType();
    }

    private void updateInputType() {
        int variation = visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
        setInputType(InputType.TYPE_CLASS_TEXT | variation);
        // Puts the cursor back at the end of the text, since changing the input type can move it.
        setSelection(length());
    }
}
