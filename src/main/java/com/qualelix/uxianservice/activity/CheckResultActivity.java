/*
 * Shows the outcome of an order check and prints the order receipt. On creation it shows the
 * current time, shows the copy count stored under "printNum" in the "employeeShop" preferences,
 * and picks a printer name for the current shop. It reads the serialized order detail from the
 * launching intent and turns its order JSON and sundry items into lists. The print button hands
 * the detail and copy count to PrintUtil. The remaining methods use the shared `map` of receipt
 * fields: one prints copies one after another over a printer IP checked by ping. Both back actions
 * return to the order detail screen.
 */
package com.qualelix.uxianservice.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.MyLogger;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.db.DBHelper;
import com.qualelix.uxianservice.dto.OrderInfo;
import com.qualelix.uxianservice.dto.PrintInfo;
import com.qualelix.uxianservice.message.SundryInfoResponse;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;
import com.qualelix.uxianservice.util.PrintLine;
import com.qualelix.uxianservice.util.PrintUtil;
import com.qualelix.uxianservice.util.StringUtil2;
import com.qualelix.uxianservice.util.UXHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CheckResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView printNameTv, printNumTv, checkTime;
	private Button printBtn, backListBtn;
	private UXPreOrderListDetailResponse detail;

	private List<OrderInfo> orderList = new ArrayList<OrderInfo>();
	private List<OrderInfo> sundaryOrderList = new ArrayList<OrderInfo>();

	/**
	 * Raw order rows as untyped key/value maps, in the same order as in the order JSON.
	 */
	private List<LinkedHashMap<String, Object>> listData = new ArrayList<LinkedHashMap<String, Object>>();

	/**
	 * Receipt fields built by getMapdata; the "GS_ip" entry is the printer address that
	 * printCopies and MyThread connect to.
	 */
	LinkedHashMap<String, String> map;

	ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * Copies still to print; printCopies counts it down by one after each successful copy.
	 */
	private int printNum = 1;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_result);
		initView();
		// 此选项方法如果不执行，在解析时会抛异常(未知属性)
		objectMapper.getDeserializationConfig().set(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		// initData parses the order JSON, so it must run only after unknown properties are set to
		// be ignored.
		initData();
	}

	private void initView() {
		printNameTv = (TextView) findViewById(R.id.print_name);
		printNumTv = (TextView) findViewById(R.id.print_num);
		printBtn = (Button) findViewById(R.id.print_btn);
		backListBtn = (Button) findViewById(R.id.back_list_btn);

		findViewById(R.id.check_result_back).setOnClickListener(this);
		printBtn.setOnClickListener(this);
		backListBtn.setOnClickListener(this);

		checkTime = (TextView) findViewById(R.id.tv_check_time);
		Date currentDate = new Date();
		// For example, 14:05 on March 7 shows as "03.07  14:05".
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd  HH:mm");
		checkTime.setText(sdf.format(currentDate));

	}

	private void initData() {
		sp = getSharedPreferences("employeeShop", 0);
		printNumTv.setText("×" + sp.getString("printNum", "1"));
		DBHelper dbHelper = new DBHelper(this);
		List<PrintInfo> InfoList = dbHelper
				.select(UXAplication.getInstance().mCacheData.getShopId()
						+ "");
		// Among the printers saved for this shop, the default one is shown; if none is marked
		// default, the first row is used.
		if (InfoList != null && InfoList.size() > 0) {
			String printName = null;
			for (PrintInfo info : InfoList) {
				if (info.isDefault()) {
					printName = info.getPrintName();
					break;
				}
			}
			if (printName == null) {
				printName = InfoList.get(0).getPrintName();
			}

			printNameTv.setText("打印机:" + printName);
		} else {
			printNameTv.setText("打印机: 无设备");
		}

		// Expects the intent to carry a bundle named "orderListDetailResponse" that holds the
		// detail under the same key.
		detail = (UXPreOrderListDetailResponse) getIntent().getBundleExtra(
				"orderListDetailResponse").getSerializable(
				"orderListDetailResponse");
		if (detail != null) {
			try {
				// The same JSON is read twice: once as raw maps for listData, and once as
				// OrderInfo objects through UXHelper.
				listData = objectMapper.readValue(detail.getOrderInJson(),
						List.class);

				List<OrderInfo> orderInfoList = UXHelper
						.orderInJsonParse(detail.getOrderInJson());
				for (OrderInfo orInfo : orderInfoList) {
					orderList.add(orInfo);
				}

				// Each sundry charge becomes an OrderInfo row with its name, quantity and unit
				// price, so it can be printed like a dish.
				List<SundryInfoResponse> sundaryList = detail.getSundryList();
				for (SundryInfoResponse sundryInfo : sundaryList) {
					OrderInfo orderdetail = new OrderInfo();
					orderdetail.setDishName(sundryInfo.getSundryName());
					orderdetail.setQuantity(sundryInfo.getQuantity());
					orderdetail.setUnitPrice(sundryInfo.getSundryPrice());
					sundaryOrderList.add(orderdetail);
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_result_back:
			backToDetail();
			break;
		case R.id.back_list_btn:
			backToDetail();
			break;
		case R.id.print_btn:
			// The stored copy count is a string and must be a whole number for Integer.valueOf to
			// parse it.
			printNum = Integer.valueOf(sp.getString("printNum", "1"));
			// Holding the PrintUtil class lock keeps two callers in this process from building and
			// starting a print job at the same time.
			synchronized (PrintUtil.class) {
				PrintUtil printUtil = new PrintUtil(detail, this, printNum);
				printUtil.printOrder();
			}

			break;
		}
	}


	private void printOrder(List<LinkedHashMap<String, Object>> listData,
			List<OrderInfo> orderList, List<OrderInfo> sundaryOrderList) {
		MyThread myThread = new MyThread();
		DBHelper dbHelper = new DBHelper(this);
		List<PrintInfo> InfoList = dbHelper
				.select(UXAplication.getInstance().mCacheData.getShopId()
						+ "");
		// Printer choice follows the same rule as initData: the default printer, or else the first
		// one saved. Its IP goes into the receipt map.
		if (InfoList != null && InfoList.size() >= 1) {
			PrintInfo info = null;
			for (PrintInfo temInfo : InfoList) {
				if (temInfo.isDefault()) {
					info = temInfo;
					break;
				}
			}
			if (info == null) {
				info = InfoList.get(0);
			}

			String ip = info.getPrintIp();
			map = getMapdata(ip, detail);
			myThread.setListData(listData);
			
			// The printer host must answer one ping before any copy is sent; otherwise only a
			// failure dialog is shown.
			if (pingHost(map.get("GS_ip"))) {
				printCopies(myThread);
			} else {
				UXHelper.showDialog(this, "提示", "连接打印机失败。", "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}

		} else {
			UXHelper.showDialog(this, "提示", "请先配置打印机", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}

	}

	/**
	 * Sends one copy per AsyncTask and chains the next one from onPostExecute, so copies never
	 * overlap. With printNum 3, a copy prints and the count goes 3→2, again 2→1, again 1→0, then
	 * it stops.
	 */
	private void printCopies(MyThread myThread) {

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			ProgressDialog dialog;

			// Stays "" unless PrintLine returns a result, so a thrown exception counts as a failed
			// copy in onPostExecute.
			String res = "";

			@Override
			protected void onPreExecute() {
				myThread.setMap(map);
				MyLogger.xLog().e("IP:" + map.get("GS_ip"));
				dialog = new ProgressDialog(CheckResultActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle("打印机连接中");
				dialog.setMessage("请稍候...");
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				MyLogger.xLog().e("doInBackground....");
				try {
					MyLogger.xLog().e("doInBackground....try");
					res = new PrintLine(map.get("GS_ip")).print(listData,
							orderList, sundaryOrderList, map);
					MyLogger.xLog().e("doInBackground....2222");
				} catch (Exception e) {
					MyLogger.xLog().e("doInBackground...IOException.");
					// The failure dialog is posted to the UI thread, because doInBackground runs
					// off it, and only when an IP was set and the activity is not finishing.
					if (!TextUtils.isEmpty(map.get("GS_ip"))) {
						if (!isFinishing()) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									UXHelper.showDialog(
											CheckResultActivity.this,
											"提示",
											"连接打印机失败"
													+ map.get("GS_ip"),
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
								}
							});
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				dialog.dismiss();
				// Any result other than "ok" shows a toast and drops the copies not yet printed.
				if (res.equals("ok")) {
					printNum--;
					if (printNum > 0) {
						printCopies(myThread);
					}
				} else {
					UXHelper.showToast(CheckResultActivity.this, "打印失败");
				}
			}

		}.execute();
	}
	
	
	/**
	 * Runnable that prints the order once with its own rows and receipt map, plus the activity's
	 * dish and sundry lists. If printing throws, it shows a failure dialog on the UI thread.
	 */
	class MyThread implements Runnable {

		List<LinkedHashMap<String, Object>> listData;
		HashMap<String, String> map;
		
		public List<LinkedHashMap<String, Object>> getListData() {
			return listData;
		}

		public void setListData(List<LinkedHashMap<String, Object>> listData) {
			this.listData = listData;
		}

		public HashMap<String, String> getMap() {
			return map;
		}

		public void setMap(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		public synchronized void run() {
			try {
				new PrintLine(map.get("GS_ip")).print(listData,
						orderList, sundaryOrderList, map);
			} catch (Exception e) {
				if (!isFinishing()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							UXHelper.showDialog(CheckResultActivity.this,
									"提示", "连接打印机失败" + map.get("GS_ip"),
									"确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}
					});
				}
			}
		}
	}


	/**
	 * Runs the system ping once with a five-second deadline. Exit status 0 means reachable. A
	 * non-zero status, an exec failure or an interrupted wait all give false.
	 */
	public static boolean pingHost(String host) {
		Process process = null;
		boolean netConnet;
		try {
			process = Runtime.getRuntime().exec("ping -c 1 -w 5 " + host);// ping1次
			int status = process.waitFor();
			if (status == 0) {
				netConnet = true;
			} else {
				netConnet = false;
			}
		} catch (IOException e) {
			netConnet = false;
		} catch (InterruptedException e) {
			netConnet = false;
		}
		if (netConnet) {
			System.out.println("ping 通  ...");
		} else {
			System.out.println("ping 不通...");
		}
		return netConnet;
	}

	/**
	 * Builds the labelled receipt fields in insertion order for PrintLine. The key "GS_name" holds
	 * the on-screen printer label, and "GS_Name" holds the fixed heading.
	 */
	private LinkedHashMap<String, String> getMapdata(String ip,
			UXPreOrderListDetailResponse detail) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GS_Name", "悠先点菜");

		map.put("GS_TableId", "桌号：" + detail.deskNumber);
		map.put("GS_User_Name", "用户昵称：" + detail.getCustomerUserName());

		// A null number leaves out the GS_Tel entry, and a blank one prints "/". Otherwise the
		// middle digits are masked: "13812345678" becomes "138" + "****" + "5678". This needs at
		// least seven characters.
		String num = detail.getMobilePhoneNumber();

		if (num != null) {
			if (num.trim().length() != 0) {
				num = num.substring(0, 3) + "****" + num.substring(7);
				map.put("GS_Tel", "手机号码：" +  num);
			} else {
				map.put("GS_Tel", "手机号码：" + "/");
			}
		}
		map.put("GS_name", printNameTv.getText().toString());
		map.put("GS_ip", ip);
		map.put("GS_preOrder19dianId",
				"流水号：" + detail.getPreOrder19dianId());

		map.put("GS_payTime",
				StringUtil2.DateFormat((long) detail.getPrePaidTime(), "yyyy-MM-dd HH:mm"));
		map.put("GS_paySum", StringUtil2.format("", detail.getPrePaidSum()));
		// A refund line is added only when the refund is above zero.
		if (detail.refundMoneySum > 0) {
			map.put("GS_refundMoneySum", StringUtil2.format("", detail.refundMoneySum));
		}
		map.put("GS_Invoice_Title", detail.getInvoiceTitle());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 定义格式，不显示毫秒
		map.put("GS_printTime", "打印时间：" + sdf.format(new Date()));
		map.put("GS_OrginalPrice", StringUtil2.format("", detail.getOrginalPrice()));
		map.put("GS_SavedAmount", StringUtil2.format("", detail.getSavedAmount()));
		return map;
	}

	public void backToDetail() {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		// Intent.FLAG_ACTIVITY_REORDER_TO_FRONT表示：如果正在启动的Activity已存在于当前Task中，则将其移到栈顶而不新建实例。
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The flag tells OrderDetailActivity that it was reached from this screen; finish() then
		// removes this screen from the stack.
		intent.putExtra("ResultBack", 1);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		backToDetail();
	}

}
