/*
 * Process-wide holder, created eagerly, for two result callbacks that a caller sets before
 * starting a screen and that the screen reads back later. Each setter replaces the previous
 * listener, and nothing here clears them, so a stored listener stays referenced until it is
 * replaced or set to null.
 */
package lib.app.core.common;

import com.zenrito.union.listener.OnBankResultListener;
import com.zenrito.union.listener.OnResultListener;

/**
 * desc : 保存调用方的回调，页面在启动后从这里取回（Intent 无法携带回调对象）
 */
public final class BankManager {

    private static final BankManager INSTANCE = new BankManager();

    public static BankManager getInstance() {
        return INSTANCE;
    }

    private OnResultListener resultListener;
    private OnBankResultListener listener;

    private BankManager() {
    }

    public OnResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public OnBankResultListener getListener() {
        return listener;
    }

    public void setListener(OnBankResultListener listener) {
        this.listener = listener;
    }
}
