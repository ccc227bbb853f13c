/*
 * Edits the price of one dish entry passed in as the "dishDetail" serializable inside the "bundle"
 * extra. The screen shows the dish and scale names, prefills the current price with the cursor at
 * its end, and opens the soft keyboard on start. Save validates the text and posts a price-modify
 * request. The request carries the dish price ID, the new price and the shopId saved in
 * "employeeShop". msgHander handles the reply: on success it stores the returned task ID and
 * closes the screen.
 */
package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.ZZB_DishDetails;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.UXClientDishPriceModifyRequest;
import com.qualelix.uxianservice.message.UXClientDishPriceModifyResponse;
import com.qualelix.uxianservice.util.StringUtil2;

public class UpdatePriceActivity extends BaseActivity {
	
	private TextView name,scale;
	private EditText price;
	private Button save;
	private ZZB_DishDetails dishDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_price);
		initView();
		initData();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	private void initData() {
		// Precondition: the caller puts a ZZB_DishDetails under "dishDetail" inside a "bundle"
		// extra; neither lookup is null-checked.
		dishDetail = (ZZB_DishDetails) getIntent().getBundleExtra("bundle").getSerializable("dishDetail");
		name.setText(dishDetail.dishName);
		scale.setText(dishDetail.scaleName);
		price.setText(StringUtil2.format("",dishDetail.price));
		// Moving the selection to the end puts the cursor after the prefilled price, so typing
		// appends instead of inserting at the start.
		CharSequence text = price.getText();
        if (text instanceof Spannable) {
	        Spannable spanText = (Spannable)text;
	        Selection.setSelection(spanText, text.length());
        }
	}

	private void initView() {
		
		name = (TextView) findViewById(R.id.tv_name);
		scale = (TextView) findViewById(R.id.tv_scale);
		price = (EditText) findViewById(R.id.price);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hindeSoftKeyBoard(price);
				// Checks run in order and stop at the first failure: empty, then format, then
				// size; only input that passes all three is sent.
				if(TextUtils.isEmpty(price.getText().toString())){
					Toast.makeText(getApplicationContext(), "价格不能为空", Toast.LENGTH_SHORT).show();
				}else if(!price.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")){
					Toast.makeText(getApplicationContext(), "价格格式不正确", Toast.LENGTH_SHORT).show();
				}else if(Double.valueOf(price.getText().toString())>=100000){
					Toast.makeText(getApplicationContext(), "最多只能输入5位整数及2位小数", Toast.LENGTH_SHORT).show();
				}else{
					requestUpdatePrice();
				}
			}
		});
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				onBackPressed();
			}
		});
	}	
   
   @Override
   protected void onStart() {
    	// Runs on every start, so returning to this screen puts focus and the keyboard back on the
    	// price field.
    	price.requestFocus();
    	showSoftKeyBoard(price);
    	super.onStart();
	}
   
   /**
	 * @Description: 请求保存菜品价格
	 * 
	*/
	private void requestUpdatePrice() {
		UXClientDishPriceModifyRequest reqMsg = new UXClientDishPriceModifyRequest();
		reqMsg.setDishPriceId(dishDetail.dishPriceId);
		// Parses the same text that passed the save checks, so the value is non-negative and below
		// 100000.
		reqMsg.setPrice(Double.valueOf(price.getText().toString()));
		
		SharedPreferences sp = getSharedPreferences("employeeShop",Context.MODE_PRIVATE);
		// 0 is sent when no shop has been saved.
		int shopId = sp.getInt("shopId", 0);
		reqMsg.setShopId(shopId);
		
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(), TaskType.TS_CLIENT_DISH_PRICE_MODIFY_REQUEST, UXClientDishPriceModifyResponse.class);
		CommonHttpClient.post(this, reqMsg, handler);
		showProgressBar("");
	}
	
	private Handler msgHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			hideProgressBar();

			// No-network does not return early, so the task checks below still run for the same
			// message.
			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			}

			if (msg.what == TaskType.TS_CLIENT_DISH_PRICE_MODIFY_REQUEST) {
				if (msg.arg1 == UXResult.UX_OK) {//请求成功
					UXClientDishPriceModifyResponse response=(UXClientDishPriceModifyResponse) msg.obj;
					
					// Stored under "taskId" in "employeeShop", so the value is still there after
					// this screen closes.
					long taskId=response.getTaskId();
					SharedPreferences sp=getSharedPreferences("employeeShop", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					editor.putLong("taskId", taskId);
					editor.commit();
					
					UpdatePriceActivity.this.finish();
					onBackPressed();
					
				}
				else if (msg.arg1==UXResult.UX_FAILED_COOKIE_NOT_FOUND) {//cookie失效，跳转至登录页面
					// Cookie and shop-authorisation failures go to their own handlers; the
					// interface-permission case only shows a toast and leaves the screen open.
					noCookieHandler();
				}
				else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {// 没有权限
					noAuthorizeHandler();
				}
				else if (msg.arg1 == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {
					Toast.makeText(UpdatePriceActivity.this, "您没有权限", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}
