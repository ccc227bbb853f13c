/*
 * Searches a shop's dishes by keyword and pages the results into a list. The authorityCode in the
 * launching intent's "bundle" extra picks the behaviour: "1" shows sell-off toggle rows, "2" shows
 * UpdatePriceAdapter rows whose click opens price editing, and "9" only changes the hint and
 * starts no search. Any non-empty text change restarts the search at page 1. The footer's
 * load-more control asks for the next page of the same keywords. Search and sell-off responses
 * both return through msgHander, which shares pageIndex, dishList, searchCount and currentDetail
 * with the request methods.
 */
package com.qualelix.uxianservice.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.adapter.UpdatePriceAdapter;
import com.qualelix.uxianservice.dto.ZZB_DishDetails;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.ZZB_DishAllSearchRequest;
import com.qualelix.uxianservice.message.ZZB_DishAllSearchResponse;
import com.qualelix.uxianservice.message.ZZB_DishSellOffRequest;
import com.qualelix.uxianservice.message.ZZB_DishSellOffResponse;
import com.qualelix.uxianservice.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品库
 * 
 */
public class DishSearchActivity extends BaseActivity {

	private SharedPreferences sp;
	private String authorityCode;
	private EditText searchText;
	private Button cancelSearch;
	private ListView dishListView;
	private SoldOutDishAdapter soldOutDishAdapter;
	private UpdatePriceAdapter updatePriceAdapter;
	private List<ZZB_DishDetails> dishList = new ArrayList<ZZB_DishDetails>(); // 菜品集合
	private ZZB_DishDetails currentDetail;

