/*
 * Central static values for the app: service URLs, a debug switch, storage and download paths,
 * string keys and numeric codes. The final fields are fixed, while the non-final static ones can
 * be reassigned by any code at run time, so what they hold depends on what ran before.
 */
package com.qualelix.uxianservice.util;

public class UXConstant {

    public static final int VALIDATEMODE_RETURN = 101;	//验证信息返回
    public static final String AUTHENTIC_URL = "http://pos.vendor.example/VAmsg.aspx";
    public static final String APP_BASEURL = "http://pos.vendor.example/AppPages/discountService/";
    public static String BASE_update = "http://pos.vendor.example/POSLiteVersion.aspx";
    /**
     * As a compile-time constant this value is copied into every class that reads it, so changing
     * it means recompiling those classes too.
     */
    public final static boolean DEBUG_MODE = true;
    public static final String UX_ERROR_LOG = "/sdcard/uxianservice/";
    //***********下载****************
    public static String MDOWNLOADPATH = "/uxianservice/Download/";
    //************会员升级*****************
    public static String LEVEL_HELP_URL = "http://pos.vendor.example/apppages/levelHelp.html";
    //*************极光推送******************
    public static final String UX_JPUSH_TYPE = "type";
    public static final int NOTIFICATIONS_TASK = 12;
    //**************退货******************
    public static final String REFUND_NUMBER ="refund_number";
    public static final String CANMAX_REFUND_NUMBER ="max_refund_number";
    public static final String REFUND_RESULT ="refund";
    //****************EMALL********************
    public static String SHOP_VIP_WEB_URL = null;
    public static String mTempWebURL = null;	//用于储存加载的地址
}
