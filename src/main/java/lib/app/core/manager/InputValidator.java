/*
 * Enables or disables a set of buttons depending on whether every bound text field holds text.
 * Each bound field reports its edits to this watcher, and each edit re-runs the check over all the
 * fields.
 */
package lib.app.core.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 输入框联动：绑定的输入框全部有内容时，绑定的按钮才可点击
 */
public final class InputValidator implements TextWatcher {

    public static InputValidator with(Activity activity) {
        return new InputValidator();
    }

    private final List<EditText> inputs = new ArrayList<>();
    private final List<View> buttons = new ArrayList<>();

    private InputValidator() {
    }

    /**
     * 输入框作为输入项，其他 View 作为受控按钮
     */
    public InputValidator bind(View view) {
        // Binding does not run the check, so the buttons keep their current state until the first
        // edit or an explicit check(); call check() after binding to set the starting state.
        if (view instanceof EditText) {
            ((EditText) view).addTextChangedListener(this);
            // Binding the same field twice registers this watcher twice, so the check runs twice
            // per edit.
            inputs.add((EditText) view);
        } else {
            buttons.add(view);
        }
        return this;
    }

    /**
     * With no fields bound, every button is enabled; a single empty field disables all of them.
     */
    public void check() {
        boolean enabled = true;
        for (EditText input : inputs) {
            if (TextUtils.isEmpty(input.getText())) {
                enabled = false;
                break;
            }
        }
        for (View button : buttons) {
            button.setEnabled(enabled);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        check();
    }
}