	/**
	 * Copied from the last successful page response; load-more only requests another page while
	 * this is true.
	 */
	private boolean hasNexPage = false;
	/**
	 * Number of the last page requested, 0 before any request; searchSoldOutRquest increments it
	 * before sending.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * Recorded when page 1 is requested; load-more compares the trimmed box text with it to decide
	 * between next page and a fresh search.
	 */
	private String initKeywords; // 搜索关键字
	/**
	 * Incremented once per page-1 request; each response handler captures the value current when
	 * it was sent.
	 */
	private int searchCount = 0; // 第几次初始查询
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_dish_list);
		sp = getSharedPreferences("employeeShop",
				Context.MODE_PRIVATE);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// authorityCode is compared with equals throughout, so the launching bundle must contain
		// it.
		authorityCode = bundle.getString("authorityCode");
		init();
	}

	/**
	 * 加载更多
	 */
	private View.OnClickListener loadMore() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With keywords "fish" and box text "fish", the tap fetches the next page; with
				// box text "beef" it resets and searches "beef" from page 1.
				if(initKeywords.equals(searchText.getText().toString().trim())){//当前的显示的关键字与搜索的关键字相同，不重新初始化分页数据
					if(hasNexPage){// 有下一页数据
						// 请求下一页
						searchSoldOutRquest(initKeywords);
						loadMoreButton.setText("正在加载中...");
					}
				}else{
					// Resetting to 0 makes the next request page 1, which records new initKeywords
					// and bumps searchCount.
					pageIndex = 0;
					if(!TextUtils.isEmpty(searchText.getText().toString().trim())){
						// 重新搜索
						searchSoldOutRquest(searchText.getText().toString().trim());
						loadMoreButton.setText("正在加载中...");
					}
				}
			}
		};
	}
	private void init() {
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		
		// Both the footer layout and its button get a listener, so a tap anywhere on the footer
		// loads more.
		loadMoreView.findViewById(R.id.loadmorell).setOnClickListener(loadMore());
		loadMoreButton.setOnClickListener(loadMore());
		
		cancelSearch = (Button) this.findViewById(R.id.cancel);
		searchText = (EditText) this.findViewById(R.id.search_keywords);
		dishListView = (ListView) this.findViewById(R.id.search_listview);
		this.findViewById(R.id.delete_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText.setText("");
			}
		});
		cancelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hindeSoftKeyBoard(searchText);
				// Authority "2" returns through MainActivity; every other code just finishes with
				// a slide-out.
				if (authorityCode.equals("2")){
					goBack();
				} else {
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
		});

		searchText.addTextChangedListener(new TextWatcher() {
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
				String keywords = searchText.getText().toString();
				// Empty text starts no search and keeps the current list on screen.
				if (!TextUtils.isEmpty(keywords)) {
					dishList.clear();
					pageIndex = 0;
					if(dishListView.getFooterViewsCount() > 0){
						// The footer is removed here because the page-1 response adds it again;
						// without this a second search would stack another footer.
						dishListView.removeFooterView(loadMoreView);
					}
					if (authorityCode.equals("1")) {
						searchSoldOutRquest(keywords);
					} else if (authorityCode.equals("2")) {
						searchSoldOutRquest(keywords);
					}
				}
			}
		});

		if (authorityCode.equals("2")) {
			showSoftKeyBoard(searchText);
			dishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					hindeSoftKeyBoard(searchText);
					// The footer row's position equals dishList.size(), so this check ignores taps
					// on it.
					if (dishList != null && dishList.size() > position) {
						Intent intent = new Intent(DishSearchActivity.this,
								UpdatePriceActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("dishDetail",
								dishList.get(position));
						intent.putExtra("bundle", bundle);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}
			});
		} else if (authorityCode.equals("9")){
			searchText.setHint("请输入配菜名称");
		}
	}
	
	@Override
	public void onBackPressed() {
		if (authorityCode.equals("2")){//修改价格返回要去主页
			goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	/**
	 * Used by both the cancel button and back for authority "2", replacing this screen with
	 * MainActivity.
	 */
	private void goBack(){
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 4);// 到修改价格
		startBundleActivity(MainActivity.class, "flag", bundle);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 关键字搜索 菜品已沽清查询
	 * 
	 * @param key
	 */
	private void searchSoldOutRquest(String key) {
		if (!TextUtils.isEmpty(key)) {
			// pageIndex is advanced before the request is sent: from 0 the first call asks for page
			// 1, the next for page 2. A failed page steps it back, so that page is asked for again.
			pageIndex+=1;
			// Example: typing "a" then "ab" sends two page-1 requests tagged 1 and 2; if the "a"
			// response arrives last, searchCount is already 2 and it is dropped.
			if(pageIndex == 1){// 认为是初始查询
				initKeywords = key.trim();
				searchCount++;
			}
			final int search = searchCount;
			ZZB_DishAllSearchRequest req = new ZZB_DishAllSearchRequest();
			req.shopId = sp.getInt("shopId", 0);
			req.pageIndex = pageIndex;
			req.pageSize = pageSize;
			req.state = 0; // 1.已上架 0.已沽清
			// The key is trimmed here, while afterTextChanged passes the untrimmed text.
			req.key = key.trim();
			VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
					msgHander, getClass().getName(), TaskType.TS_SEARCH_SOLD_OUT,
					ZZB_DishAllSearchResponse.class) {
				@Override
				public void onSuccess(String content) {
					// 之后又发起了新的查询，丢弃旧关键字的结果
					if (search == searchCount) {
						super.onSuccess(content);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					if (search == searchCount) {
						super.onFailure(error, content);
					}
				}
			};
			// The parsed response reaches msgHander with what set to TS_SEARCH_SOLD_OUT.
			CommonHttpClient.post(this, req, handler);
		}
	}

	/**
	 * 获取查询列表 展示 后
	 * @param authorityCode
	 */
	private void afterSearchShowView(String authorityCode){
		// The adapter is created on the first successful page and only refreshed afterwards; both
		// adapters read dishList, so appended pages appear without a new adapter. Other authority
		// codes get no adapter.
		if (authorityCode.equals("1")) {
			if (soldOutDishAdapter == null) {
				soldOutDishAdapter = new SoldOutDishAdapter();
				dishListView.setAdapter(soldOutDishAdapter);
			} else {
				soldOutDishAdapter.notifyDataSetChanged();
			}
		} else if (authorityCode.equals("2")) {
			if (updatePriceAdapter == null) {
				updatePriceAdapter = new UpdatePriceAdapter(dishList,this);
				dishListView.setAdapter(updatePriceAdapter);
			} else {
				updatePriceAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void soldOutSingleRquest(ZZB_DishDetails detail, boolean isSoldOut) {
		// The progress bar shown here is hidden by msgHander's first step when any message
		// arrives.
		showProgressBar("");
		ZZB_DishSellOffRequest req = new ZZB_DishSellOffRequest();
		req.shopId = sp.getInt("shopId", 0);
		req.companyId = detail.companyId;
		req.dishId = detail.dishId;
		req.menuId = detail.menuId;
		req.dishPriceId = detail.dishPriceId;
		// isSoldOut is the requested new state; the caller passes the inverse of the dish's
		// current sellOff.
		req.sellOff = isSoldOut;
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
				msgHander, getClass().getName(), TaskType.TS_SINGLE_SOLD_OUT,
				ZZB_DishSellOffResponse.class);
		CommonHttpClient.post(this, req, handler);
	}

	/**
	 * Rows read dishList directly, so they reflect the appended pages and the sellOff flips made
	 * in msgHander.
	 */
	public class SoldOutDishAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// A recycled row keeps its ViewHolder in the tag, so the child lookups run only once
			// per inflated view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_sold_out_dishes, null);
				viewHolder.dishName = (TextView) convertView
						.findViewById(R.id.tv_dish_sold_out_name);
				viewHolder.soldOutBtn = (Button) convertView
						.findViewById(R.id.btn_dish_sold_out);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final ZZB_DishDetails dd = dishList.get(position);
			StringBuilder builder = new StringBuilder();
			// The row text is name, scale and formatted price separated by four spaces.
			builder.append(dd.dishName).append("    ");
			builder.append(dd.scaleName).append("    ");
			builder.append("￥"+ StringUtil2.format("", dd.price));
			viewHolder.dishName.setText(builder.toString());
			if (dd.sellOff) {
				viewHolder.soldOutBtn.setText(getString(R.string.guqing_cancel));
			} else {
				viewHolder.soldOutBtn.setText(getString(R.string.guqing));
			}

			// The listener is rebound on every bind because row views are recycled; otherwise a
			// tap could act on a dish that was shown there earlier.
			viewHolder.soldOutBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembered so the handler can flip this exact dish's sellOff once the server
					// confirms.
					currentDetail = dd;
					soldOutSingleRquest(dd, !dd.sellOff);
				}
			});

			return convertView;
		}

	}

	static class ViewHolder {
		TextView dishName;
		Button soldOutBtn;
	}

	/**
	 * Runs every network callback from this screen; the message's what selects the task and arg1
	 * carries the result code.
	 */
	private Handler msgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden on every message, including searches, which never showed it.
			hideProgressBar();
			// These codes are handled before the switch; execution still falls through to it,
			// where their what-branches do nothing because arg1 is not UX_OK.
			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
				noCookieHandler();
			} else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
				noAuthorizeHandler();
			}
			switch (msg.what) {
			case TaskType.TS_SEARCH_SOLD_OUT: // 菜品查询 sellOff 删选 
				if (msg.arg1 == UXResult.UX_OK) { // 成功return
					ZZB_DishAllSearchResponse resp = (ZZB_DishAllSearchResponse) msg.obj;
					// A response whose dishs list is null leaves the list, footer and pageIndex
					// unchanged.
					if (resp != null && resp.dishs != null) {
						hasNexPage = resp.hasNextPage;
						dishList.addAll(resp.dishs);
						// The footer and top line are set up only on page 1, and the footer is
						// added only when that first page returned dishes.
						if(pageIndex == 1){
							if (dishList != null && dishList.size() > 0){
								dishListView.addFooterView(loadMoreView);
								findViewById(R.id.list_top_line).setVisibility(View.VISIBLE);
							}else{
								findViewById(R.id.list_top_line).setVisibility(View.GONE);
							}
						}
						// On the last page the arrow is hidden and the footer shows a no-more
						// label instead.
						if(hasNexPage){
							loadMoreView.findViewById(R.id.more_iv).setVisibility(View.VISIBLE);
							loadMoreButton.setText("加载更多");
						}else{
							loadMoreView.findViewById(R.id.more_iv).setVisibility(View.GONE);
							loadMoreButton.setText("没有更多信息");
						}
						afterSearchShowView(authorityCode);// 页面展示
					}
				} else {
					pageIndex--;
					// The label goes back to its idle text so the user can tap to retry.
					loadMoreButton.setText("加载更多");
				}
				break;	
			case TaskType.TS_SINGLE_SOLD_OUT: // 菜品估清处理 
				if (msg.arg1 == UXResult.UX_OK){ // 成功return
					if (currentDetail != null) {
						// The local copy is flipped rather than searched again, then the list is
						// redrawn from it.
						currentDetail.sellOff = !currentDetail.sellOff;
						Toast.makeText(DishSearchActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					}
					if (soldOutDishAdapter != null) {
						soldOutDishAdapter.notifyDataSetChanged();
					}
				}
				// Cleared on both success and failure, so a later response cannot flip a stale
				// dish.
				currentDetail = null;
				break;
			default:
				break;
			}
		};
	};


}
