/*
 * Holds the integer result codes carried in Message.arg1 of response messages. Most come from the
 * server through the result field of a parsed UXNetworkMessage, but UX_ERROR and UX_NO_NET are
 * also set on the client side. Most failure codes are negative, but not all of them.
 */
package com.qualelix.uxianservice.http;

public class UXResult {

    // ///resultkey
    public static final int UX_OK = 1;
    /**
     * VAAsyncHttpResponseHandler sets this code when the request fails or the response body cannot
     * be parsed into a message.
     */
    public static final int UX_ERROR = 0;
    /**
     * CommonHttpClient.post sets this when no network is found; no request is made in that case.
     */
    public static final int UX_NO_NET = 1000;
    public static final int UX_NET_TIMEOUT = -504;


    // 定义消息回应常量
    public static final int VA_FAILED_TYPE_ERROR = -1001;// 服务器不支持此类消息请求（您使用的客户端不是最新版，请到appstore更新.）
    public static final int VA_FAILED_MSG_ERROR = -95;// 消息的格式不正确.
    public static final int VA_FAILED_DB_ERROR = -98;// 数据库操作失败!
    public static final int VA_FAILED_OTHER = -99;// 糟糕～，程序员偷懒了，没写错误返回值～请稍后重新登录.
    public static final int VA_FAILED_PHONENUMBER_NULL = -1141;//客户的电话号码为空
    public static final int UX_FAILED_COOKIE_NOT_FOUND = -1101;//手机号不在店铺会员列表内
    public static final int VA_FAILED_VERIFICATIONCODE_WRONG = -1143;//验证码错误
    public static final int VA_FAILED_VERIFICATIONCODE_OUTOFTIME = -1144;//验证码失效
    public static final int VA_FAILED_SMS_NOT_SEND = -2125;//短信发送失败
    public static final int VA_FAILED_SMS_VOICE_TOO_OFTEN = -2143;//短信、语音验证码短时间内发送过多
    public static final int UX_FAILED_SHOP_NOT_AUTHORIZE = -2130;//店铺未授权

    public static final int VA_FAILED_FIND_CUSTOMER = -3100;//数据库访问出错

    public static final int VA_FAILED_CHANGE_REMAINMONEY = -3101;//超出修改余额返回

    /**
     * This code and the next one are positive, unlike the other failure codes, so a sign check
     * alone cannot tell them apart from UX_OK.
     */
    public static final int VA_FAILED_ADJUSTMENT_AMOUNT_UNDERSIZE = 3103;//调整金额小于0

    public static final int VA_FAILED_ADJUSTMENT_AMOUNT_OVERSIZE = 3104;//调整金额大于用户余额


    public static final int UX_FAILED_CONFRIEM_ERROR_ORDER_HAVE_REFUND = -2015;//不能签到已退单的订单

    public static final int UX_CONFRIEM_ERROR_ORDER_ISAPPROVED = -2010;

    public static final int UX_CONFRIEM_ERROR_ORDER_ISNOTCONFRIM = -2011;
    public static final int UX_FAILED_CONFRIEM = -2016;
    public static final int UX_CONFRIEM_ERROR_ORDER_ISCONFRIEM = -2012;
    public static final int UX_CONFRIEM_ERROR_ORDER_NOTFOUND = -2013;
    public static final int UX_PREORDER_NOT_FOUND = -2021;
    public static final int UX_REFUND_ACCOUNT_ERROR = -2022;
    public static final int UX_HISTORY_ORDER = -2023;
    public static final int UX_REFUND_FAILURE = -2020;
    public static final int UX_NOT_FOUND_ORDER = -2030;

    public static final int VA_NO_ACCESS_INTERFACE_AUTHORITY = -3102;//微信未开通此接口权限

}
