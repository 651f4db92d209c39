/*
 * Wraps AlertDialog.Builder. The message goes straight to the builder, while the button texts and
 * the listener are stored and attached only in show, so the setters can be called in any order.
 * The confirm button calls onConfirm with the dialog. The cancel button has no handler and only
 * closes the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * desc : 消息对话框：确定时回调监听，取消时只关闭
 */
public final class MessageDialog {

    private final AlertDialog.Builder builder;
    private CharSequence confirm;
    private CharSequence cancel;
    private OnListener listener;

    public MessageDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MessageDialog setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public MessageDialog setConfirm(CharSequence text) {
        confirm = text;
        return this;
    }

    public MessageDialog setCancel(CharSequence text) {
        cancel = text;
        return this;
    }

    public MessageDialog setListener(OnListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog show() {
        // The dialog interface is cast to Dialog for the listener; AlertDialog closes itself after
        // either button's handler runs.
        builder.setPositiveButton(confirm, (dialog, which) -> {
            if (listener != null) {
                listener.onConfirm((Dialog) dialog);
            }
        });
        builder.setNegativeButton(cancel, null);
        return builder.show();
    }

    public interface OnListener {

        /**
         * 点击了确定
         */
        void onConfirm(Dialog dialog);
    }
}
