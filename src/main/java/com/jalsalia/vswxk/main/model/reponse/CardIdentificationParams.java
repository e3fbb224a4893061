/*
 * Collects the outcome of an identity-card recognition step into one serializable object that can
 * be turned into JSON. Callers start with toCreator and then chain the fluent setters.
 * setCardResult copies the eight text fields of the SDK's EXIDCardResult into the nested
 * VCardResult, so what is stored and serialized is a class of this file rather than the SDK type.
 * A status of "1" means success and "2" failure, as checked by distinguishSuccess and
 * distinguishFailed. error_code and error_msg are transient, so both Java serialization and
 * toJsonString leave them out.
 */
package com.jalsalia.vswxk.main.model.reponse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.cloud.huiyansdkocr.net.resultmodel.EXIDCardResult;

import java.io.Serializable;

/**
 * 值识别时候 数据存储类
 */
public class CardIdentificationParams implements Serializable {

    // 状态码，值为1代表身份信息识别成功，为2代表识别失败，失败时bizMsg字段会有详细错误信息。
    private String status;
    private String bizMsg;
    private String orderSn;
    private VCardResult cardResult;//识别成功时的结果数据对象


    // 这两个值 专门用来接受 exception信息的。
    private transient String error_code;
    private transient String error_msg;


    private String msg;



    /**
     * Static factory returning a new, empty instance; every field is null until set, so both
     * distinguish checks return false at first.
     */
    public static CardIdentificationParams toCreator() {
        return new CardIdentificationParams();
    }

    /**
     * 身份信息识别成功，
     *
     * @return boolean
     */
    public boolean distinguishSuccess() {
        // TextUtils.equals accepts null, so an unset status gives false instead of throwing; any
        // value other than "1", such as "2" or "0", also gives false.
        return TextUtils.equals("1", status);
    }

    /**
     * 身份信息识别失败
     *
     * @return boolean
     */
    public boolean distinguishFailed() {
        // Not the negation of distinguishSuccess: a null status or an unknown one such as "3"
        // makes both methods return false.
        return TextUtils.equals("2", status);
    }

    public String getStatus() {
        return status;
    }

    public String getBizMsg() {
        return bizMsg;
    }

    public VCardResult getCardResult() {
        return cardResult;
    }

    public String getErrorCode() {
        return error_code;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderSn() {
        return orderSn;
    }

    /**
     * Each setter returns this so calls chain, for example
     * toCreator().setStatus("2").setBizMsg(text).
     */
    public CardIdentificationParams setStatus(String status) {
        this.status = status;
        return this;
    }

    public CardIdentificationParams setBizMsg(String bizMsg) {
        this.bizMsg = bizMsg;
        return this;
    }

    /**
     * Writes a transient field, so this value lives only in memory and never appears in
     * toJsonString output or in a serialized copy.
     */
    public CardIdentificationParams setErrorCode(String error_code) {
        this.error_code = error_code;
        return this;
    }

    public CardIdentificationParams setErrorMsg(String error_msg) {
        this.error_msg = error_msg;
        return this;
    }

    public CardIdentificationParams setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public CardIdentificationParams setOrderSn(String orderSn) {
        this.orderSn = orderSn;
        return this;
    }

    /**
     * Reads result's fields directly, so a null EXIDCardResult throws NullPointerException; each
     * call replaces any earlier cardResult with a fresh VCardResult.
     */
    public CardIdentificationParams setCardResult(EXIDCardResult result) {
        cardResult = new VCardResult()
                .setName(result.name)
                .setCardNum(result.cardNum)
                .setSex(result.sex)
                .setAddress(result.address)
                .setNation(result.nation)
                .setBirth(result.birth)
                .setOffice(result.office)
                .setValidDate(result.validDate);
        return this;
    }

    /**
     * Creates a new Gson on each call and serializes the non-transient fields, including the
     * nested cardResult; Gson skips null fields by default, so unset values do not appear in the
     * string.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }

    /**
     * 值识别情况下 得到的数据存储类
     */
    static class VCardResult implements Serializable {
        private String name;// 姓名
        private String cardNum;// 身份证号码
        private String sex;
        private String address;// 住址
        private String nation;
        private String birth;
        private String office;// 签发机关
        private String validDate;//有效期限

        /**
         * Each setter returns this so setCardResult can chain all eight copies in one expression.
         */
        public VCardResult setName(String name) {
            this.name = name;
            return this;
        }

        public VCardResult setCardNum(String cardNum) {
            this.cardNum = cardNum;
            return this;
        }

        public VCardResult setSex(String sex) {
            this.sex = sex;
            return this;
        }

        public VCardResult setAddress(String address) {
            this.address = address;
            return this;
        }

        public VCardResult setNation(String nation) {
            this.nation = nation;
            return this;
        }

        public VCardResult setBirth(String birth) {
            this.birth = birth;
            return this;
        }

        public VCardResult setOffice(String office) {
            this.office = office;
            return this;
        }

        public VCardResult setValidDate(String validDate) {
            this.validDate = validDate;
            return this;
        }
    }

}
