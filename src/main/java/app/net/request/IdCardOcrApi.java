/*
 * Uploads both sides of an identity card for OCR, with each image set as a File through a chained
 * setter.
 */
package app.net.request;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * 用户身份证OCR识别请求接口
 */
public class IdCardOcrApi implements IRequestApi {

    @Override
    public String getApi() {
        return "basic/userAccount/api/idCardOCR";
    }

    /**
     * Because these fields are File values, the HTTP library posts the request as a multipart
     * form.
     */
    private File frontImage;
    private File backImage;

    public IdCardOcrApi() {
        
    }

    public IdCardOcrApi setFrontImage(File frontImage) {
        this.frontImage = frontImage;
        return this;
    }

    public IdCardOcrApi setBackImage(File backImage) {
        this.backImage = backImage;
        return this;
    }
}
