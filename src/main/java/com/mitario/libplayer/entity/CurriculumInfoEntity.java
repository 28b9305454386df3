/*
 * Holds the answer for a course's details. The class has no setters or constructors, so its fields
 * are only set from outside its own code, and callers read them through the getters.
 */
package com.mitario.libplayer.entity;

/**
 * 课程详情 (yuedaocms/app/curriculum/info/{id})
 */
public class CurriculumInfoEntity {
    /**
     * Stays null unless the answer supplies a data object, so check it before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        //课程编码，AI课程含 "AIK"
        private String code;
        private String name;
        private String imageJson;
        private String curriculumDesc;
        //收费类型 :收费1；免费0
        private int chargingType;
        //是否收藏 :已收藏1；未收藏0
        private int isCollection;
        /**
         * Primitive fields fall back to 0 when unset, so a missing price reads as 0.0 and a
         * missing chargingType reads as free (0).
         */
        private double discountPrice;
        private double originalPrice;
        private double monthPrice;
        private double seasonPrice;
        private double yearPrice;
        /**
         * Kept as a raw string; no date parsing happens here.
         */
        private String authorizationEndTime;

        public String getId() {
            return id;
        }

        public String getCode() {
            // A null code reads as "", so callers can test it with contains("AIK") without a null
            // check.
            return code == null ? "" : code;
        }

        public String getName() {
            return name;
        }

        public String getImageJson() {
            return imageJson;
        }

        public String getCurriculumDesc() {
            return curriculumDesc;
        }

        public int getChargingType() {
            return chargingType;
        }

        public int getIsCollection() {
            return isCollection;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public double getMonthPrice() {
            return monthPrice;
        }

        public double getSeasonPrice() {
            return seasonPrice;
        }

        public double getYearPrice() {
            return yearPrice;
        }

        public String getAuthorizationEndTime() {
            return authorizationEndTime;
        }
    }
}
