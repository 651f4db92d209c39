/*
 * Result callback for SDK screens; implementing onFail is optional.
 */
package com.zenrito.union.listener;

public interface OnResultListener {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    default void onFail(){};
}
