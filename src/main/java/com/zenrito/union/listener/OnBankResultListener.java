/*
 * Callback for the bank card screen, reporting bind and unbind successes.
 */
package com.zenrito.union.listener;

public interface OnBankResultListener {
    /**
     * 解绑成功
     */
    void onUnBindSuccess();

    /**
     * 绑定成功
     */
    void onBindSuccess();
}
