/*
 * Opens a custody account; the whole payload travels as one openData string from the caller, with
 * no structure or checks added here.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 * 开户资金托管账号请求接口
 */
public class OpenAccountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "account/openAccountHf/api/user/open";
    }

    private String openData;

    public OpenAccountApi() {

    }

    public OpenAccountApi setOpenData(String openData) {
        this.openData = openData;
        return this;
    }
}
