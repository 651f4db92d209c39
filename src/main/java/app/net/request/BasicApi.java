/*
 * Parameterless request for basic information at a fixed path; it has no fields.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 * 获取基础信息请求接口
 */
public class BasicApi implements IRequestApi {

    @Override
    public String getApi() {
        return "basic/api";
    }

    public BasicApi() {
        
    }
}
