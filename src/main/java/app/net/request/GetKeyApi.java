/*
 * Requests a public key at the login path for the account about to sign in; setAccount chains like
 * the other request builders.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 * 获取公钥请求接口
 */
public class GetKeyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/api/login/getKey";
    }

    /** 登录账号 */
    private String account;

    public GetKeyApi() {

    }

    public GetKeyApi setAccount(String account) {
        this.account = account;
        return this;
    }
}
