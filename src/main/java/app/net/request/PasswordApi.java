/*
 * One class serves both password reset and password change. The constructor's mode picks the
 * endpoint, and chained setters fill whichever of phone, code, old and new password that flow
 * needs.
 */
package app.net.request;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

/**
 * 重置或者修改密码请求接口
 */
public class PasswordApi implements IRequestApi {

    @Override
    public String getApi() {
        // Mode 0 picks the find-password path; any other value, such as 1 or -1, picks
        // modify-password.
        return mode == 0 ? "user/api/security/find-password" : "user/api/security/modify-password";
    }

    /**
     * HttpIgnore keeps mode out of the sent parameters; it only steers getApi.
     */
    @HttpIgnore
    private final int mode;
    private String newPassword;
    private String verifyCode;
    private String password;
    private String phone;

    public PasswordApi(int mode) {
        this.mode = mode;
    }

    public PasswordApi setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public PasswordApi setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }

    public PasswordApi setPassword(String password) {
        this.password = password;
        return this;
    }

    public PasswordApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
