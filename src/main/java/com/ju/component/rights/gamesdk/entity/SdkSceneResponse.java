/*
 * Models the scene configuration reply that LoganSquare parses: a result code plus an array of
 * PageParams, one per scene code. Each entry groups common limits, real-name settings and
 * anti-addiction spending limits. AntiAddService copies the same-named hour window, tip text and
 * log interval fields through SdkEnv.commonInfo.
 */
package com.ju.component.rights.gamesdk.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class SdkSceneResponse implements Serializable {

    /**
     * Starts at -1, so a reply lacking the field leaves a value distinct from 0.
     */
    public int resultCode = -1;

    /**
     * Stays null when the reply carries no pageParams array, so readers check before indexing.
     */
    public PageParams[] pageParams;

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class PageParams implements Serializable {

        public String sceneCode;

        public CommonInfo common;

        public RealNameAuth realNameAuth;

        public AntiAddiction antiAddiction;

    }

    /**
     * Hours are whole clock hours; AntiAddService treats an end hour not above the start hour as a
     * window that wraps past midnight, for example 22 to 8.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class CommonInfo implements Serializable {

        public int isGamePreventSwitch;

        /**
         * 		开始时间(小时)
         */
        public int limitStartTime;

        /**
         * 	结束时间(小时)
         */
        public int limitEndTime;

        /**
         * 	防沉迷提示语
         */
        public String limitTips;

        /**
         * 	sdk日志上报时间间隔(秒)
         */
        public int uploadLogInterval;

    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class RealNameAuth implements Serializable {

        /**
         *   实名认证方式
         */
        public String realNameType;

        public String realNameTimeLimit;

    }

    /**
     * Amounts are plain ints with no unit stated here; adolescent and adult limits live in
     * separate fields, each with its own tip text.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class AntiAddiction implements Serializable {

        /**
         *  未成年人充值限额
         */
        public int monthlyConsumeLimitAdolescent;
        /**
         *  成人充值限额
         */
        public int monthlyConsumeLimitAdult;
        /**
         *  未成年人支付限额
         */
        public int singlePaymentLimitAdolescent;
        /**
         *  成人支付限额
         */
        public int singlePaymentLimitAdult;
        /**
         *  充值限额提示语
         */
        public String gameConsumeLimitTip;
        /**
         *  未成年单笔限额提示语
         */
        public String gamePaymentLimitChildTip;
        /**
         *  成人单笔限额提示语
         */
        public String gamePaymentLimitTip;
        /**
         *  单笔充值开关
         */
        public int paymentLimitSwitch;

    }

}
