/*
 * Read-only holder for ID card recognition results: name, number and address from the portrait
 * side, validity period and issuer from the emblem side.
 */
package com.zenrito.union.entity;

/**
 * desc : 身份证识别结果
 */
public class IdCardOcrEntity {

    /** 姓名（人像面） */
    private String name;
    /** 身份证号（人像面） */
    private String idNo;
    /** 住址（人像面） */
    private String address;
    /** 有效期（国徽面） */
    private String validityPeriod;
    /** 签发机关（国徽面） */
    private String issuedBy;

    public String getName() {
        return name;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getAddress() {
        return address;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    public String getIssuedBy() {
        return issuedBy;
    }
}
