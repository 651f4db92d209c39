package lib.app.core.http.model;

/**
 * desc : 统一接口数据结构 {"code":200,"msg":"...","data":...}
 */
public class HttpResult<T> {

    /** 返回码，200 为成功 */
    private int code;
    /** 提示信息 */
    private String msg;
    /** 数据 */
    private T data;

    /**
     * Only data has a getter; code and msg are not read in this class.
     */
    public T getData() {
        return data;
    }
}
