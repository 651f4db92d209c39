/*
 * Unbinds a bank card. Only bankCardNo has a chained setter; cardId and bankCode keep their null
 * defaults.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 * 解绑银行卡请求接口
 */
public class UnbindCardApi implements IRequestApi {

    @Override
    public String getApi() {
        return "account/bindCardHf/api/unBindCard";
    }

    /**
     * 银行卡id
     */
    private Integer cardId;
    /**
     * 银行编码
     */
    private String bankCode;
    /**
     * 银行卡号
     */
    private String bankCardNo;

    public UnbindCardApi() {
        
    }

    public UnbindCardApi setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
        return this;
    }
}
