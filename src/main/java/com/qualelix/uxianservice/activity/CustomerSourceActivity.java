/*
 * Looks up a customer by mobile number, shows their phone, name, registration time and balance,
 * and lets an employee adjust that balance. The search field's watcher calls queryCustomerSource
 * once the trimmed text is 11 characters long. Both the lookup and the balance change post through
 * CommonHttpClient with a VAAsyncHttpResponseHandler that reports back to msgHander, tagged by
 * TaskType. A successful lookup is kept in clientRetrospectCustomerResponse, whose customerId the
 * balance change and the history button later read. Leaving the screen by the back button or
 * system back goes through goBack, which reopens MainActivity.
 */
package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.ShopHaveAuthority;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.ZZB_ClientRetrospectCustomerChangeBalanceRequest;
import com.qualelix.uxianservice.message.ZZB_ClientRetrospectCustomerChangeBalanceResponse;
import com.qualelix.uxianservice.message.ZZB_ClientRetrospectCustomerRequest;
import com.qualelix.uxianservice.message.ZZB_ClientRetrospectCustomerResponse;
import com.qualelix.uxianservice.util.StringUtil2;
import com.qualelix.uxianservice.view.ExtraDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 客户追溯
 */
public class CustomerSourceActivity extends BaseActivity {

	/**
	 * Search field for the mobile number; the watcher and queryCustomerSource both read its text
	 * trimmed.
	 */
	private EditText telSearchEt;
	/**
	 * Amount and remark fields of the adjustment dialog, reassigned each time showUpdateMoney
	 * builds a dialog and read by its confirm button and by updatePriceRequest.
	 */
	private EditText updatePriceNum, updatePriceMark;
	/**
	 * Result of the last UX_OK lookup reply, assigned from msg.obj on each such reply, so it stays
	 * null until one arrives and is null again if a reply carries no object.
	 */
	private ZZB_ClientRetrospectCustomerResponse clientRetrospectCustomerResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_source);
		initView();
		// The keyboard is raised at once so the number can be typed without tapping the field.
		showSoftKeyBoard(telSearchEt);
	}

	private void initView() {
		// The launching intent must carry a bundle under "bundle" holding a ShopHaveAuthority
		// under "role"; without them the next calls throw a NullPointerException.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		ShopHaveAuthority role = (ShopHaveAuthority) bundle
				.getSerializable("role");

		TextView titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setText(role.authorityName + "");
		telSearchEt = (EditText) this.findViewById(R.id.tel_search);
		telSearchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输入满11位手机号时自动查询
				if (!TextUtils.isEmpty(telSearchEt.getText().toString().trim())
						&& telSearchEt.getText().toString().trim().length() == 11) {
					// Each edit that leaves exactly 11 trimmed characters fires a query: typing
					// the 11th digit queries, a 12th digit does not, and deleting back to 11
					// queries again.
					queryCustomerSource();
				}
			}

		});

		// Tapping the balance opens the adjustment dialog, which showUpdateMoney only builds for
		// roles allowed to adjust.
		this.findViewById(R.id.user_money_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showUpdateMoney();
					}
				});

		// This listener passes no customer id; a successful lookup replaces it with one that does.
		this.findViewById(R.id.history_preorder).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();
						startBundleActivity(HistoryPreorderActivity.class,
								"bundle", bundle);
					}
				});

		this.findViewById(R.id.back_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}

				});

	}

	/**
	 * Reads the role code saved in the "employeeShop" preferences; when it does not contain the
	 * character 4 the tap does nothing.
	 */
	private void showUpdateMoney() {
		SharedPreferences sp = getSharedPreferences(
				"employeeShop", Context.MODE_PRIVATE);
		String roleAuthorityCode = sp.getString(
				"roleAuthorityCode", "");
		Log.e("roleAuthorityCode", roleAuthorityCode + "");
		// contains matches a substring, so any code string holding a 4 anywhere, such as "14",
		// passes.
		if (roleAuthorityCode.contains("4")) {
			ExtraDialog dialog = new ExtraDialog.Builder(this,
					R.layout.update_price_dialog)
					.setTitle("余额调整")
					.setPositiveButton(R.string.app_sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String number = updatePriceNum.getText()
											.toString().trim();
									String mark = updatePriceMark.getText()
											.toString().trim();
									// Checks run in order and the first failure only toasts; only
									// the branch where every check passes sends the request and
									// dismisses explicitly.
									if (TextUtils.isEmpty(number)) {
										Toast.makeText(getApplicationContext(),
												"金额不能为空", Toast.LENGTH_SHORT)
												.show();
									} else if (number.equals("0")) {
										Toast.makeText(getApplicationContext(),
												"金额不能为0", Toast.LENGTH_SHORT)
												.show();
									} else if (!number.matches("(-)?(\\d)+((\\.)(\\d)+){0,1}")) {
										Toast.makeText(getApplicationContext(),
												"金额格式不正确", Toast.LENGTH_SHORT)
												.show();
									} else if (Double.valueOf(number) >= 100000) {
										Toast.makeText(getApplicationContext(),
												"最多只能输入5位整数及2位小数", Toast.LENGTH_SHORT)
												.show();
									} else if (TextUtils.isEmpty(mark)) {
										Toast.makeText(getApplicationContext(),
												"备注不能为空", Toast.LENGTH_SHORT)
												.show();
									} else {
										// The request is sent before the dismiss, which then fires
										// the keyboard-hiding listener below.
										updatePriceRequest();
										dialog.dismiss();
									}

								}
							})
					.setNegativeButton(R.string.app_upgrade_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();

			// The fields are looked up after create so they belong to the built dialog; the
			// confirm button and updatePriceRequest read them through these fields.
			updatePriceNum = (EditText) dialog
					.findViewById(R.id.update_price_num);
			// The phone input class brings up a numeric keypad instead of a full keyboard.
			updatePriceNum.setInputType(InputType.TYPE_CLASS_PHONE);
			updatePriceNum.setInputType(InputType.TYPE_CLASS_PHONE);

			updatePriceMark = (EditText) dialog
					.findViewById(R.id.update_price_mark);

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					// A one-shot timer runs the hiding 1 ms later on the timer's own thread;
					// cancelling first ends that thread, and with no focused view there is no
					// window token to use, so it returns.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							timer.cancel();// 只执行一次，结束计时器线程
							if (getCurrentFocus() == null) {
								return;
							}
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// 得到InputMethodManager的实例
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 1);
					// 隐藏软键盘

				}
			});
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			// The 100 ms delay gives the dialog time to appear before the keyboard is requested
			// for the amount field.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					timer.cancel();// 只执行一次，结束计时器线程
					InputMethodManager inputManager = (InputMethodManager) updatePriceNum
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(updatePriceNum, 0);
				}
			}, 100);
		}
	}

	/**
	 * Reopens MainActivity with flag 4 under the key "flag", then finishes this screen and plays
	 * the slide-right animation.
	 */
	private void goBack() {
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 4);
		startBundleActivity(MainActivity.class, "flag", bundle);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * 根据手机号查询客户信息
	 */
	private void queryCustomerSource() {
		// The progress bar is hidden in msgHander when any reply arrives.
		showProgressBar("");
		ZZB_ClientRetrospectCustomerRequest req = new ZZB_ClientRetrospectCustomerRequest();
		req.mobilePhoneNumber = telSearchEt.getText().toString().trim();
		// The activity's class name and the task type tag the reply, and the task type comes back
		// as msg.what so msgHander can tell the two requests apart.
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
				msgHander, this.getClass().getName(),
				TaskType.TS_CLIENT_RETROSPECT_CUSTOMER_REQUEST,
				ZZB_ClientRetrospectCustomerResponse.class);
		CommonHttpClient.post(this, req, handler);
	}

	/**
	 * 客户追溯 用户金额调整
	 */
	private void updatePriceRequest() {
		showProgressBar("");
		ZZB_ClientRetrospectCustomerChangeBalanceRequest req = new ZZB_ClientRetrospectCustomerChangeBalanceRequest();
		// The customer is taken from the last successful lookup.
		req.customerId = clientRetrospectCustomerResponse.customerId;
		// The amount is parsed again from the field; the dialog has already checked that its
		// trimmed text matches the amount pattern and is below 100000.
		req.changeAmount = Double.valueOf(updatePriceNum.getText().toString());
		req.remark = updatePriceMark.getText().toString();
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
				msgHander, this.getClass().getName(),
				TaskType.TS_CLIENT_RETROSPECT_CUSTOMER_CHANGEBALANCE_REQUEST,
				ZZB_ClientRetrospectCustomerChangeBalanceResponse.class);
		CommonHttpClient.post(this, req, handler);
	}

	/**
	 * Both requests report here. msg.what identifies the request and msg.arg1 carries the result
	 * status.
	 */
	private Handler msgHander = new Handler() {

		// The shared status branches run first for either request; the message then still reaches
		// the switch, so a status handled there can also get a request-specific toast.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideProgressBar();
			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
				noCookieHandler();
			} else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
				noAuthorizeHandler();
			} else if (msg.arg1 == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {
				Toast.makeText(CustomerSourceActivity.this, "您没有权限", Toast.LENGTH_SHORT).show();;
			}

			switch (msg.what) {

			case TaskType.TS_CLIENT_RETROSPECT_CUSTOMER_REQUEST:
				// The keyboard is hidden for every lookup reply, whatever its status.
				hindeSoftKeyBoard(telSearchEt);
				if (msg.arg1 == UXResult.UX_OK) {
					clientRetrospectCustomerResponse = (ZZB_ClientRetrospectCustomerResponse) msg.obj;
					if (clientRetrospectCustomerResponse != null) {
						findViewById(R.id.info_ll).setVisibility(View.VISIBLE);
						setData(clientRetrospectCustomerResponse);
						// The history button is rebound so it opens the history for this customer,
						// ignoring clicks while customerId is 0.
						findViewById(R.id.history_preorder)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (clientRetrospectCustomerResponse != null
												&& clientRetrospectCustomerResponse.customerId != 0) {
											Bundle bundle = new Bundle();
											bundle.putLong(
													"customerId",
													clientRetrospectCustomerResponse.customerId);
											startBundleActivity(
													HistoryPreorderActivity.class,
													"bundle", bundle);
										}
									}
								});
					} else {
						Toast.makeText(CustomerSourceActivity.this, "查询返回对象为空",
								Toast.LENGTH_SHORT).show();
					}

				} else if (msg.arg1 == UXResult.VA_FAILED_FIND_CUSTOMER) {
					Toast.makeText(CustomerSourceActivity.this, "未找到用户信息",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case TaskType.TS_CLIENT_RETROSPECT_CUSTOMER_CHANGEBALANCE_REQUEST:
				if (msg.arg1 == UXResult.UX_OK) {
					ZZB_ClientRetrospectCustomerChangeBalanceResponse response = (ZZB_ClientRetrospectCustomerChangeBalanceResponse) msg.obj;

					TextView userMoneyText = ((TextView) findViewById(R.id.user_money_text));
					// The remaining amount is shown raw after the currency sign, while setData
					// formats the lookup balance through StringUtil2.format.
					userMoneyText.setText("￥" + response.remainMoney);

					Toast.makeText(CustomerSourceActivity.this, "余额调整成功",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == UXResult.VA_FAILED_CHANGE_REMAINMONEY) {
					Toast.makeText(CustomerSourceActivity.this, "余额调整失败",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == UXResult.VA_FAILED_ADJUSTMENT_AMOUNT_UNDERSIZE) {
					Toast.makeText(CustomerSourceActivity.this,
							"客户追溯跳转余额输入金额过小，保证当前用户余额不能小于0",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == UXResult.VA_FAILED_ADJUSTMENT_AMOUNT_OVERSIZE) {
					Toast.makeText(CustomerSourceActivity.this,
							"输入金额过大，不能大于99999",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg1 == UXResult.VA_FAILED_FIND_CUSTOMER) {
					Toast.makeText(CustomerSourceActivity.this, "未找到用户信息",
							Toast.LENGTH_SHORT).show();

				} else {
					// Any status not matched above lands here, so no network, for example, shows
					// the no-network dialog and also this failure toast.
					Toast.makeText(CustomerSourceActivity.this, "余额调整失败",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 设置数据
	 * 
	 * @param res
	 */
	private void setData(ZZB_ClientRetrospectCustomerResponse res) {
		((TextView) findViewById(R.id.tel_text))
				.setText(res.mobilePhoneNumber + "");
		((TextView) findViewById(R.id.name_text)).setText(res.userName + "");
		((TextView) findViewById(R.id.register_time_text)).setText(StringUtil2
				.DateFormat((long) res.registerDate, "yyyy-MM-dd HH:mm:ss") + "");
		((TextView) findViewById(R.id.user_money_text)).setText("￥"
				+ StringUtil2.format("", res.money19dianRemained));

	}
}
