/*
 * Profile holder that combines identity fields, the two ID card image fields, account and
 * verification states, and an e-sign account id. Most fields are read-only. Real name, ID number,
 * address and account id have setters, so callers can update a loaded copy in place. The two state
 * fields are ints whose meanings are listed on the fields.
 */
package com.zenrito.union.entity;

/**
 * desc : 用户详情（basic/api）
 */
public class UserDetailsEntity {

    /** 用户 id */
    private String uid;
    /** 手机号 */
    private String phone;
    /** 真实姓名 */
    private String realName;
    /** 身份证号 */
    private String idCard;
    /** 有效期，格式 签发日-到期日 */
    private String validityPeriod;
    /** 签发机关 */
    private String issuedBy;
    /** 住址 */
    private String address;
    /** 身份证人像面 */
    private String idCardBackP;
    /** 身份证国徽面 */
    private String idCardJustP;
    /** 开户状态：0、3 可开户，2 已开户 */
    private int openAccountState;
    /** 实名状态：0 未认证 */
    private int realAuthState;
    /** 电子签账号 id */
    private String accountId;

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    /**
     * Changes only this object; nothing here sends or saves the new value.
     */
    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdCardBackP() {
        return idCardBackP;
    }

    public String getIdCardJustP() {
        return idCardJustP;
    }

    /**
     * A primitive int, so a missing JSON field reads as 0, the same value listed as able to open
     * an account.
     */
    public int getOpenAccountState() {
        return openAccountState;
    }

    /**
     * Also defaults to 0, which the field comment lists as not verified.
     */
    public int getRealAuthState() {
        return realAuthState;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
