/*
 * Hosts the main tabbed screen: a RadioGroup of five buttons drives a TabHost whose tabs each run
 * a separate activity, and the app-wide UXAplication.mainTag (1 paid orders, 2 integral, 3
 * setting, 4 dish, 5 members) remembers the selected tab. onResume re-checks the button for
 * mainTag, and the check listener switches tabs. The members button is the exception: it first
 * posts a role check over HTTP, whose reply reaches msgHander. Intents can preset mainTag through
 * a "flag" bundle or jump to the dish tab from a push. A server error code in any reply can show a
 * dialog or send the user to the login or shop-list screen.
 */
package com.qualelix.uxianservice.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.eventbus.DefaultEvent;
import com.qualelix.uxianservice.eventbus.OnCheckedEvent;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.ZZB_RoleCheckRequest;
import com.qualelix.uxianservice.message.ZZB_RoleCheckResponse;
import com.qualelix.uxianservice.util.UXConstant;
import com.qualelix.uxianservice.util.VAAppManager;

import de.greenrobot.event.EventBus;

/**
 * 
 * 项目名称：uxianservice 类名称：MainActivity 类描述： 主界面
 */
public class MainActivity extends TabActivity implements
		TabHost.OnTabChangeListener,RadioGroup.OnCheckedChangeListener {
	private TabHost mHost;
	private RadioGroup radioderGroup;
	SharedPreferences sp;
	/**
	 * Receives HTTP results with the task type in what and the UXResult code in arg1; the loading
	 * dialog is hidden first for every reply.
	 */
	private Handler msgHander = new Handler() {
					
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressBar();
			// No network only shows a dialog; a missing cookie or an unauthorised shop starts
			// another screen and finishes this one.
			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) { // 无登录信息
				noCookieHandler();
			} else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
				noAuthorizeHandler();
			}
			switch (msg.what) {
			// The role check sent by checkRole; the members tab opens only on success.
			case TaskType.TS_CLIENT_ROLE_CHECK_REQUEST:
				if (msg.arg1 == UXResult.UX_OK) {
					mHost.setCurrentTabByTag("members");
					UXAplication.mainTag=5;
				} else if (msg.arg1 == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {

					Toast.makeText(getApplicationContext(), "您没有权限",
							Toast.LENGTH_SHORT).show();
				}
				// Re-checking the button for the previous mainTag fires onCheckedChanged for that
				// tab, so the radio bar matches the tab still shown instead of leaving members
				// selected.
				if (msg.arg1 != UXResult.UX_OK) {// 未通过，选中回当前的页签
					setChecked(UXAplication.mainTag);
				}
				break;
			}
		}
	};
		/**
		 * Holds only the most recently shown loading dialog; showProgressBar replaces it and
		 * hideProgressBar dismisses it.
		 */
		public Dialog mypDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题级别
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		VAAppManager.getAppManager().addActivity(this);
		sp = getSharedPreferences("employeeShop", MODE_PRIVATE);
		// init must run before the code below: it sets the check listener and builds the tabs that
		// the push and flag handling rely on.
		init();
		// A push of type NOTIFICATIONS_TASK opens the dish tab directly.
		if(getIntent().hasExtra("fromJpush")&&getIntent().hasExtra("type")&&getIntent().getExtras().getInt("type")==UXConstant.NOTIFICATIONS_TASK){
			if (mHost!=null) {
				// Checking the dish button afterwards also passes through onCheckedChanged, which
				// stores mainTag 4 so onResume keeps this tab.
				mHost.setCurrentTabByTag(DISHMANAGE_TAG);
				((android.widget.RadioButton)findViewById(R.id.dishManage)).setChecked(true);
			}
		}
		// The "flag" bundle only stores mainTag here; onResume applies it, and it overrides the
		// push choice above. For example, flag 3 from the printer screen reopens Setting.
		if (getIntent().hasExtra("flag")) {
			UXAplication.mainTag=getIntent().getBundleExtra("flag").getInt("flag");
		}
		mHost.setOnTabChangedListener(this);
		// Sticky registration also delivers any sticky DefaultEvent already posted; the
		// registration is undone in onDestroy.
		EventBus.getDefault().registerSticky(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Empty handler; it gives the class an EventBus subscriber method so that registerSticky
	 * accepts it.
	 */
	public void onEventMainThread(DefaultEvent event) {
	}
	/**
	 * Asks the server whether this shop grants authority code "6" before the members tab may open.
	 * The reply arrives in msgHander as TS_CLIENT_ROLE_CHECK_REQUEST.
	 */
	private void checkRole() {
		ZZB_RoleCheckRequest req = new ZZB_RoleCheckRequest();
		// A missing shopId is sent as 0.
		req.shopId = sp.getInt("shopId", 0);
		req.authorityCode = "6";

		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
				msgHander, null, TaskType.TS_CLIENT_ROLE_CHECK_REQUEST,
				ZZB_RoleCheckResponse.class);
		CommonHttpClient.post(this, req, handler);
		// The dialog is shown after posting; msgHander hides it when the reply arrives.
		showProgressBar("加载中，请稍候~");
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!UXAplication.isActive) {
			UXAplication.isActive = true;
		}
		// Restores the radio selection from mainTag. A button not already checked fires
		// onCheckedChanged, so a stored 5 sends a new role check before the members tab shows.
		setChecked(UXAplication.mainTag);
	}
	/**
	 * Maps mainTag values 1 to 5 to their radio buttons; any other value leaves the selection as
	 * it is.
	 */
	private void setChecked(int flag) {
		switch (flag) {
		case 1:
			((android.widget.RadioButton)findViewById(R.id.paid_order_list)).setChecked(true);
			break;
		case 2:
			((android.widget.RadioButton)findViewById(R.id.integral)).setChecked(true);
			break;
		case 3:
			((android.widget.RadioButton)findViewById(R.id.setting)).setChecked(true);
			break;
		case 4:
			((android.widget.RadioButton)findViewById(R.id.dishManage)).setChecked(true);
			break;
		case 5:
			((android.widget.RadioButton)findViewById(R.id.members)).setChecked(true);
			break;
		}
		
	}

	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the getIntent calls below see the new extras rather than the launching
		// ones; onResume follows and applies the new mainTag.
		setIntent(intent);
		if(getIntent().hasExtra("fromJpush")&&getIntent().hasExtra("type")&&getIntent().getExtras().getInt("type")==UXConstant.NOTIFICATIONS_TASK){
			if (mHost!=null) {
				mHost.setCurrentTabByTag(DISHMANAGE_TAG);
				((android.widget.RadioButton)findViewById(R.id.dishManage)).setChecked(true);
			}
		}
		if (getIntent().hasExtra("flag")) {
			UXAplication.mainTag=getIntent().getBundleExtra("flag").getInt("flag");
		}
	}

	private void init() {
		radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioderGroup.setOnCheckedChangeListener(this);
		// Each tab's tag is the string that setCurrentTabByTag expects, and each tab runs its
		// activity inside this one.
		mHost = this.getTabHost();
		Intent paidIntent = new Intent(this, PaidOrderListActivity.class);
		mHost.addTab(mHost.newTabSpec("PaidOrderList").setIndicator("PaidOrderList")
				.setContent(paidIntent));
		Intent dishIntent = new Intent(this, DishManageActivity.class);
		mHost.addTab(mHost.newTabSpec("dishManage").setIndicator("dishManage")
				.setContent(dishIntent));
		Intent integralIntent = new Intent(this, IntegralActivity.class);
		mHost.addTab(mHost.newTabSpec("Integral").setIndicator("Integral")
				.setContent(integralIntent));
		Intent settingIntent = new Intent(this, SettingActivity.class);
		mHost.addTab(mHost.newTabSpec("Setting").setIndicator("Setting")
				.setContent(settingIntent));
		Intent membersIntent = new Intent(this, MemberFragmentActivity.class);
		mHost.addTab(mHost.newTabSpec("members").setIndicator("members")
				.setContent(membersIntent));
	}
	/**
	 * Must equal the dish tab's tag in init, or the push jump selects no tab.
	 */
	private static final String DISHMANAGE_TAG = "dishManage";
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.paid_order_list:
			mHost.setCurrentTabByTag("PaidOrderList");	
			UXAplication.mainTag=1;
			break;
		case R.id.dishManage:
			mHost.setCurrentTabByTag(DISHMANAGE_TAG);
			UXAplication.mainTag=4;
			break;

		case R.id.integral:
			mHost.setCurrentTabByTag("Integral");
			UXAplication.mainTag=2;
			break;
		case R.id.members:
			// The members tab is not switched here, and mainTag stays at the previous tab until
			// msgHander gets an OK reply.
			checkRole();
			
			
			break;
		case R.id.setting:
			mHost.setCurrentTabByTag("Setting");
			UXAplication.mainTag=3;
			break;
		default:
			break;
		}
	}
	/**
	 * 提示无网络对话框
	 */
	public void showNoNetDialog4Finish() {
		// Confirming just cancels the dialog; the activity keeps running.
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(
				"没有网络连接").setMessage("请先连接网络");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();
	}
	public void noAuthorizeHandler() {
		Toast.makeText(getApplicationContext(), "您没有权限操作该店铺", Toast.LENGTH_SHORT)
				.show();
		SharedPreferences employeeShopSp = getSharedPreferences(
				"employeeShop", MODE_PRIVATE);
		SharedPreferences.Editor employeeShopEditor = employeeShopSp.edit();
		// Clears the stored role code and cached member-info reply before leaving for the shop
		// list, which gets a needRefresh flag inside a Bundle extra of the same name.
		employeeShopEditor.putString("roleAuthorityCode", "");
		employeeShopEditor.putString("ZZB_ClientCheckShopVipUsersInfoResponse", "");
		employeeShopEditor.commit();
		Bundle bundle = new Bundle();
		bundle.putBoolean("needRefresh", true);
		Intent intent = new Intent(this, ShopListActivity.class);
		intent.putExtra("needRefresh", bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}
	public void noCookieHandler() {
		Toast.makeText(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT)
				.show();
		SharedPreferences employeeShopSp = getSharedPreferences(
				"employeeShop", MODE_PRIVATE);
		SharedPreferences.Editor employeeShopEditor = employeeShopSp.edit();
		// Empties the cookie and role code, then replaces this screen with LoginActivity.
		employeeShopEditor.putString("cookie", "");
		employeeShopEditor.putString("roleAuthorityCode", "");
		employeeShopEditor.commit();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}
	public void showProgressBar(String loadingStr) {
		if (!this.isFinishing()) {
			// A new Dialog is created on each call; back can cancel it, but touches outside
			// cannot.
			mypDialog = new Dialog(this, R.style.Translucent_NoTitle);
			View progressView = this.getLayoutInflater().inflate(
					R.layout.loading_bar, null);
			TextView infoTextView = (TextView) progressView
					.findViewById(R.id.textView1);
			infoTextView.setText(loadingStr);
			mypDialog.setContentView(progressView);
			mypDialog.setCancelable(true);
			mypDialog.setCanceledOnTouchOutside(false);
			mypDialog.show();
		}

	}
	public void hideProgressBar() {
		// Skipped while finishing; otherwise it dismisses only a dialog that is showing, so a
		// reply arriving after the user cancelled it does nothing here.
		if (!this.isFinishing()) {
			if (mypDialog != null && mypDialog.isShowing())
				mypDialog.dismiss();
		}
	}
	@Override
	public void onTabChanged(String tabId) {
		// Only the members tab announces itself, posting OnCheckedEvent with its tag to EventBus
		// subscribers.
		if (tabId.equals("members")) {
			EventBus.getDefault().post(new OnCheckedEvent(tabId));
		}
	}
}
