package app.net.response;

import java.util.List;

/**
 * desc : 列表接口数据结构 {"code":200,"msg":"...","list":[...]}
 */
public class HttpData<T> {

    /** 返回码，200 为成功 */
    private int code;
    /** 提示信息 */
    private String msg;
    /** 列表数据 */
    private List<T> list;

    /**
     * Null when the JSON has no list field.
     */
    public List<T> getList() {
        return list;
    }
}
