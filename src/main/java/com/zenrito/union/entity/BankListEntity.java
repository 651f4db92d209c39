/*
 * Holds one bank from the bank list response: read-only code and name filled from JSON.
 */
package com.zenrito.union.entity;

/**
 * desc : 银行（system/bank/api）
 */
public class BankListEntity {

    /** 银行编码 */
    private String bankCode;
    /** 银行名称 */
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}
