/*
 * Submits the user's name and identity document to the user-account path. Chained setters fill the
 * name, document number and expiry, and useIdCardCredential sets the document type.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 * 获取用户信息请求接口
 */
public class UserAccountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "basic/userAccount/api";
    }

    /**
     * 用户名称
     */
    private String userName;
    /**
     * 证件类型
     *
     * CRED_PSN_CH_IDCARD：身份证
     */
    private String credentialType;
    /**
     * 证件号码
     */
    private String credentialNo;
    /**
     * 证件到期日
     */
    private String credentialExpiry;

    public UserAccountApi() {

    }

    public UserAccountApi setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    /**
     * The only way to set credentialType: it stores the ID-card code, and without this call the
     * type stays null.
     */
    public UserAccountApi useIdCardCredential() {
        this.credentialType = "CRED_PSN_CH_IDCARD";
        return this;
    }

    public UserAccountApi setCredentialNo(String credentialNo) {
        this.credentialNo = credentialNo;
        return this;
    }

    /**
     * Expiry is kept as a plain string in whatever format the caller passes.
     */
    public UserAccountApi setCredentialExpiry(String credentialExpiry) {
        this.credentialExpiry = credentialExpiry;
        return this;
    }
}
