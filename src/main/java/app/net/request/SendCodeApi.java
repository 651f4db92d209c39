/*
 * Asks the server to send a verification code to a phone for one of five purposes. The purpose is
 * carried twice: as a name, set by mapCodeType, and as a numeric id, set by setCodeTypeId. Each is
 * set by its own method, so the caller fills both.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 * 请求发送验证码服务
 */
public class SendCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "auth/send/code";
    }

    /**
     * 手机号
     */
    private String phone;
    /**
     * 验证码类型：1.REGISTER（注册账号使用）、2.MODIFY_PASSWORD（修改密码）、3.MODIFY_PHONE（修改手机号）、
     * 4.BIND_BANK_CARD（绑定银行卡）、5.WITHDRAW（提现）
     */
    private String codeType;
    /**
     * 验证码类型id
     */
    private int codeTypeId;

    public SendCodeApi() {

    }

    public SendCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public SendCodeApi setCodeTypeId(int codeTypeId) {
        this.codeTypeId = codeTypeId;
        return this;
    }

    /**
     * Turns a purpose number into its name; for example, 3 becomes MODIFY_PHONE. Numbers outside 1
     * to 5 leave codeType as it was, which is null if it was never set.
     */
    public SendCodeApi mapCodeType(int codeType) {
        switch (codeType) {
            case 1:
                this.codeType = "REGISTER";
                break;
            case 2:
                this.codeType = "MODIFY_PASSWORD";
                break;
            case 3:
                this.codeType = "MODIFY_PHONE";
                break;
            case 4:
                this.codeType = "BIND_BANK_CARD";
                break;
            case 5:
                this.codeType = "WITHDRAW";
                break;
            default:
                break;
        }
        return this;
    }
}
