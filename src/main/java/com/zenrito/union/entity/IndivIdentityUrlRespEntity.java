/*
 * Holds one read-only short link for personal identity verification.
 */
package com.zenrito.union.entity;

/**
 * desc : 个人实名认证链接
 */
public class IndivIdentityUrlRespEntity {

    /** 认证短链接 */
    private String shortLink;

    public String getShortLink() {
        return shortLink;
    }
}
