/*
 * Shows the stores returned by a shop-list request and lets the employee pick one to work in.
 * onCreate builds the views, posts the request through CommonHttpClient, and clears the pre-order
 * list and a cached VIP-info string. The reply comes back as a Message to msgHander. On a
 * non-empty list it fills listData and a new adapter; on an empty list it shows a tips panel with
 * the service phone. Tapping a row saves the shop and city IDs in the "employeeShop" preferences
 * and in the application cache, then opens MainActivity with flag 1. shopListResponse is shared by
 * the handler and the call button, which dials its service phone.
 */
package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.adapter.ShopListAdapter;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.dto.UXEmployeeShop;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.UXQueryShopListRequest;
import com.qualelix.uxianservice.message.UXQueryShopListResponse;
import com.qualelix.uxianservice.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:  门店列表页面
 */

public class ShopListActivity extends BaseActivity {
	
    private ListView shopListView;
    /**
     * Backed by the "employeeShop" preferences file; WelcomeActivity reads shopId from the same
     * file and skips this screen when it is above zero.
     */
    SharedPreferences sp;
    private RelativeLayout shopListTips;
    private Button callBtn;
    /**
     * Last successful reply; it stays null until a request succeeds, so the call button does
     * nothing before then.
     */
    private UXQueryShopListResponse shopListResponse;
    
    /**
     * Starts empty and is replaced, not appended to, by each non-empty reply, so a row position
     * indexes straight into the list the current adapter was built from.
     */
    List<UXEmployeeShop> listData=new ArrayList<UXEmployeeShop>();
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list);
		sp=getSharedPreferences("employeeShop", Context.MODE_PRIVATE);
		init();
		requestQueryShopList();
		
		//清空数据
		UXAplication.setPreOrderList(null);
		// The request above is only posted here, and its reply arrives later on msgHander. The
		// VIP-info entry is overwritten with an empty string rather than removed, so readers find
		// "" instead of a missing key.
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("ZZB_ClientCheckShopVipUsersInfoResponse", "");
		editor.commit();
	}
    
    /**
     * @Description: 请求门店列表
     *
    */ 
    private void requestQueryShopList() {
    			
		UXQueryShopListRequest shopListRequest = new UXQueryShopListRequest();

		// msgHander checks msg.what against this same task type to pick out the shop-list reply,
		// and receives msg.obj as a UXQueryShopListResponse.
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander,getClass().getName(), TaskType.TS_CLIENT_QUERY_SHOPLIST_REQUEST,UXQueryShopListResponse.class);
		CommonHttpClient.post(ShopListActivity.this, shopListRequest, handler);
		// The progress bar is hidden at the top of msgHander for every message, whatever its
		// result.
		showProgressBar("正在加载，请稍候～");
	}
    
    private void init() {

    	findViewById(R.id.refresh_btn).setOnClickListener(new View.OnClickListener() {	
	@Override
		public void onClick(View v) {
			// Re-posts the same request; a successful reply rebuilds the adapter from scratch.
			requestQueryShopList();
			}
		});
    	shopListView=(ListView) findViewById(R.id.lv_shop);
    	
    	shopListTips=(RelativeLayout) findViewById(R.id.shop_list_tips_ll);
    	callBtn=(Button) findViewById(R.id.reason_call_btn);
    	callBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(shopListResponse!=null){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					// ACTION_DIAL with a tel: URI opens the dialler with servicePhone filled in;
					// the user still has to place the call.
					intent.setData(Uri.parse("tel:"+shopListResponse.servicePhone));
					startActivity(intent);
				}
			}
		});
		

    	shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Guards against taps before any list has loaded; once the list is loaded,
				// position comes from the adapter built on listData.
				if(listData!=null && listData.size()>0){
					SharedPreferences.Editor editor=sp.edit();
					editor.putInt("shopId", listData.get(position).getShopID());
					editor.putInt("cityId", listData.get(position).getCityId());
					editor.putString("shopName", listData.get(position).getShopName());
					editor.commit();
					
					// The choice is kept in two places: the preferences survive restarts, while
					// mCacheData holds it for the running process.
					UXAplication.getInstance().mCacheData.setShopId(listData.get(position).getShopID());
					UXAplication.getInstance().mCacheData.setCityId(listData.get(position).getCityId());
					Bundle bundle=new Bundle();
					// Same bundle WelcomeActivity sends when a saved shopId is above 0, so both
					// routes reach MainActivity the same way.
					bundle.putInt("flag", 1);
					startBundleActivity(MainActivity.class, "flag", bundle);		
				}
			
			}		
		});

	}
    
    

    
    private Handler msgHander=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			hideProgressBar();
			
			// No-network does not return early, so the task checks below still run for the same
			// message.
			if(msg.arg1==UXResult.UX_NO_NET){
				showNoNetDialog4Finish();
			}
			
			if (msg.what == TaskType.TS_CLIENT_QUERY_SHOPLIST_REQUEST) {
				if (msg.arg1 == UXResult.UX_OK) {//请求成功
					shopListResponse=(UXQueryShopListResponse) msg.obj;
					
					if(shopListResponse!=null){
						
						// The application-wide shopList is set before the validity check, so it
						// also takes an empty or null list.
						UXAplication.getInstance().shopList=shopListResponse.getEmployeeShop();
						
						if(CollectionUtils.isValid(shopListResponse.getEmployeeShop())){
							listData=shopListResponse.getEmployeeShop();//获取门店列表
							
							shopListTips.setVisibility(View.GONE);
							findViewById(R.id.lv_shop_iv).setVisibility(View.VISIBLE);
							
							ShopListAdapter adapter=new ShopListAdapter(listData, getApplicationContext());
							shopListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							
						}else{
							// Empty list: the tip text is the resource string followed directly by
							// the service phone, and the list image is hidden.
							shopListTips.setVisibility(View.VISIBLE);
							TextView textView=(TextView) shopListTips.findViewById(R.id.tv_no_shop_tips);
							textView.setText(getString(R.string.reason_two_describel)+shopListResponse.servicePhone);
							findViewById(R.id.lv_shop_iv).setVisibility(View.GONE);
						}
					}					

				}
				else if (msg.arg1==UXResult.UX_FAILED_COOKIE_NOT_FOUND) {//cookie失效，跳转至登录页面
					// An expired cookie sends the user to login and closes this screen; other
					// failure codes only hide the progress bar.
					startSampleActivity(LoginActivity.class);
					ShopListActivity.this.finish();
				}
			}
			
		}
    };

    
    @Override
    public void onBackPressed() {
    	// super is not called, so Back opens the login screen without finishing this activity.
    	startSampleActivity(LoginActivity.class);
    }

    private void exit() {
	    SharedPreferences sp = getSharedPreferences("employeeShop",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt("shopId", 0);
		editor.commit();
		exitApp();
    }
}
