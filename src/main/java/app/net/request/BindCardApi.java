/*
 * Builds the bank-card binding request: holder name and ID number, card number, reserved phone,
 * bank and branch, card type, SMS code, extra data and region codes. Each setter stores one value
 * and returns this, so one call chain fills the request. Fields that are never set stay null. The
 * exception is bindType, which starts at 0 and has no setter.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

/**
 * 绑定银行卡请求接口
 */
public class BindCardApi implements IRequestApi {

    @Override
    public String getApi() {
        // Fixed relative path; none of the fields change it.
        return "account/bindCardHf/api/bindCard";
    }

    /** 持卡人姓名 */
    private String realName;
    /** 身份证号码 */
    private String idCard;
    /** 银行卡号 */
    private String bankCardNo;
    /** 银行预留手机号 */
    private String phone;
    /** 银行名称 */
    private String bankName;
    /** 银行分支机构名称 */
    private String bankBranch;
    /** 绑定银行卡类型 */
    private String cardType;
    /** 验证码 */
    private String smsCode;
    /** 业务夹带信息 */
    private String extra;
    /** 银行编码 */
    private String bankCode;
    /** 开户省份编码 */
    private String province;
    /** 开户城市编码 */
    private String city;
    /** 绑卡方式 */
    private Integer bindType = 0;

    public BindCardApi() {
        
    }

    /**
     * Setters do no checks; null or empty input is stored as given.
     */
    public BindCardApi setRealName(String realName) {
        this.realName = realName;
        return this;
    }

    public BindCardApi setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public BindCardApi setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
        return this;
    }

    public BindCardApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public BindCardApi setBankName(String bankName) {
        this.bankName = bankName;
        return this;
    }

    public BindCardApi setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
        return this;
    }

    public BindCardApi setCardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    /**
     * The verification code is stored exactly as typed, with no format check here.
     */
    public BindCardApi setSmsCode(String smsCode) {
        this.smsCode = smsCode;
        return this;
    }

    public BindCardApi setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public BindCardApi setBankCode(String bankCode) {
        this.bankCode = bankCode;
        return this;
    }

    /**
     * Province and city take region codes, not display names, as their field docs say.
     */
    public BindCardApi setProvince(String province) {
        this.province = province;
        return this;
    }

    public BindCardApi setCity(String city) {
        this.city = city;
        return this;
    }
}
