/*
 * Requests the URL of a hosted identity page for an individual member. The nested channel and
 * ID-card objects are sent along with the top-level fields. Face verification is fixed to
 * URL-based face auth, and liveness is on. Callers supply the token, channel code and card details
 * through setters. The nested objects must be filled before they are attached, since the setters
 * only store the references.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建个人会员申请H5页
 */
public class IndividualIdentityUrlApi implements IRequestApi {
    @Override
    public String getApi() {
        return "basic/userAccount/api/indivIdentityUrl";
    }

    private String token = null;
    private String faceAuthType = "PSN_FACEAUTH_BYURL";

    /**
     * Double-brace initialisation makes an anonymous ArrayList subclass holding one entry, the
     * same value as faceAuthType.
     */
    private List<String> faceAuthTypes = new ArrayList<String>() {
        {
            add("PSN_FACEAUTH_BYURL");
        }
    };

    private ChannelInfo channelInfo;
    private IdCardInfo idCardInfo;

    private boolean needLiveness = true;

    /**
     * Only channelCode can be set; channel stays APP and sandbox stays false.
     */
    public static class ChannelInfo {
        private String channel = "APP";
        private boolean sandbox = false;
        private String channelCode;

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }
    }

    /**
     * bizType is fixed to the ID-card type; name, number and expiry come from setters.
     */
    public static class IdCardInfo {
        private String name;
        private String bizType = "INDIVIDUAL_CH_IDCARD";
        private String idCardNo;
        private String idCardExpiry;

        public void setName(String name) {
            this.name = name;
        }

        public void setIdCardNo(String idCardNo) {
            this.idCardNo = idCardNo;
        }

        public void setIdCardExpiry(String idCardExpiry) {
            this.idCardExpiry = idCardExpiry;
        }
    }

    public IndividualIdentityUrlApi setToken(String token) {
        this.token = token;
        return this;
    }

    public IndividualIdentityUrlApi setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
        return this;
    }

    public IndividualIdentityUrlApi setIdCardInfo(IdCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
        return this;
    }
}
