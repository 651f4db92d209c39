/*
 * Changes the account's phone number. The verification code and the new number are both set
 * through chained setters and stay null until set.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 * 修改手机号请求接口
 */
public class ModifyPhoneApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/api/security/modify-phone-number";
    }

    /**
     * Neither value is checked here; an empty code or number is sent unchanged.
     */
    private String verifyCode;
    private String newPhone;

    public ModifyPhoneApi() {

    }

    public ModifyPhoneApi setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }

    public ModifyPhoneApi setNewPhone(String newPhone) {
        this.newPhone = newPhone;
        return this;
    }
}
