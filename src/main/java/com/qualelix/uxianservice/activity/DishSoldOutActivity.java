/*
 * Shows a shop's dishes or dish ingredients in a paged list and lets staff flip each item's
 * sellOff flag. The role's authority code picks the kind: "1" for dishes, "9" for ingredients.
 * Every request goes through CommonHttpClient with a VAAsyncHttpResponseHandler that reports back
 * to msgHander, which reads the task type from what, the result code from arg1 and the parsed
 * response from obj. Tabs, refresh, the list footer and onResume each reset or advance pageIndex
 * and then call handleSoldOutAllRquest, so pageIndex, selectId and both backing lists are state
 * shared between requests and the handler.
 */
package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.DishIngredientsDetail;
import com.qualelix.uxianservice.dto.ShopHaveAuthority;
import com.qualelix.uxianservice.dto.ZZB_DishDetails;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.ZZBCheckDishIngredientsRequest;
import com.qualelix.uxianservice.message.ZZBCheckDishIngredientsResponse;
import com.qualelix.uxianservice.message.ZZBSellOffDishIngredientsRequest;
import com.qualelix.uxianservice.message.ZZBSellOffDishIngredientsResponse;
import com.qualelix.uxianservice.message.ZZB_DishAllSearchRequest;
import com.qualelix.uxianservice.message.ZZB_DishAllSearchResponse;
import com.qualelix.uxianservice.message.ZZB_DishSellOffRequest;
import com.qualelix.uxianservice.message.ZZB_DishSellOffResponse;
import com.qualelix.uxianservice.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class DishSoldOutActivity extends BaseActivity implements OnClickListener{

	/**
	 * Loaded from the launching intent in initView. Its authorityCode chooses dishes ("1") or
	 * ingredients ("9"); with any other code, list requests send nothing.
	 */
	private ShopHaveAuthority role;
	private RadioGroup radioGroup;
	private ListView dishListView;
	private SoldOutDishAdapter soldOutDishAdapter;
	private SoldOutIngredientsAdapter soldOutIngredientsAdapter;

	/**
	 * Backing list for SoldOutDishAdapter: each page is appended, a toggled row is removed, and
	 * clearCurrentList empties it.
	 */
	private List<ZZB_DishDetails> dishList = new ArrayList<ZZB_DishDetails>();
	private List<DishIngredientsDetail> dishIngredientsList = new ArrayList<DishIngredientsDetail>();
	
	/**
	 * Number of the last page requested, with 0 meaning nothing loaded yet. Each request
	 * increments it before sending, so the first request asks for page 1 and the handler's
	 * pageIndex == 1 check spots the first page.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	private int shopId;
	/**
	 * Selected tab: 0 for sold_btn, which requests state 2, and 1 for cancel_sold_btn, which
	 * requests state 1.
	 */
	private int selectId = 0;

    /**
     * Copied from the last list response; the footer fetches another page only while it is true.
     */
    private boolean hasNexPage = false;
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * currentDetail and currentIngredients hold the row whose toggle request is in flight, so the
	 * success handler knows which entry to remove.
	 */
	private ZZB_DishDetails currentDetail;
	private DishIngredientsDetail currentIngredients;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dish_sold_out);
		
		initView();
		initData();
	}
	
	/**
	 * The list is reloaded from page 1 on every resume, including the first one after onCreate, so
	 * this is where the initial load happens. The lists are cleared first because responses are
	 * appended.
	 */
	@Override
	protected void onResume() {
		pageIndex = 0;
		clearCurrentList();
		if(selectId == 0){
			handleSoldOutAllRquest(2);
		}else{
			handleSoldOutAllRquest(1);
		}
		
		super.onResume();
	}
	
	/**
	 * Both the footer layout and its button get a listener from here. A click does nothing once
	 * hasNexPage is false; otherwise it requests the next pageIndex in the current tab's state.
	 */
	private OnClickListener loadMore() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasNexPage) {
					if(selectId == 0){
						handleSoldOutAllRquest(2);
					}else{
						handleSoldOutAllRquest(1);
					}
					loadMoreButton.setText("正在加载中...");
				}
			}
		};
	}

	private void initView(){
		radioGroup = (RadioGroup) findViewById(R.id.sold_out_rg);
		// The footer is inflated without a parent and added before any adapter is set, so it stays
		// below every page of rows.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreView.findViewById(R.id.loadmorell).setOnClickListener(loadMore());
		loadMoreButton.setOnClickListener(loadMore());
		dishListView = (ListView) findViewById(R.id.dish_listview);
		dishListView.addFooterView(loadMoreView);
		
		findViewById(R.id.search_ll).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.refresh_btn).setOnClickListener(this);
		
		// Switching tabs clears both lists and restarts at page 1 in the new state. The checked
		// button turns white and the other turns text_blue.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sold_btn:
					selectId = 0;
					clearCurrentList();
					pageIndex = 0;
					handleSoldOutAllRquest(2);
					((RadioButton) findViewById(R.id.sold_btn)).setTextColor(getResources().getColor(R.color.white));
					((RadioButton) findViewById(R.id.cancel_sold_btn)).setTextColor(getResources().getColor(R.color.text_blue));
					break;
				case R.id.cancel_sold_btn:
					selectId = 1;
					clearCurrentList();
					pageIndex = 0;
					handleSoldOutAllRquest(1);
					((RadioButton) findViewById(R.id.sold_btn)).setTextColor(getResources().getColor(R.color.text_blue));
					((RadioButton) findViewById(R.id.cancel_sold_btn)).setTextColor(getResources().getColor(R.color.white));
					break;

				default:
					break;
				}
			}
		});
		
		// Requires the intent to carry a Bundle under "bundle" holding a ShopHaveAuthority under
		// "role". The search panel is hidden for code "9", so search is offered only for other
		// codes.
		role = (ShopHaveAuthority) getIntent().getBundleExtra("bundle").getSerializable("role");
		if(role.authorityCode.equals("9")){
			findViewById(R.id.ll_search_panel).setVisibility(View.GONE);
		}
		
		((TextView)findViewById(R.id.tv_title)).setText(role.authorityName);
	}
	
	private void initData(){
		// shopId is 0 when nothing is stored under "shopId" in the "employeeShop" preferences.
		shopId = this.getSharedPreferences("employeeShop", 0).getInt("shopId", 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.back_btn:
			goBack();
			break;
		case R.id.refresh_btn:
            // The authority code is compared again here because handleSoldOutAllRquest does
            // nothing for other codes.
            if (role != null && (role.authorityCode.equals("1") ||role.authorityCode.equals("9") )) {
            	pageIndex = 0;
            	clearCurrentList();
            	if(selectId == 0 ){
            		handleSoldOutAllRquest(2);
            	}else{
            	    handleSoldOutAllRquest(1);	
            	}
            }
			break;
		// Only the authority code is handed to DishSearchActivity, so role must already be loaded.
		case R.id.search_ll:
			Bundle bundle = new Bundle();
			bundle.putString("authorityCode", role.authorityCode);
			startBundleActivity(DishSearchActivity.class, "bundle", bundle);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * For dishes, state is sent as-is. For ingredients, state 1 becomes sellOff true and state 2
	 * becomes sellOff false.
	 */
	private void handleSoldOutAllRquest(int state){
        if(role.authorityCode.equals("1")){
			getSoldOutDishesRquest(state);
        }else if(role.authorityCode.equals("9")){
        	getSoldOutIngredientsRquest(state);
        }
	}

// 处理请求结果
	private Handler msgHander = new Handler() {
		// hideProgressBar runs for every message, which pairs it with the showProgressBar each
		// request makes, whatever the outcome.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			hideProgressBar();
			
			// Error codes arrive in arg1 and are checked before the what switch; a message with an
			// error arg1 still reaches the switch, where each case only acts when arg1 is UX_OK.
			if (msg.arg1 == UXResult.UX_NO_NET) {// 没网络
				showNoNetDialog4Finish();
			} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) { // 无cookie的提示信息
				noCookieHandler();
			} else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
				noAuthorizeHandler();
			}else if(msg.arg1 == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY){
				Toast.makeText(DishSoldOutActivity.this, "您没有权限", Toast.LENGTH_SHORT).show();
				
				 // On a permission failure for code "1", the lists are emptied and a fresh empty
				 // SoldOutDishAdapter replaces the old one, so the ListView shows no rows.
				 if(msg.what == TaskType.TS_ALL_SOLD_OUT){	
		            if(role != null && role.authorityCode.equals("1")){
		            	clearCurrentList();
		            	soldOutDishAdapter = new SoldOutDishAdapter();
			            dishListView.setAdapter(soldOutDishAdapter);
			         }
		        }else if(msg.what == TaskType.TS_SEARCH_SOLD_OUT){
		            if(role != null && role.authorityCode.equals("1")){
		            	clearCurrentList();
		            	soldOutDishAdapter = new SoldOutDishAdapter();
			            dishListView.setAdapter(soldOutDishAdapter);
			         }
				 }
			}
			
			switch (msg.what) {
			case TaskType.TS_SINGLE_SOLD_OUT:
				if (msg.arg1 == UXResult.UX_OK) {// 成功
					Toast.makeText(DishSoldOutActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					// The toggled row is dropped from the list rather than updated in place.
					// remove relies on currentDetail being the same object that dishList holds.
					if(currentDetail != null){
						dishList.remove(currentDetail);
					}
					if(soldOutDishAdapter != null){
						soldOutDishAdapter.notifyDataSetChanged();
					}
				}
				
				currentDetail = null;

				break;
				
			case TaskType.TS_INGREDIENTS_SOLD_OUT_SINGLE:
				if (msg.arg1 == UXResult.UX_OK) {// 成功
					Toast.makeText(DishSoldOutActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					if(currentIngredients != null){
						dishIngredientsList.remove(currentIngredients);
					}
					if(soldOutIngredientsAdapter != null){
						soldOutIngredientsAdapter.notifyDataSetChanged();
					}					
				}
				
				currentDetail = null;

				break;

			// Each page's rows are appended to dishList. Only on the first page is the footer and
			// top line shown or hidden, depending on whether any rows came back; later pages
			// change only the footer text and arrow. For example, a first page with 10 dishes and
			// hasNextPage true shows the footer reading "加载更多", while an empty first page hides
			// it.
			case TaskType.TS_ALL_SOLD_OUT:
				if (msg.arg1 == UXResult.UX_OK) {// 成功
					ZZB_DishAllSearchResponse response = (ZZB_DishAllSearchResponse) msg.obj;
					if (response != null && response.dishs != null) {
						hasNexPage = response.hasNextPage;
						dishList.addAll(response.dishs);
						if (pageIndex == 1) {
							if (dishList != null && dishList.size() > 0) {
								loadMoreView.setVisibility(View.VISIBLE);
								findViewById(R.id.list_top_line).setVisibility(View.VISIBLE);
							} else {
								loadMoreView.setVisibility(View.GONE);
								findViewById(R.id.list_top_line).setVisibility(View.GONE);
							}
						}
						if (hasNexPage) {
							loadMoreView.findViewById(R.id.more_iv).setVisibility(View.VISIBLE);
							loadMoreButton.setText("加载更多");
						} else {
							loadMoreView.findViewById(R.id.more_iv).setVisibility(View.GONE);
							loadMoreButton.setText("没有更多信息");
						}
						// initDishListView attaches the adapter on the first response and only
						// notifies it after that.
						initDishListView();
					}
					
				}		
				break;
				
			// Same paging flow as TS_ALL_SOLD_OUT, driven by isHaveMore and dishIngredientsList.
			case TaskType.TS_INGREDIENTS_SOLD_OUT_LIST:
				if (msg.arg1 == UXResult.UX_OK) {// 成功
					ZZBCheckDishIngredientsResponse response = (ZZBCheckDishIngredientsResponse) msg.obj;
					if (response != null && response.dishIngredientsList != null) {
						hasNexPage = response.isHaveMore;
						dishIngredientsList.addAll(response.dishIngredientsList);
						if (pageIndex == 1) {
							if (dishIngredientsList != null && dishIngredientsList.size() > 0) {
								loadMoreView.setVisibility(View.VISIBLE);
								findViewById(R.id.list_top_line).setVisibility(View.VISIBLE);
							} else {
								loadMoreView.setVisibility(View.GONE);
								findViewById(R.id.list_top_line).setVisibility(View.GONE);
							}
						}
						if (hasNexPage) {
							loadMoreView.findViewById(R.id.more_iv).setVisibility(View.VISIBLE);
							loadMoreButton.setText("加载更多");
						} else {
							loadMoreView.findViewById(R.id.more_iv).setVisibility(View.GONE);
							loadMoreButton.setText("没有更多信息");
						}
						initDishListView();
					}	
				}
				break;

			default :
				break;				
			}
		}
	};
	
	/**
	 * pageIndex is advanced here, before any reply, so a second request sent before the first
	 * returns asks for the following page.
	 */
	private void getSoldOutDishesRquest(int state){
		pageIndex ++;
		
		showProgressBar("");
		ZZB_DishAllSearchRequest req = new ZZB_DishAllSearchRequest();
		req.shopId = shopId;
		req.pageIndex = pageIndex;
		req.pageSize = pageSize;
		req.state = state;
		
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(),
				TaskType.TS_ALL_SOLD_OUT, ZZB_DishAllSearchResponse.class);
		CommonHttpClient.post(this, req, handler);
	}

	/**
	 * Ingredients carry a boolean sellOff instead of state. A state other than 1 or 2 leaves
	 * sellOff at the request's default.
	 */
	private void getSoldOutIngredientsRquest(int state){
		pageIndex ++;
		
		showProgressBar("");
		ZZBCheckDishIngredientsRequest req = new ZZBCheckDishIngredientsRequest();
		req.shopId = shopId;
		req.pageIndex = pageIndex;
		req.pageSize = pageSize;
		if(state == 1){
			req.sellOff = true;
		}else if(state == 2){
			req.sellOff = false;
		}
		
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(),
				TaskType.TS_INGREDIENTS_SOLD_OUT_LIST, ZZBCheckDishIngredientsResponse.class);
		CommonHttpClient.post(this, req, handler);
	}

	/**
	 * Rows are read straight from dishList, so the list shows whatever the handler appended or
	 * removed once notifyDataSetChanged is called. Item ids are just positions.
	 */
	public class SoldOutDishAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dishList.size();
		}

		@Override
		public Object getItem(int position) {
			return dishList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
		
			// A recycled row reuses the ViewHolder stored as its tag instead of looking up its
			// views again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_sold_out_dishes, null);
				viewHolder.dishName = (TextView) convertView.findViewById(R.id.tv_dish_sold_out_name);
				viewHolder.soldOutBtn = (Button) convertView.findViewById(R.id.btn_dish_sold_out);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final ZZB_DishDetails detail = dishList.get(position);
			
			// Row text is the name, scale and price separated by four spaces, with the price
			// prefixed by "￥" after StringUtil2 formats it.
			StringBuilder sb = new StringBuilder();
			sb.append(detail.dishName).append("    ");
			sb.append(detail.scaleName).append("    ");
			sb.append("￥" + StringUtil2.format("",detail.price));
			viewHolder.dishName.setText(sb.toString());
			
			// guqing_cancel labels a sold-out row and guqing labels any other. The click listener
			// is replaced on every bind, so a recycled view acts on the row it now shows.
			if(detail.sellOff){
				viewHolder.soldOutBtn.setText(getString(R.string.guqing_cancel));
 			}else{
 				viewHolder.soldOutBtn.setText(getString(R.string.guqing));
 			}
			
			viewHolder.soldOutBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stored before sending so the success handler can remove this row; a second
					// click before the reply overwrites it.
					currentDetail = detail;
					soldOutSingleRquest(detail, !detail.sellOff);
				}
			});
			
			return convertView;
		}

	}
	
	/**
	 * Mirrors SoldOutDishAdapter over dishIngredientsList; each row shows the ingredient name and
	 * price, with no scale.
	 */
	public class SoldOutIngredientsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dishIngredientsList.size();
		}

		@Override
		public Object getItem(int position) {
			return dishIngredientsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
		
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_sold_out_dishes, null);
				viewHolder.dishName = (TextView) convertView.findViewById(R.id.tv_dish_sold_out_name);
				viewHolder.soldOutBtn = (Button) convertView.findViewById(R.id.btn_dish_sold_out);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final DishIngredientsDetail detail = dishIngredientsList.get(position);
			
			StringBuilder sb = new StringBuilder();
			sb.append(detail.dishIngredientName).append("    ");
			sb.append("￥" + StringUtil2.format("",detail.dishIngredientPrice));
			viewHolder.dishName.setText(sb.toString());
			
			if(detail.sellOff){
				viewHolder.soldOutBtn.setText(getString(R.string.guqing_cancel));
 			}else{
 				viewHolder.soldOutBtn.setText(getString(R.string.guqing));
 			}
			
			viewHolder.soldOutBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentIngredients = detail;
					soldOutSingleIngredientsRquest(detail, !detail.sellOff);
				}
			});
			
			return convertView;
		}

	}
	
	/**
	 * Shared by both adapters, since both inflate item_sold_out_dishes.
	 */
	static class ViewHolder {
		TextView dishName;
		Button soldOutBtn;
	}
	
	/**
	 * Sends the opposite of the row's current sellOff, together with the company, dish, menu and
	 * price ids. The reply reaches msgHander as TS_SINGLE_SOLD_OUT.
	 */
	private void soldOutSingleRquest(ZZB_DishDetails detail, boolean isSoldOut){
		showProgressBar("");
		ZZB_DishSellOffRequest req = new ZZB_DishSellOffRequest();
		req.shopId = shopId;
		req.companyId = detail.companyId;
		req.dishId = detail.dishId;
		req.menuId = detail.menuId;
		req.dishPriceId = detail.dishPriceId;
		req.sellOff = isSoldOut;
		
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(),
				TaskType.TS_SINGLE_SOLD_OUT, ZZB_DishSellOffResponse.class);
		CommonHttpClient.post(this, req, handler);
	}
	
	/**
	 * An ingredient toggle needs only shopId and dishIngredientId; the reply arrives as
	 * TS_INGREDIENTS_SOLD_OUT_SINGLE.
	 */
	private void soldOutSingleIngredientsRquest(DishIngredientsDetail detail, boolean isSoldOut){
		showProgressBar("");
		ZZBSellOffDishIngredientsRequest req = new ZZBSellOffDishIngredientsRequest();
		req.shopId = shopId;
		req.dishIngredientId = detail.dishIngredientId;
		req.sellOff = isSoldOut;
		
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(),
				TaskType.TS_INGREDIENTS_SOLD_OUT_SINGLE, ZZBSellOffDishIngredientsResponse.class);
		CommonHttpClient.post(this, req, handler);
	}
	
