/*
 * Prints a pre-paid order's receipt on the shop's configured network printer, repeating it the
 * requested number of times. The constructor turns the order's JSON and sundry list into the lists
 * PrintLine reads; printOrder picks a printer from the local database, builds the GS_INFO map,
 * pings the printer on a background thread and, only if it answers, starts printCopies.
 * printCopies runs one PrintLine job per AsyncTask and chains the next one from onPostExecute,
 * decrementing printNum until it reaches zero. The order lists, map and printNum are shared
 * instance state read by every job.
 */
package com.qualelix.uxianservice.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.db.DBHelper;
import com.qualelix.uxianservice.dto.OrderInfo;
import com.qualelix.uxianservice.dto.PrintInfo;
import com.qualelix.uxianservice.message.SundryInfoResponse;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class PrintUtil {
	/**
	 * Untyped view of the order JSON; PrintLine prints its size as the count.
	 */
	private List<LinkedHashMap<String, Object>> listData = new ArrayList<LinkedHashMap<String, Object>>();
	private List<OrderInfo> orderList = new ArrayList<OrderInfo>();
	private List<OrderInfo> sundaryOrderList = new ArrayList<OrderInfo>();
	 LinkedHashMap<String, String> map;
	 ObjectMapper objectMapper = new ObjectMapper();
	private UXPreOrderListDetailResponse detail;
	private Activity mActivity;
	/**
	 * Copies still to print; decremented after each successful job.
	 */
	private int printNum=1;
	private String printerName="";
	/**
	 * Parses the same JSON twice: generically into listData, and into OrderInfo through UXHelper.
	 * Sundry items become OrderInfo rows that carry only name, quantity and price. Parse failures
	 * are only logged, leaving the lists as far as they were filled.
	 */
	public PrintUtil(UXPreOrderListDetailResponse response, Activity activity, int printNum){
		this.mActivity=activity;
		this.detail=response;
		this.printNum=printNum;
		try {
			listData = objectMapper.readValue(detail.getOrderInJson(), List.class);
			List<OrderInfo> orderInfoList=UXHelper.orderInJsonParse(detail.getOrderInJson());
			for(OrderInfo orInfo : orderInfoList){
				this.orderList.add(orInfo);
			}
			List<SundryInfoResponse> sundaryList=detail.getSundryList();
			for(SundryInfoResponse sundryInfo : sundaryList){
				OrderInfo orderdetail =new OrderInfo();
				orderdetail.setDishName(sundryInfo.getSundryName());
				orderdetail.setQuantity(sundryInfo.getQuantity());
				orderdetail.setUnitPrice(sundryInfo.getSundryPrice());
				this.sundaryOrderList.add(orderdetail);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Must be called on the UI thread, since it shows dialogs and starts AsyncTasks.
	 */
	public void printOrder(){
		final MyThread myThread=new MyThread(mActivity);
		DBHelper dbHelper=new DBHelper(mActivity);
		// Printers are stored per shop id; with none configured the user is told to set one up and
		// nothing is sent.
		List<PrintInfo> InfoList=dbHelper.select(UXAplication.getInstance().mCacheData.getShopId()+"");
		if(InfoList==null||InfoList.size()<1){
			UXHelper.showDialog(mActivity, "提示", "请先配置打印机",
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			return;
		}
		PrintInfo info=null;
		// The first printer flagged as default wins; otherwise the first stored one is used.
		for(PrintInfo temInfo:InfoList){
			if(temInfo.isDefault()){
				info=temInfo;
				break;
			}
		}
		if(info==null)
			info=InfoList.get(0);
		
		String ip= info.getPrintIp();
		// The map is built before the ping, so the background task and every later copy read the
		// same GS_ip.
		map=getMapdata(ip,detail);
		myThread.setListData(listData);
		// A ping runs in the background before any socket is opened. If the printer does not
		// answer, the user sees a dialog and nothing is sent.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return pingHost(map.get("GS_ip"));
			}

			@Override
			protected void onPostExecute(Boolean reachable) {
				// No job or dialog is started for an activity that is finishing.
				if(mActivity.isFinishing()){
					return;
				}
				if(reachable){
					printCopies(myThread);
					return;
				}else{
					UXHelper.showDialog(mActivity, "提示", "连接打印机失败。",
							"确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					return;

				}
			}
		}.execute();
	}
	/**
	 * Each call opens a fresh PrintLine connection, because print closes its socket when it ends.
	 */
	private  void printCopies(final MyThread myThread) {
		new AsyncTask<Void, Void, Void>() {

			ProgressDialog dialog;
			String res="";
			@Override
			protected void onPreExecute() {
				// Hands the map to myThread on the UI thread before the job starts.
				myThread.setMap(map);
				VALog.e("IP:"+ map.get("GS_ip"));
				dialog = new ProgressDialog(mActivity);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle("打印机连接中");
				dialog.setMessage("请稍候...");
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				VALog.e("doInBackground....");
				try {
					VALog.e("doInBackground....try");
					// res stays "" if the constructor throws, so onPostExecute treats that as a
					// failure.
					res = new PrintLine(map.get("GS_ip"))
							.print(listData,orderList,sundaryOrderList,map);
					VALog.e("doInBackground....2222");
				} catch (Exception e) {
					VALog.e("doInBackground...IOException.");
					// A connection failure shows a dialog from the worker through runOnUiThread;
					// onPostExecute then also shows the failure toast.
					if(!TextUtils.isEmpty(map.get("GS_ip"))){
						if(!mActivity.isFinishing()){
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									UXHelper.showDialog(mActivity, "提示", "连接打印机失败"+ map.get("GS_ip"),
											"确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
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
				// Example: printNum 2, the first "ok" leaves 1 and starts another job, the second
				// "ok" leaves 0 and the chain stops. Any failure ends the chain with the remaining
				// copies unprinted.
				if (res.equals("ok")) {
					printNum-=1;
					// 按份数依次重复打印
					if(printNum>0){
						printCopies(myThread);	
					}
				} else {
					UXHelper.showToast(mActivity, "打印失败");
				}
			}
		}.execute();
	}

	/**
	 * Runs the system ping with one echo request and a 5-second deadline and blocks until it
	 * exits; exit status 0 means a reply came back. Any exception while starting or waiting yields
	 * false. It can block for seconds, so it runs off the UI thread.
	 */
	public static boolean pingHost(String host)  {
		boolean result=false;
		try{
			Process p = Runtime.getRuntime().exec("ping -c 1 -w 5 "+host);
			int status = p.waitFor();
			if (status == 0) {
				result = true;
			} else {
				result = false;
			}
		}catch (IOException e) {  
		}  
		catch (InterruptedException e) {  
		}
		return result;
	}  

	/**
	 * Builds the GS_INFO keys PrintLine reads, with labels already prefixed to the values. GS_Tel
	 * is absent for a null phone number, "/" for a blank one and masked otherwise;
	 * GS_refundMoneySum is present only for a positive refund.
	 */
	private LinkedHashMap<String, String> getMapdata(String ip,UXPreOrderListDetailResponse detail){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GS_Name", "悠先点菜");
		map.put("GS_TableId", "桌号：________");
		
		map.put("GS_User_Name", "用户昵称："+detail.getCustomerUserName());
		String num=detail.getMobilePhoneNumber();
		if(num!=null){
			if(num.trim().length()==0)
				map.put("GS_Tel", "手机号码：/");
			else{
				// Keeps the first three characters and everything from index 7, e.g. 13812345678
				// becomes 138****5678; a number shorter than 7 characters throws
				// StringIndexOutOfBoundsException.
				num=num.substring(0, 3)+"****"+num.substring(7);
				map.put("GS_Tel", "手机号码："+num);
			}
		}
		map.put("GS_name", printerName);
		map.put("GS_ip", ip);
		map.put("GS_preOrder19dianId", "流水号："+detail.getPreOrder19dianId());
		map.put("GS_payTime", StringUtil2.DateFormat((long) detail.getPrePaidTime(), "yyyy-MM-dd HH:mm"));
		map.put("GS_paySum", StringUtil2.format("", detail.getPrePaidSum()));
		if(detail.refundMoneySum>0)
			map.put("GS_refundMoneySum", StringUtil2.format("", detail.refundMoneySum));
		map.put("GS_Invoice_Title", detail.getInvoiceTitle());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");         
		// Print time is the device clock when the map is built, so every copy in one printCopies
		// chain shows the same time.
		map.put("GS_printTime", "打印时间："+sdf.format(new Date()));
		map.put("GS_OrginalPrice", StringUtil2.format("", detail.getOrginalPrice()));
		map.put("GS_SavedAmount", StringUtil2.format("", detail.getSavedAmount()));
		return map;
	}
	/**
	 * Runnable that holds a map and the generic list and, when run, prints one receipt with the
	 * outer class's order lists. run is synchronized, so runs on the same instance do not overlap,
	 * and a connection failure shows a dialog unless the activity is finishing.
	 */
	class MyThread implements Runnable {

		HashMap<String,String> map;
		List<LinkedHashMap<String, Object>> listData;
		Activity mActivity;
		public MyThread(Activity context){
			this.mActivity=context;
		}
		public List<LinkedHashMap<String, Object>> getListData() {
			return listData;
		}
		public void setListData(List<LinkedHashMap<String, Object>> listData) {
			this.listData = listData;
		}
		
		public HashMap<String,String> getMap() {
			return map;
		}

		/**
		 * Takes any HashMap, so the LinkedHashMap from getMapdata fits.
		 */
		public void setMap(HashMap<String,String> map) {
			this.map = map;
		}

		@Override
		public synchronized void run() {
			try {
				new PrintLine(map.get("GS_ip"))
						.print(listData,orderList,sundaryOrderList, map);
			} catch (Exception e) {
				if(!mActivity.isFinishing()){
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							UXHelper.showDialog(mActivity, "提示", "连接打印机失败"+ map.get("GS_ip"),
									"确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}
					});
					
				}
			}
		}
	}
}
