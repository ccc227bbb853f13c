/*
 * Application entry that runs before any activity. It installs the crash handler, starts JPush,
 * sets the service URL and the Volley host (both possibly redirected by pointAt), and loads the
 * saved login from prefs "employeeShop" into mCacheData. The static fields are process-wide state
 * that screens read and write directly; nothing here saves them, so they return to their defaults
 * when the process restarts.
 */
package com.qualelix.uxianservice.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qualelix.uxianservice.dto.PreOrderList2Model;
import com.qualelix.uxianservice.dto.UXEmployeeShop;
import com.qualelix.uxianservice.http.VolleyHttpClient;
import com.qualelix.uxianservice.util.ExceptionHandler;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用全局状态：登录、门店的缓存，以及各页面共享的静态数据
 */
public class UXAplication extends Application {

	/**
	 * Set in onCreate; null until the application object has been created.
	 */
	private static UXAplication instance;

	public static String serviceUrl;
	public static List<UXEmployeeShop> shopList;
	// 1 订单, 2 积分, 3 设置, 4 菜品, 5 会员
	public static int mainTag = 1;
	public static boolean isActive = true;
	public static boolean isFirstIntoList = true;
	public static boolean isGetCurrentPos;
	public static int index;
	public static int top;
	public static int fromJpushType;
	/**
	 * Reached only through the setter and getter, which store and return the same list object.
	 */
	private static List<PreOrderList2Model> preOrderList;

	public CacheData mCacheData = new CacheData();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Installed first so failures in the later setup steps also reach it.
		Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.getInstance());
		JPushInterface.init(this);
		setServiceUrl("https://service.example/VAmsg.aspx");
		// The Volley host is redirected by the same rule as the service URL.
		VolleyHttpClient.host = pointAt(VolleyHttpClient.host);
		SharedPreferences sp = getSharedPreferences("employeeShop", MODE_PRIVATE);
		// With no saved login, the cookie is an empty string and the ids are 0.
		mCacheData.setCookie(sp.getString("cookie", ""));
		mCacheData.setEmployeeId(sp.getInt("employeeId", 0));
		mCacheData.setShopId(sp.getInt("shopId", 0));
		mCacheData.setCityId(sp.getInt("cityId", 0));
	}

	public static UXAplication getInstance() {
		return instance;
	}

	public static void setServiceUrl(String url) {
		serviceUrl = pointAt(url);
	}

	/**
	 * 设置了系统属性 server.url 时，用它替换地址的协议和主机
	 */
	private static String pointAt(String url) {
		String server = System.getProperty("server.url");
		// An unset or empty property leaves the address unchanged.
		if (TextUtils.isEmpty(server)) {
			return url;
		}
		return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	public static void setPreOrderList(List<PreOrderList2Model> list) {
		preOrderList = list;
	}

	public static List<PreOrderList2Model> getPreOrderList() {
		return preOrderList;
	}

	/**
	 * 当前登录员工与门店的缓存
	 */
	public static class CacheData {
		private int shopId;
		private int cityId;
		private int employeeId;
		private String cookie;
		private String shoppingMallURL;

		public int getShopId() {
			return shopId;
		}

		public void setShopId(int shopId) {
			this.shopId = shopId;
		}

		public int getCityId() {
			return cityId;
		}

		public void setCityId(int cityId) {
			this.cityId = cityId;
		}

		public int getEmployeeId() {
			return employeeId;
		}

		public void setEmployeeId(int employeeId) {
			this.employeeId = employeeId;
		}

		public String getCookie() {
			return cookie;
		}

		public void setCookie(String cookie) {
			this.cookie = cookie;
		}

		public String getShoppingMallURL() {
			return shoppingMallURL;
		}

		public void setShoppingMallURL(String shoppingMallURL) {
			this.shoppingMallURL = shoppingMallURL;
		}
	}
}
