/*
 * Searches the cached pre-order list by phone number and shows the matches in an expandable list
 * grouped by prepaid time. Each non-empty edit of the search box calls setListData, which filters,
 * groups and sorts the matches into fresh tempgroupList and tempchildList lists. It posts them to
 * msgHander as a what -11 message, and msgHander swaps them into groupList and childList, rebuilds
 * the adapter and expands every group. Tapping a child uses those same fields to fetch that
 * order's detail. A successful reply opens the detail screen and closes this one.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.adapter.PaidOrderListAdapter;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.dto.PreOrderList2Model;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.UXPreOrderListDetailRequest;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchOrderListActivity extends BaseActivity {

	private Button cancelSearch;

	private EditText searchText;

	private ExpandableListView searchListview;

	private PaidOrderListAdapter adapter;

	/**
	 * Holds the matches of the current search; setListData clears and refills it each time.
	 */
	private List<PreOrderList2Model> preOrderList = new ArrayList<PreOrderList2Model>();

	/**
	 * The adapter and the child-click listener read groupList and childList. Index i of the group
	 * list lines up with index i of the child list.
	 */
	private List<String> groupList = new ArrayList<String>();
	private List<List<PreOrderList2Model>> childList = new ArrayList<List<PreOrderList2Model>>();
	/**
	 * setListData builds this pair and hands it over through msgHander.
	 */
	private List<String> tempgroupList = new ArrayList<String>();
	private List<List<PreOrderList2Model>> tempchildList = new ArrayList<List<PreOrderList2Model>>();

	private UXPreOrderListDetailResponse orderListDetailResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_order_list);

		init();
	}

	private void init() {

		cancelSearch = (Button) findViewById(R.id.cancel);
		searchText = (EditText) findViewById(R.id.search_keywords);
		searchListview = (ExpandableListView) findViewById(R.id.search_listview);

		cancelSearch.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				// The keyboard is hidden before finishing. The transition override right after
				// finish sets the slide animation for this exit.
				hindeSoftKeyBoard(searchText);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			}
		});

		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String keywords = searchText.getText().toString();
				// An empty box does not call setListData, so deleting all the text leaves the last
				// results on screen.
				if (!TextUtils.isEmpty(keywords)) {
					setListData(keywords);
				}

			}
		});

		searchListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Positions are checked against childList, the same lists the adapter was built
				// from, so an out-of-range position is ignored rather than throwing.
				if (childList != null && childList.size() > groupPosition) {
					if (null != childList.get(groupPosition)) {
						if (childList.get(groupPosition).size() > childPosition) {
							getOrderDetailRequest(childList
									.get(groupPosition).get(
											childPosition).getPreOrder19dianId());
						}
					}
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
	}

	// 获取订单详情
	private void getOrderDetailRequest(long preOrder19dianId) {

		UXPreOrderListDetailRequest reqMsg = new UXPreOrderListDetailRequest();
		reqMsg.setPreOrder19dianId(preOrder19dianId);
		// The shop id comes from the app-wide cache, so the detail lookup is tied to the currently
		// cached shop.
		reqMsg.setShopId(UXAplication.getInstance().mCacheData
				.getShopId());
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
				msgHander, this.getClass().getName(),
				TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST,
				UXPreOrderListDetailResponse.class);
		CommonHttpClient.post(this, reqMsg, handler);
		this.showProgressBar("加载中～");
	}

	private Handler msgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// None of these arg1 branches returns, so the matching switch case below still runs
			// afterwards.
			if (msg.arg1 == UXResult.UX_NO_NET) {
				hideProgressBar();
				showNoNetDialog4Finish();
			} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
				noCookieHandler();
			} else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
				noAuthorizeHandler();
			}
			switch (msg.what) {
			// -11 is not a server task. It is the local message that setListData posts, and its
			// obj map uses the keys groupList and childList, which must match the sender's.
			case -11:

				Map<String, Object> tempMap = (Map<String, Object>) msg.obj;
				groupList = (List<String>) tempMap.get("groupList");
				childList = (List<List<PreOrderList2Model>>) tempMap.get("childList");

				// A new adapter is created for each search from the lists just received.
				adapter = new PaidOrderListAdapter(SearchOrderListActivity.this,
						groupList, childList);
				searchListview.setAdapter(adapter);

				adapter.notifyDataSetChanged();

				if ((null != groupList) && (groupList.size() > 0)) {
					for (int i = 0; i < groupList.size(); i++) {
						searchListview.expandGroup(i);
					}
				}
				// Returning true consumes every group click, so groups cannot be collapsed and
				// stay expanded. The listener is set again on every search.
				searchListview
						.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

							
							public boolean onGroupClick(ExpandableListView parent,
									View v, int groupPosition, long id) {
								return true;
							}
						});
				break;

			case TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST:
				hideProgressBar();
				if (msg.arg1 == UXResult.UX_OK) {
					orderListDetailResponse = (UXPreOrderListDetailResponse) msg.obj;
					// A success reply with a null body shows a toast instead of navigating.
					if ((null != orderListDetailResponse)) {
						Bundle b = new Bundle();
						b.putSerializable("orderListDetailResponse",
								orderListDetailResponse);

						// The response travels in the Bundle as a Serializable under
						// "orderListDetailResponse", and finish closes the search screen behind
						// it.
						startBundleActivity(OrderDetailActivity.class,
								"orderListDetailResponse", b);
						finish();
					} else {
						Toast.makeText(SearchOrderListActivity.this, "该点单为空",
								Toast.LENGTH_SHORT).show();
					}
				} else if (msg.arg1 == UXResult.UX_NOT_FOUND_ORDER) {
					Toast.makeText(SearchOrderListActivity.this, "未找到该点单",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds the grouped results from UXAplication.getPreOrderList(). If that cache is null or
	 * empty, nothing is posted and the list keeps its previous content.
	 */
	private void setListData(String keywords) {

		preOrderList.clear();
		List<PreOrderList2Model> orderList = UXAplication.getPreOrderList();
		if ((null != orderList) && (orderList.size() > 0)) {
			for (PreOrderList2Model model : orderList) {
				// This is a case-sensitive substring match on the phone number, so typing 138
				// matches any number containing 138 anywhere.
				if (model.getMobilePhoneNumber().contains(keywords)) {
					preOrderList.add(model);
				}
			}

			// The set drops duplicate prepaid times, giving one group per distinct value. Its
			// iteration order is arbitrary, hence the sort below.
			HashSet<String> set = new HashSet<String>();

			for (PreOrderList2Model model : preOrderList) {
				String paidDate = model.getPrepaidTime();
				set.add(paidDate);
			}

			Map<String, List<PreOrderList2Model>> map = new HashMap<String, List<PreOrderList2Model>>();
			List<PreOrderList2Model> temList;
			Iterator<String> iterator = set.iterator();
			tempgroupList = new ArrayList<String>();// 新的列表，不改动适配器正在用的
			while (iterator.hasNext()) {
				String key = iterator.next();
				tempgroupList.add(key);
				temList = new ArrayList<PreOrderList2Model>();
				map.put(key, temList);
			}

			// With no match, an empty group list is posted so the list shows no groups, and the
			// method returns before grouping.
			if ((null == tempgroupList) || (tempgroupList.size() < 1)) {
				Map<String, Object> tempMap = new HashMap<String, Object>();
				tempMap.put("groupList", tempgroupList);
				tempMap.put("childList", tempchildList);

				Message message = new Message();
				message.what = -11;
				message.obj = tempMap;
				msgHander.sendMessage(message);
				return;
			} else {

				// Sorting and then reversing gives descending string order; for example, times B,
				// A, B become the groups [B, A].
				Collections.sort(tempgroupList);
				Collections.reverse(tempgroupList);
			}

			for (PreOrderList2Model model : preOrderList) {

				String paidDate = model.getPrepaidTime();
				// Every key was first given an empty list, so the first model for a time takes the
				// else branch and replaces it with a one-element list; later models for that time
				// are appended. For times B, A, B this gives B -> [m1, m3] and A -> [m2].
				if ((map.get(paidDate) != null) && (map.get(paidDate).size() > 0)) {
					map.get(paidDate).add(model);
				} else {
					List<PreOrderList2Model> temList2 = new ArrayList<PreOrderList2Model>();
					temList2.add(model);
					map.put(paidDate, temList2);
				}
			}

			tempchildList = new ArrayList<List<PreOrderList2Model>>();

			List<Map.Entry<String, List<PreOrderList2Model>>> mHashMapEntryList = new ArrayList<Map.Entry<String, List<PreOrderList2Model>>>(
					map.entrySet());

			// Entries are ordered by the same string comparison used for tempgroupList and then
			// reversed, so child list i belongs to group i. For the example the children become
			// [[m1, m3], [m2]].
			Collections.sort(mHashMapEntryList,
					new Comparator<Map.Entry<String, List<PreOrderList2Model>>>() {
						// 升序排序
						
						public int compare(
								Map.Entry<String, List<PreOrderList2Model>> firstMapEntry,
								Map.Entry<String, List<PreOrderList2Model>> secondMapEntry) {
							return firstMapEntry.getKey().compareTo(
									secondMapEntry.getKey());
						}
					});

			Collections.reverse(mHashMapEntryList);

			for (int i = 0; i < mHashMapEntryList.size(); i++) {

				List<PreOrderList2Model> modelList = mHashMapEntryList.get(
						i).getValue();
				tempchildList.add(modelList);
			}

			Map<String, Object> tempMap = new HashMap<String, Object>();
			tempMap.put("groupList", tempgroupList);
			tempMap.put("childList", tempchildList);

			// The lists are posted rather than applied directly, so msgHander swaps them in when
			// it handles the message on its own thread.
			Message message = new Message();
			message.what = -11;
			message.obj = tempMap;
			msgHander.sendMessage(message);
		}
	}
}