// 清空列表
	
	private void clearCurrentList(){
		// Empties both lists whichever role is active. The adapters stay attached and are notified
		// when the next page arrives.
		dishList.clear();
		dishIngredientsList.clear();
	}
	
		
// 显示菜品售卖列表
	
 private void initDishListView(){
        // The adapter matching the role is created and attached on the first page, then only
        // notified for later pages.
        if(role != null){
   	        if(role.authorityCode.equals("1")){
		         if(soldOutDishAdapter == null){
			            soldOutDishAdapter = new SoldOutDishAdapter();
			            dishListView.setAdapter(soldOutDishAdapter);
		           }else{
			            soldOutDishAdapter.notifyDataSetChanged();
		         }
        	}else if(role.authorityCode.equals("9")){
	   	         if(soldOutIngredientsAdapter == null){
	        	      soldOutIngredientsAdapter = new SoldOutIngredientsAdapter();
	        	      dishListView.setAdapter(soldOutIngredientsAdapter);
	                 }else{
	        	     soldOutIngredientsAdapter.notifyDataSetChanged();
                  }
                }
            }
      } 
 
 /**
  * Starts MainActivity with 4 under "flag" in a bundle passed as the "flag" extra, then finishes
  * this screen with a slide-right animation.
  */
 private void goBack(){
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 4);
		startBundleActivity(MainActivity.class, "flag", bundle);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
 }                

	/**
	 * goBack has already finished the activity before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		goBack();
		super.onBackPressed();
	}
}
