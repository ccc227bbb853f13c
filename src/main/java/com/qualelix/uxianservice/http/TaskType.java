/*
 * Holds integer task ids that name each kind of network request. VAAsyncHttpResponseHandler passes
 * its taskId to Handler.obtainMessage, so an id becomes Message.what, and the receiving Handler
 * can tell which request a reply belongs to. The ids are plain int constants rather than an enum,
 * so nothing checks that a caller passes one of these values.
 */
package com.qualelix.uxianservice.http;

/** 定义用于网络消息收发的任务常量 */
public class TaskType {
	/**
	 * The ids run from 1 to 31, rising by one with no gaps or repeats; a new task should take the
	 * next free number to keep Message.what values distinct.
	 */
	public final static int TS_CLIENT_USER_MOBILE_REGISTER_GET_CODE_REQUEST = 1;

	public final static int TS_CLIENT_USER_MOBILE_REGISTER_REQUEST = 2;

	public final static int TS_CLIENT_MODIFY_USERINFO_REQUEST = 3;

	public final static int TS_CLIENT_PREORDERLIST_REQUEST = 4;

	public final static int TS_CLIENT_PREORDERLISTDETAIL_REQUEST = 5;

	public final static int TS_CLIENT_PREORDERCONFRIM_REQUEST = 6;

	public final static int TS_CLIENT_PREORDERREFUND_REQUEST = 7;

	public final static int TS_CLIENT_QUERY_SHOPLIST_REQUEST = 8;

	public final static int TS_CLIENT_QUERY_UPDATEINFO_REQUEST = 9;

	public final static int TS_CLIENT_UPLOAD_ERROR_LOG = 10;

	public final static int TS_VOICE_VALIDATE = 11;

	/**
	 * The ids from 13 onward have descriptive comments, while 1 to 12 are named only.
	 */
	public final static int TS_DISH_ROLE = 12;

	// -------------------------------------------------------------------------------------------
	/** 所有菜品沽清 */
	public final static int TS_ALL_SOLD_OUT = 13;

	/** 单个菜品沽清 */
	public final static int TS_SINGLE_SOLD_OUT = 14;

	/** 沽清搜索 */
	public final static int TS_SEARCH_SOLD_OUT = 15;

	/** 更新推送 */
	public final static int TS_UPDATE_PUSHTOKEN = 16;

	/** 检查店铺任务状态 */
	public final static int TS_CLIENT_TASK_CHECK_STATUS_REQUEST = 17;
	
	/** 菜品修改 */
	public final static int TS_CLIENT_DISH_PRICE_MODIFY_REQUEST = 18;
	
	/** 店内消费 */
	public final static int TS_CLIENT_RETROSPECT_CUSTOMER_REQUEST = 19;
	
	/**店内消费余额修改*/
	public final static int TS_CLIENT_RETROSPECT_CUSTOMER_CHANGEBALANCE_REQUEST = 20;
	
	/**店内消费-订单*/
	public final static int TS_CLIENT_RETROSPECT_CUSTOMER_ORDER_REQUEST = 21;
	
	/**店内消费-订单详情*/
	public final static int TS_CLIENT_RETROSPECT_CUSTOMER_ORDERDETAIL_REQUEST = 22;
	
	/**强制签到*/
	public final static int TS_CLIENT_CHECK_SHOP_VIPUSERSINFO_REQUEST = 23;

	/**激活角色检查*/
	public final static int TS_CLIENT_ROLE_CHECK_REQUEST = 24;
	
	/**未入座列表*/
	public final static int TS_CLIENT_PREORDERLIST2_REQUEST = 25;
	
	/**顾客详情*/	
	public final static int TS_CLINET_CUSTOMER_DETAILS_REQUEST = 26;
	/**桌号上传*/
	public final static int TS_CLIENT_DESKNUMBERUPLOAD_REQUEST = 27;
	/**所有沽清列表*/
	public final static int TS_INGREDIENTS_SOLD_OUT_LIST = 28;
	
	/**单个菜品沽清*/
	public final static int TS_INGREDIENTS_SOLD_OUT_SINGLE = 29;
	
	/**未入座、入座间切换后未入座列表*/
	public final static int TS_CLIENT_SHOP_PREORDER_LIST=30;
	
	/**预定附加后未入座列表*/
	public final static int TS_CLIENT_PREORDERLIST_ATTACG_REQUEST=31;
	
	
}
