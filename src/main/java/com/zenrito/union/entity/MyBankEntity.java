/*
 * Read-only holder for one bound bank card: the bank name, card number and cardholder name, with
 * no setters.
 */
package com.zenrito.union.entity;

/**
 * desc : 已绑定的银行卡
 */
public class MyBankEntity {

    /** 银行名称 */
    private String bankName;
    /** 银行卡号 */
    private String cardNum;
    /** 持卡人姓名 */
    private String realName;

    public String getBankName() {
        return bankName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getRealName() {
        return realName;
    }
}
