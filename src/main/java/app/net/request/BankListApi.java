/*
 * Requests the bank list from a fixed path, filtered by bank name and paged.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 * 银行列表请求接口
 */
public class BankListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "system/bank/api";
    }

    /**
     * 银行名称
     */
    private String bankName;
    /**
     * 页码
     */
    private Integer pageNum = 1;
    /**
     * 一页多少数量
     */
    private Integer pageSize = 15;

    public BankListApi() {
        
    }

    /**
     * Only the name filter can be set; paging stays at page 1 with 15 per page.
     */
    public BankListApi setBankName(String bankName) {
        this.bankName = bankName;
        return this;
    }
}
