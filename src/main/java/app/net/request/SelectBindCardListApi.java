/*
 * Queries the list of bound cards at a fixed path, with status and bank name as its filter fields.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 * 查询绑定卡列表请求接口
 */
public class SelectBindCardListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "account/bindCard/api/selectZfBindCardList";
    }

    private Integer status;
    private String bankName;

    public SelectBindCardListApi() {
        
    }
}
