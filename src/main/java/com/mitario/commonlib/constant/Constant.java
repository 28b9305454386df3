package com.mitario.commonlib.constant;

import com.mitario.commonlib.entity.PowerListEntity;
import com.mitario.commonlib.urlconfig.UrlConfig;

import java.util.List;

/**
 * App-wide values: the server's group types and pay notice addresses, and the state of the
 * current user (VIP, bought curricula, the launcher's auth mode).
 */
public class Constant {

    /**
     * groupType of the server's curriculum calls: home courses, picture books, museum stories.
     */
    public static final int GROUP_TYPE_HOME = 1;
    public static final int GROUP_TYPE_BOOK = 2;
    public static final int GROUP_TYPE_MUSEUM = 3;

    public static final String ALI_PAY_NOTICE = UrlConfig.BASE_URL + "yuedaocms/app/pay/aliPayNotice";
    public static final String HW_PAY_NOTICE = UrlConfig.BASE_URL + "yuedaocms/app/pay/hwPayNotice";

    public static boolean isVip = false;

    /**
     * The launcher's mode ("free" or another), taken from the start link; empty until it is given.
     */
    public static String USER_AUTH_MODE = "";

    private static List<PowerListEntity.DataBean> powerList;

    /**
     * The play configuration sent with getPlayInfo.
     */
    public static String getPlayConfig() {
        return "default";
    }

    public static void setPowerList(List<PowerListEntity.DataBean> list) {
        powerList = list;
    }

    /**
     * Whether the user's rights list holds the given curriculum.
     */
    public static boolean hasBuyElement(String curriculumId) {
        if (powerList == null || curriculumId == null) {
            return false;
        }
        for (PowerListEntity.DataBean bean : powerList) {
            if (curriculumId.equals(bean.getCurriculumId())) {
                return true;
            }
        }
        return false;
    }
}
