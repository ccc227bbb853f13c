/*
 * Shows the shop's confirmed pre-orders in an expandable list grouped by prepaid date, and hosts
 * shop switching, order detail, search, the version update check and push alias registration.
 * requestListVolley sends the list request and OnFinished passes the reply to setData. setData
 * rebuilds groupList, childList and phoneIndexList around the same model objects. Scrolling
 * gathers the ids of visible rows, requestVisbleItem asks for their attach info, and
 * notifyDataAttached writes that info back onto those models. Replies for detail, shop list,
 * update check and push token arrive in msgHander, download progress reaches the UI through
 * mHandler, and order events change models in place and re-sort their date group.
 */
package com.qualelix.uxianservice.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.adapter.PaidListShopListAdapter;
import com.qualelix.uxianservice.adapter.PaidOrderListAdapter;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.dto.PreOrderList2Model;
import com.qualelix.uxianservice.dto.UXEmployeeShop;
import com.qualelix.uxianservice.eventbus.OrderDetailEvent;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXNetworkMessage;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.http.VAResponseListener;
import com.qualelix.uxianservice.http.VolleyHttpClient;
import com.qualelix.uxianservice.message.UXPreOrderListDetailRequest;
import com.qualelix.uxianservice.message.UXPreOrderListDetailResponse;
import com.qualelix.uxianservice.message.UXQueryShopListRequest;
import com.qualelix.uxianservice.message.UXQueryShopListResponse;
import com.qualelix.uxianservice.message.UXQueryUpdateInfoResponse;
import com.qualelix.uxianservice.message.UXQueryUpdateInfoResqeust;
import com.qualelix.uxianservice.message.ZZB_PreOrderList2Response;
import com.qualelix.uxianservice.message.ZZB_PreOrderListAttachRequest;
import com.qualelix.uxianservice.message.ZZB_PreOrderListAttachResponse;
import com.qualelix.uxianservice.message.ZZB_PushTokenUpdateRequest;
import com.qualelix.uxianservice.message.ZZB_PushTokenUpdateResponse;
import com.qualelix.uxianservice.message.ZZB_VAPreOrderListRequest;
import com.qualelix.uxianservice.service.AppUpgradeService;
import com.qualelix.uxianservice.util.CollectionUtils;
import com.qualelix.uxianservice.util.DownloadUtils;
import com.qualelix.uxianservice.util.FileUtils;
import com.qualelix.uxianservice.util.UXConstant;
import com.qualelix.uxianservice.util.UXHelper;
import com.qualelix.uxianservice.util.VAAppManager;
import com.qualelix.uxianservice.view.XExpandListView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 已确认点单列表页面
 */
public class PaidOrderListActivity extends BaseActivity implements
		View.OnClickListener,VAResponseListener {
	private TextView title;
	private ListView shopListview;
	private LinearLayout titleLl;
	private XExpandListView mExpandableListView;
	private Button searchBtn;

	private PaidOrderListAdapter adapter;
	/**
	 * Replaced by the reply's own list in setData rather than copied, and handed to
	 * UXAplication.setPreOrderList after each rebuild.
	 */
	private List<PreOrderList2Model> preOrderList = new ArrayList<PreOrderList2Model>();
	private List<String> groupList = new ArrayList<String>();// 将日期作为组名
	/**
	 * One inner list per entry of groupList at the same index. Position lookups use
	 * childList.get(group).get(child), so both lists must always be rebuilt together, as setData
	 * does.
	 */
	private List<List<PreOrderList2Model>> childList = new ArrayList<List<PreOrderList2Model>>();
	/**
	 * Maps a mobile number to every order of that customer across all date groups. The lists hold
	 * the same model objects as childList, so a count change made here shows in every row of that
	 * customer.
	 */
	private HashMap<String, ArrayList<PreOrderList2Model>> phoneIndexList = new HashMap<String, ArrayList<PreOrderList2Model>>();
	private View mNetErrorView,mRefreshBtn;
	SharedPreferences sp;
	private String shopName;
	private int shopId;// 店铺id
	private TextView orderListTips;// 点单提示

	private int mVisibleItemCount;// 当前可视的条目数
	private int mFirstVisiablePostion;// 当前可视的列表开始的position
	private int mLastListPosition;// 上次列表的位置
	private int mTop;// listItem 顶部与list顶部的距离

	/**
	 * Message codes for mHandler; DOWNLOAD_LOADING carries the percentage in arg1.
	 */
	private final static int DOWNLOAD_SUCCESS = 0;
	private final static int DOWNLOAD_FAIL = -1;
	private final static int DOWNLOAD_LOADING = 1;
	private ProgressBar progressBar;
	private TextView progressTextView;
	AlertDialog alertDownLoadDialog;

	/**
	 * Last detail reply; it is also passed in the bundle to OrderDetailActivity.
	 */
	private UXPreOrderListDetailResponse orderListDetailResponse;

	/**
	 * Kept as a field because the dialog listeners, AppUpgradeThread, the download listener and
	 * install read it after the handler case has returned.
	 */
	private UXQueryUpdateInfoResponse updateInfoResponse;

	/**
	 * Total row count from the last onScroll, used to stop the visible range from being extended
	 * past the end of the list.
	 */
	private int mTotalItemCount;

	/**
	 * Set by each list request and cleared in onStop, so onStart skips a second request while a
	 * fresh one already exists.
	 */
	private boolean hasRequestList;

	/**
	 * Attempt counters for the JPush alias and for the server upload; each method stops once its
	 * counter passes 2, so each step runs at most three times.
	 */
	private int uploadPushTokenTimes = 0,uploadPushTokenToServerTimes = 0;

	
	//缓存没有返回的数据
	private ArrayList<Long> mRequestedInfoIds = new ArrayList<Long>();
	/**
	 * Ids whose attach info has already been applied; getCurVisibleItem skips them, and
	 * resetDataPool empties the list after every list reload.
	 */
	private ArrayList<Long> mSuccInfoIds = new ArrayList<Long>();
	private boolean isFirstShowInlist = true;
	/**
	 * Id to model for each requested row; notifyDataAttached finds its target model here, so a
	 * reply for an id that is not present is ignored.
	 */
	private LongSparseArray<PreOrderList2Model> mResolvedItems = new LongSparseArray<PreOrderList2Model>();
	/**
	 * Holds the same requested models, keyed by id. After a reload, setFirstAttachData copies
	 * their attach fields onto the new top rows and then empties this cache.
	 */
	private LongSparseArray<PreOrderList2Model> mAttachListCache = new LongSparseArray<PreOrderList2Model>();
	
	//附加信息请求的标签
	public final String HTTP_TAG_PREORDERREQUEST = "ZZB_PreOrderListAttachRequest";
	/**
	 * Receives replies from VAAsyncHttpResponseHandler: what is the TaskType, arg1 the UXResult
	 * code and obj the parsed response. It is created during activity construction on the main
	 * thread, so handleMessage runs there and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private  Handler msgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// These arg1 codes are handled before the what switch, so they apply to every request
			// routed through this handler.
			if (msg.arg1==UXResult.UX_NO_NET) {
				hideProgressBar();
				showNoNetDialog4Finish();
			}else if(msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND){
				noCookieHandler();
			}else if(msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE){
				noAuthorizeHandler();
			}
			switch (msg.what) {
			// Detail reply: on success opens OrderDetailActivity with the response in a bundle.
			// Results other than success and not-found only hide the progress bar.
			case TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST:
				hideProgressBar();
				if (msg.arg1 == UXResult.UX_OK) {
					orderListDetailResponse = (UXPreOrderListDetailResponse) msg.obj;
					if (orderListDetailResponse != null) {
						// 获取订单详情信息
						Bundle b = new Bundle();
						b.putSerializable("orderListDetailResponse",
								orderListDetailResponse);
						startBundleActivity(OrderDetailActivity.class,
								"orderListDetailResponse", b);
					} else {
						Toast.makeText(PaidOrderListActivity.this, "该点单为空",
								Toast.LENGTH_SHORT).show();
					}
				} else if (msg.arg1 == UXResult.UX_NOT_FOUND_ORDER) {
					Toast.makeText(PaidOrderListActivity.this, "未找到该点单",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Same handling as the list branch of OnFinished, without toggling the error view or
			// storing the mall URL.
			case TaskType.TS_CLIENT_PREORDERLIST2_REQUEST:
				onLoad();
				hideProgressBar();
				isFirstShowInlist = true;
				if (msg.arg1 == UXResult.UX_OK) {
					ZZB_PreOrderList2Response orderListResponse = (ZZB_PreOrderList2Response) msg.obj;
					if (orderListResponse != null) {
						setData(orderListResponse);
						resetDataPool();
					}
				}
				break;
			// On success the reply replaces UXAplication.shopList. On failure the earlier list is
			// shown again, and the dropdown still opens. With more than five shops the list height
			// is fixed at 320 pixels so it scrolls instead of growing.
			case TaskType.TS_CLIENT_QUERY_SHOPLIST_REQUEST:
				hideProgressBar();
				if (msg.arg1 == UXResult.UX_OK) {
					UXQueryShopListResponse shopListResponse = (UXQueryShopListResponse) msg.obj;
					UXAplication.shopList = shopListResponse.getEmployeeShop();
				}
				shopListview.setVisibility(View.VISIBLE);
				// 设置ListView Adapter 显示
				if (UXAplication.shopList != null
						&& UXAplication.shopList.size() > 5) {
					LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) shopListview.getLayoutParams();
					lParams.height = 320;
					shopListview.setLayoutParams(lParams);
				}
				List<UXEmployeeShop> shopList = UXAplication.shopList;
				PaidListShopListAdapter shopListAdapter = new PaidListShopListAdapter(
						shopList,PaidOrderListActivity.this);
				shopListview.setAdapter(shopListAdapter);
				findViewById(R.id.tv_title_iv).setBackgroundResource(
						R.drawable.drop_up);
				break;
			case TaskType.TS_CLIENT_QUERY_UPDATEINFO_REQUEST:
				// Clearing isFirstIntoList on success stops onCreate from checking again while the
				// process lives; a failed check is retried on the next onCreate.
				if (msg.arg1 == UXResult.UX_OK) {
					UXAplication.isFirstIntoList = false;
					updateInfoResponse = (UXQueryUpdateInfoResponse) msg.obj;
					if (updateInfoResponse != null
							&& !TextUtils.isEmpty(updateInfoResponse
									.getLatestUpdateUrl())) {
						// 检查SD卡是否存在
						boolean sdCardExist = Environment
								.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED);
						// If storage is not mounted, rootPath keeps its "/sdcard" default.
						if (sdCardExist) {
							rootPath = Environment.getExternalStorageDirectory()
									.getPath();
						}
						destDir = new File(rootPath+UXConstant.MDOWNLOADPATH);// 目录
						if (!destDir.exists()) {
							destDir.mkdirs();
						}
						try {
							Thread.sleep(300);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						if (!TextUtils.isEmpty(updateInfoResponse
								.getLatestUpdateUrl())) {
							if (destDir.exists()) {
								destFile = new File(destDir.getPath()
										+ "/ "
										+ URLEncoder
												.encode(updateInfoResponse
														.getLatestUpdateUrl()));
							} else {
								destFile = new File(
										rootPath
												+

												"/ "
												+ URLEncoder
														.encode(updateInfoResponse
																.getLatestUpdateUrl()));
							}
						}

						// Missing versions become "0.0". With server "1.10" and local "1.9" the
						// comparison returns positive, so the update branch runs.
						String currentVesion = "";
						String lasetVesion = "";
						if (TextUtils.isEmpty(UXHelper
								.getVerName(getApplicationContext()))) {
							currentVesion = "0.0";
						} else {
							currentVesion = UXHelper
									.getVerName(getApplicationContext());
						}
						if (TextUtils
								.isEmpty(updateInfoResponse.latestBuild)) {
							lasetVesion = "0.0";
						} else {
							lasetVesion = updateInfoResponse.latestBuild;
						}
						// Compared part by part, numerically: "1.10" is newer than "1.9". A missing
						// version on either side counts as "0.0".
						if (UXHelper.compareVersion(lasetVesion, currentVesion) > 0) {// 获取新版本和本地进行比较
							// Forced update: the dialog cannot be dismissed, and its single button
							// starts AppUpgradeThread and the progress dialog.
							// isClickForceUpdateBack then makes Back kill the process instead of
							// returning to the list.
							if (updateInfoResponse.isForceUpdate()) {// 如果强制更新
								AlertDialog dialog = new AlertDialog.Builder(
										PaidOrderListActivity.this)
										.setTitle(R.string.check_new_version)
										// 设置对话框标题
										.setMessage(
												"已经准备好为您升级了，请确认安装。"
														+ "\n"
														+ updateInfoResponse
																.getLatestUpdateDescription()
																.replace("|",
																		"\n"))
										.setPositiveButton(
												R.string.app_upgrade_confirm,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														dialog.dismiss();
														if (!TextUtils
																.isEmpty(updateInfoResponse
																		.getLatestUpdateUrl())) {
															new AppUpgradeThread()
																	.start();
															showProgressDialog();
														}
													}
												}).create();
								dialog.setCancelable(false);
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
								isClickForceUpdateBack = true;
							} else {
								// Optional update whose file is already downloaded and passes
								// checkApkFile: the user may install it now or cancel. Without
								// such a file, the URL and description go to AppUpgradeService
								// instead.
								if (FileUtils.isFileExist(destDir.getPath()
										+ "/ "
										+ URLEncoder
												.encode(updateInfoResponse
														.getLatestUpdateUrl()))
										&& checkApkFile(destFile.getAbsolutePath())) {
									AlertDialog upgradeDialog = new AlertDialog.Builder(
											PaidOrderListActivity.this)
											.setTitle("有新版本")
											.setMessage(
													"已经准备好为您升级了，请确认安装。"
															+ "\n"
															+ updateInfoResponse
																	.getLatestUpdateDescription()
																	.replace(
																			"|",
																			"\n"))
											.setPositiveButton(
													R.string.app_upgrade_confirm,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.dismiss();
															install(destFile);
														}
													})
											.setNegativeButton(
													R.string.app_upgrade_cancel,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.dismiss();
														}
													}).create();
									upgradeDialog.setCancelable(true);
									upgradeDialog
											.setCanceledOnTouchOutside(false);
									upgradeDialog.show();
								} else {

									// 新版本，不强制要求升级，可以选择升级
									// 直接从服务端获取更新，不走downLoad操作，注意控制服务的连接
									Intent intent = new Intent(
											PaidOrderListActivity.this,
											AppUpgradeService.class);
									intent.putExtra("downloadUrl",
											updateInfoResponse
													.getLatestUpdateUrl());

									intent.putExtra(
											"content",
											updateInfoResponse
													.getLatestUpdateDescription()
													.replace("|", "\n"));
									startService(intent);
								}
							}
						} else {
							// The local version is not older, so any file left over from
							// downloading this URL is deleted.
							if (FileUtils.isFileExist(destDir.getPath()
									+ "/ "
									+ URLEncoder
											.encode(updateInfoResponse
													.getLatestUpdateUrl()))) {
								FileUtils.deleteFile(destDir.getPath()
										+ "/ "
										+ URLEncoder
												.encode(updateInfoResponse
														.getLatestUpdateUrl()));
							}
						}
					}
				}
				break;
			case TaskType.TS_UPDATE_PUSHTOKEN:
				// A failed upload reply is retried with the same prefixed alias; the counter in
				// pushTokenUpdateResqeust ends the retries after three uploads in all.
				if (msg.arg1 != UXResult.UX_OK) {
					String alias = String.valueOf(UXAplication.getInstance().mCacheData.getEmployeeId());
					// The literal always contains the tested text, so the alias always gets the
					// "UXS" prefix, the same as in sendPushTokenToJpush.
					if("http://api.orderhost.example/VAmsg.aspx".contains("orderhost.example")){
					    alias ="UXS"+alias;
					}
					pushTokenUpdateResqeust(alias);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The shop name comes from the "employeeShop" preferences and defaults to "列表". The update
		// check and alias registration run only while UXAplication.isFirstIntoList is set. A
		// launch carrying apkFilePath skips the list request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_has_paid_order_list);
		sp = getSharedPreferences("employeeShop", MODE_PRIVATE);
		shopName = sp.getString("shopName", "列表");
		init();
		if (UXAplication.isFirstIntoList) {
			requestQueryUpdateInfoResqeust();
			sendPushTokenToJpush();
		}
		if (!getIntent().hasExtra("apkFilePath")) {
			VALog.i("cncreate   "
					+ getIntent().hasExtra("apkFilePath"));
			requestListVolley();
		}
	}

	/**
	 * 当前可视的position
	 */
	private void getCurrentVisibelPosition() {
		if (mExpandableListView != null) {
			UXAplication.isGetCurrentPos = true;
			UXAplication.index = mExpandableListView
					.getFirstVisiblePosition();
			View v = mExpandableListView.getChildAt(0);
			UXAplication.top = (v == null) ? 0 : v.getTop();
		}
	}

	/**
	 * 初始化Listview
	 */
	private void setXExpandListview() {
		// Pull to refresh reloads the list and load-more is turned off. When scrolling stops,
		// attach info is requested for the rows now shown.
		mExpandableListView.setXListViewListener(new XExpandListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				requestListVolley();
			}

			@Override
			public void onLoadMore() {

			}
		});
		// 设置可以刷新
		mExpandableListView.setPullRefreshEnable(true);
		// 这个加载的地方显示，用不到可以将这个参数设置为false
		mExpandableListView.setPullLoadEnable(false);
		mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				VALog.i("-------------------------- scroll idle"
						+ scrollState);
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 下拉刷新头部显示时不请求
					if (mExpandableListView.isHeaderShow()
							&& mExpandableListView
									.getFirstVisiblePosition() <= 0) {
					} else {
						getCurVisibleItem();
						requestVisbleItem();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mTotalItemCount = totalItemCount;
				mVisibleItemCount = visibleItemCount;
				mFirstVisiablePostion = firstVisibleItem;
				VALog.i(firstVisibleItem + "   " + mLastListPosition);
				// While isFirstShowInlist is true, attach info is fetched as soon as rows appear,
				// either at the top of the list or after returning to a saved position. It is set
				// back to false once an attach reply with UX_OK arrives.
				if (isFirstShowInlist && visibleItemCount > 0) {
					// mLastListPosition above zero means onStop saved a position below the top.
					// Setting it back to 0 makes this path run once after that position is
					// restored.
					if (firstVisibleItem == 0 || mLastListPosition > 0) {
						getCurVisibleItem();
						requestVisbleItem();
						mLastListPosition = 0;
					}
				}
			}
		});
	}

	/**
	 * 得到当前可视的点单信息
	 */
	private void getCurVisibleItem() {
		int firstVisibleItem = mExpandableListView
				.getFirstVisiblePosition();
		int lastVisibleItem = mExpandableListView.getLastVisiblePosition();
		if (lastVisibleItem < firstVisibleItem) {
			return;
		}
		if ((lastVisibleItem - firstVisibleItem) < mVisibleItemCount
				&& lastVisibleItem + 1 < mTotalItemCount) {
			lastVisibleItem++;
		}
		// The request list is rebuilt on every call, so only ids from this scan are sent.
		mRequestedInfoIds.clear();
		for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
			int group = XExpandListView
					.getPackedPositionGroup(mExpandableListView
							.getExpandableListPosition(i));
			int child = XExpandListView
					.getPackedPositionChild(mExpandableListView
							.getExpandableListPosition(i));
			if (group < 0 || child < 0) {
				continue;
			}
			PreOrderList2Model item = childList.get(group).get(child);
			long preOrder19dianId = item.preOrder19dianId;
			if (mSuccInfoIds.contains(preOrder19dianId)) {// 已经返回的数据不再请求
				continue;
			}
			mRequestedInfoIds.add(preOrder19dianId);
			mResolvedItems.append(preOrder19dianId, item);
			mAttachListCache.append(preOrder19dianId, item);
		}
	}
	
	/**
	 * Runs in setData after childList holds the new models and before the new adapter is set. For
	 * flat positions 0 up to mVisibleItemCount it copies the attach fields kept on the cached
	 * model with the same id. With a count of 7, positions 0 to 6 are scanned; an empty cache
	 * returns at once.
	 */
	private void setFirstAttachData() {
		// 初次返回的数据
		if (mAttachListCache.size() == 0) {
			return;
		}
		int firstVisibleItem = 0;
		int lastVisibleItem = firstVisibleItem + mVisibleItemCount;
		if (lastVisibleItem < firstVisibleItem) {
			return;
		}
		if ((lastVisibleItem - firstVisibleItem) < mVisibleItemCount
				&& lastVisibleItem < mTotalItemCount) {
			lastVisibleItem++;
		}
		for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
			int group = XExpandListView
					.getPackedPositionGroup(mExpandableListView
							.getExpandableListPosition(i));
			int child = XExpandListView
					.getPackedPositionChild(mExpandableListView
							.getExpandableListPosition(i));
			if (group < 0 || child < 0) {
				continue;
			}
			PreOrderList2Model model = childList.get(group).get(child);
			long preOrder19dianId = model.preOrder19dianId;
			PreOrderList2Model info = mAttachListCache.get(preOrder19dianId);
			if (info == null) {
				continue;
			}
			model.customerPicture = info.customerPicture;
			model.deskNumber = info.deskNumber;
			model.hadCoupon = info.hadCoupon;
			model.hadInvoice = info.hadInvoice;
			model.hadRefund = info.hadRefund;
			model.hadShared = info.hadShared;
			model.preOrderTotalQuantity = info.preOrderTotalQuantity;
		}
		mAttachListCache.clear();
	}

	/**
	 * Called after each list reload. Forgetting which ids were requested and answered makes the
	 * visible rows request again for the new model objects. mAttachListCache is left for
	 * setFirstAttachData.
	 */
	private void resetDataPool() {
		mRequestedInfoIds.clear();
		mSuccInfoIds.clear();
		mResolvedItems.clear();
	}

	/**
	 * 请求可视点单的附加信息
	 */
	private void requestVisbleItem() {
		// Nothing is sent when the scan found no ids, for example when every visible row was
		// already answered; the boxed ids are copied into the long array the request needs.
		if (CollectionUtils.isValid(mRequestedInfoIds)) {
			int count = mRequestedInfoIds.size();
			long[] mIds = new long[count];
			for (int i = 0; i < count; i++) {
				mIds[i] = mRequestedInfoIds.get(i);
			}
			ZZB_PreOrderListAttachRequest request = new ZZB_PreOrderListAttachRequest();
			request.shopId = shopId;
			request.preOrder19dianId = mIds;
			VolleyHttpClient
					.httpPost(
							TaskType.TS_CLIENT_PREORDERLIST_ATTACG_REQUEST,
							request, ZZB_PreOrderListAttachResponse.class,
							PaidOrderListActivity.this, HTTP_TAG_PREORDERREQUEST, 1);
		}
	}
	
	/**
	 * Ends the refresh and load-more indicators; called when a list reply arrives, whatever its
	 * result.
	 */
	private void onLoad() {
		if (mExpandableListView != null) {
			mExpandableListView.stopRefresh();
			mExpandableListView.stopLoadMore();
		}
	}

	private void init() {
		mNetErrorView = findViewById(R.id.neterror_layout);
		mRefreshBtn  =findViewById(R.id.refresh_btn);
		mRefreshBtn.setOnClickListener(this);
		shopListview = (ListView) findViewById(R.id.shop_listview);

		titleLl = (LinearLayout) findViewById(R.id.tv_title_ll);
		searchBtn = (Button) findViewById(R.id.search_btn);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText(shopName);

		mExpandableListView = (XExpandListView) findViewById(R.id.order_listview);

		setXExpandListview();

		orderListTips = (TextView) findViewById(R.id.order_list_tips);// 点单提示

		// 打开搜索页面
		searchBtn.setOnClickListener(this);

		// 点击店铺名切换店铺
		titleLl.setOnClickListener(this);

		// ListView item的点击事件
		shopListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				if (UXAplication.shopList != null
						&& UXAplication.shopList.size() > 0) {
					SharedPreferences.Editor editor = sp.edit();
					if (sp.getInt("shopId", 0) != UXAplication.shopList
							.get(position).getShopID()) {// 切换到其他店铺时清除缓存
						UXAplication.setPreOrderList(null);
						editor.putString("ZZB_ClientCheckShopVipUsersInfoResponse", "");
						editor.putInt("lastCount", 0);
					}
					editor.putInt("shopId",
							UXAplication.shopList.get(position).getShopID());
					// 保存cityId
					editor.putInt("cityId",
							UXAplication.shopList.get(position).getCityId());
					// 保存店铺名
					editor.putString("shopName",
							UXAplication.shopList.get(position).getShopName());
					editor.commit();
					UXAplication.getInstance().mCacheData
							.setShopId(UXAplication.shopList.get(position)
									.getShopID());
					UXAplication.getInstance().mCacheData
							.setCityId(UXAplication.shopList.get(position)
									.getCityId());
					requestListVolley();
					// 清除上次的附加信息缓存
					mAttachListCache.clear();
					shopListview.setVisibility(View.GONE);// 隐藏ListView
					findViewById(R.id.tv_title_iv).setBackgroundResource(
							R.drawable.drop_down);// 设置标题右面的图片
					// 更新标题店铺名
					title.setText(UXAplication.shopList.get(position)
							.getShopName());
				}
			}
		});

		// Loads the tapped order's detail and saves the scroll position for the return. Returning
		// false leaves the default click handling in place.
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				getOrderDetailRequest(childList.get(groupPosition)
						.get(childPosition).getPreOrder19dianId());

				getCurrentVisibelPosition();
				return false;
			}
		});
	}

	/**
	 * 获取点单详情
	 */
	private void getOrderDetailRequest(long preOrder19dianId) {
		// The reply goes to msgHander under TS_CLIENT_PREORDERLISTDETAIL_REQUEST, which opens the
		// detail screen.
		UXPreOrderListDetailRequest reqMsg = new UXPreOrderListDetailRequest();
		reqMsg.setPreOrder19dianId(preOrder19dianId);
		reqMsg.setShopId(UXAplication.getInstance().mCacheData.getShopId());
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(), TaskType.TS_CLIENT_PREORDERLISTDETAIL_REQUEST, UXPreOrderListDetailResponse.class);
		CommonHttpClient.post(this,reqMsg,handler);
		showProgressBar("加载中～");
	}

	/**
	 * Set once the forced update dialog is shown. Back then resets isFirstIntoList so the next
	 * start checks again, closes all activities and kills the process.
	 */
	private boolean isClickForceUpdateBack = false;
	@Override
	public void onBackPressed() {
		if (isClickForceUpdateBack) {
			UXAplication.isFirstIntoList = true;
			VAAppManager.getAppManager().finishAllActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			exitApp();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!UXAplication.isActive) {
			UXAplication.isActive = true;
		}
	}

	@Override
	protected void onStart() {
		// The list is requested only when the launch has no apkFilePath extra,
		// UXAplication.isActive is false and no request was made since the last onStop.
		super.onStart();
		VALog.i("cnstart   "
				+ getIntent().hasExtra("apkFilePath") + UXAplication.isActive + hasRequestList);
		if (getIntent().hasExtra("apkFilePath")
				|| UXAplication.isActive 
						|| hasRequestList) {

		} else {
			requestListVolley();
		}
	
	}

	@Override
	protected void onStop() {
		// Saves the first visible position and its top offset for setData and onScroll to restore.
		// Clearing hasRequestList lets the next onStart reload.
		super.onStop();
		hasRequestList = false;
		mLastListPosition = mExpandableListView.getFirstVisiblePosition();
		View view = mExpandableListView.getChildAt(0);
		mTop = (view == null) ? 0 : view.getTop();
	}
	/**
	 * 已确认点单列表接口
	 */
	private void requestListVolley() {
		// shopId is read from preferences on every call and kept in the field because attach
		// requests send it too. The reply is delivered to OnFinished through this listener.
		isFirstShowInlist = true;
		hasRequestList = true;
		shopId = sp.getInt("shopId", 0);

		ZZB_VAPreOrderListRequest reqMsg = new ZZB_VAPreOrderListRequest();
		reqMsg.setShopId(shopId);
		VolleyHttpClient.httpPost(
				TaskType.TS_CLIENT_PREORDERLIST2_REQUEST, reqMsg,
				ZZB_PreOrderList2Response.class, this, 5);
		showProgressBar("正在刷新，请稍等～");
	}

	/**
	 * 检查版本信息
	 */
	private void requestQueryUpdateInfoResqeust() {
		// The reply goes to msgHander under TS_CLIENT_QUERY_UPDATEINFO_REQUEST.
		UXQueryUpdateInfoResqeust reqMsg = new UXQueryUpdateInfoResqeust();
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(), TaskType.TS_CLIENT_QUERY_UPDATEINFO_REQUEST, UXQueryUpdateInfoResponse.class);
		CommonHttpClient.post(this,reqMsg,handler);
	}
	
	/**
	 * 预订单到店状态变化
	 */
	public void onEventMainThread(OrderDetailEvent e) {
		// Applies an order change from elsewhere, but only once a list is loaded. After HAD_SEAT
		// the order's date group is split again, with waiting orders first and seated ones after,
		// each in its earlier relative order.
		if(!CollectionUtils.isValid(childList)) {
			return;
		}
		ArrayList<PreOrderList2Model> curList = onHadSeat(e);
		if(curList != null) {
			if(e.action == OrderDetailEvent.HAD_SEAT) {
				List<PreOrderList2Model> sortHasSetList = new ArrayList<PreOrderList2Model>();
				List<PreOrderList2Model> sortNotSetList = new ArrayList<PreOrderList2Model>();
				for (int j = 0; j < curList.size(); j++) {
					if (curList.get(j).hadSeat) {
						sortHasSetList.add(curList.get(j));
					} else {// 挂出来的放在前面
						sortNotSetList.add(curList.get(j));
					}
				}
				curList.clear();
				curList.addAll(sortNotSetList);
				curList.addAll(sortHasSetList);
			}
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Finds the first model with the event's id, applies the change and returns that model's date
	 * group, or null when no model matches. The cast holds because setData builds every group as
	 * an ArrayList. A full refund lowers the count of every order of that customer, this one
	 * included, so 3 becomes 2.
	 */
	private ArrayList<PreOrderList2Model> onHadSeat(OrderDetailEvent e) {
		for (List<PreOrderList2Model> orderList : childList) {
			for (PreOrderList2Model model : orderList) {
				if (model.preOrder19dianId == e.id) {
					switch (e.action) {
					case OrderDetailEvent.HAD_SEAT:
						model.hadSeat = true;
						handleTotalQuantity(model.mobilePhoneNumber,e.id);
						break;
					case OrderDetailEvent.HADREFUND:
						model.hadRefund = true;
						if(e.isFullRefund) {
							ArrayList<PreOrderList2Model> userOrderList = phoneIndexList.get(model.mobilePhoneNumber);
							VALog.i(userOrderList.size()+"size   ----------------------------------");
							for(PreOrderList2Model item : userOrderList) {
								item.preOrderTotalQuantity--;
							}
						}
						break;
					case OrderDetailEvent.DESKNUMBER:
						model.deskNumber = e.deskNumber;
						break;
					}
					return (ArrayList<PreOrderList2Model>) orderList;
				}
			}
		}
		return null;
	}

	/**
	 * 同一顾客的其他单据到店次数加1
	 */
	private void handleTotalQuantity(String phoneNumber,long id) {
		// The seated order itself keeps its count. For example, if a customer has orders A, B and
		// C each at 2 and A is seated, B and C become 3 and A stays 2.
		ArrayList<PreOrderList2Model> list = phoneIndexList.get(phoneNumber);
		for(PreOrderList2Model model : list) {
			if(model.preOrder19dianId != id) {
				model.preOrderTotalQuantity++;
			}
		}
	}
	
	/**
	 * 加载店铺列表
	 */
	private void requestQueryShopList() {
		// The reply builds the dropdown in msgHander under TS_CLIENT_QUERY_SHOPLIST_REQUEST.
		UXQueryShopListRequest shopListRequest = new UXQueryShopListRequest();
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(), TaskType.TS_CLIENT_QUERY_SHOPLIST_REQUEST, UXQueryShopListResponse.class);
		CommonHttpClient.post(this,shopListRequest,handler);
		showProgressBar("正在加载，请稍候～");
	}

	/**
	 * 列表布局
	 */
	private void setData(ZZB_PreOrderList2Response orderListResponse) {
		// Groups the orders by their prepaid time string into date groups, sorted in descending
		// string order. Each group lists waiting orders before seated ones and phoneIndexList is
		// rebuilt, then a new adapter is set with every group expanded. A saved scroll position is
		// restored last.
		if (orderListResponse != null
				&& CollectionUtils.isValid(orderListResponse.getPreOrderList())) {
			preOrderList = orderListResponse.getPreOrderList();
			if (preOrderList != null && preOrderList.size() > 0) {
				// 获取本次所用的集合
				HashSet<String> set = new HashSet<String>();
				// 将日期作为一级条目
				for (PreOrderList2Model model : preOrderList) {
					set.add(model.getPrepaidTime());
				}

				// 初始化这个集合
				HashMap<String, List<PreOrderList2Model>> map = new HashMap<String, List<PreOrderList2Model>>();
				// 初始化一级，二级条目
				Iterator<String> iterator = set.iterator();
				groupList.clear();
				while (iterator.hasNext()) {
					String key = iterator.next();
					groupList.add(key);
					map.put(key, new ArrayList<PreOrderList2Model>());
				}

				// 将一级条目排序
				Collections.sort(groupList);
				Collections.reverse(groupList); // 逆置

				// 将单子分割到每个日期集合中
				for (PreOrderList2Model model : preOrderList) {
					// Each map entry starts as an empty list, so the first model for a date
					// replaces it with a new list holding that model, and later models are
					// appended.
					if (map.get(model.getPrepaidTime()) != null
							&& map.get(model.getPrepaidTime()).size() > 0) {
						map.get(model.getPrepaidTime()).add(model);
					} else {
						List<PreOrderList2Model> temList = new ArrayList<PreOrderList2Model>();
						temList.add(model);
						map.put(model.getPrepaidTime(), temList);
					}
				}

				// 初始化二级集合
				childList.clear();
				phoneIndexList.clear();// 按手机号分类
				// Entries are sorted by the same keys and reversed in the same way as groupList,
				// so index i of childList and of groupList always name the same date.
				List<Map.Entry<String, List<PreOrderList2Model>>> mHashMapEntryList = new ArrayList<Map.Entry<String, List<PreOrderList2Model>>>(
						map.entrySet());
				Collections
						.sort(mHashMapEntryList,
								new Comparator<Map.Entry<String, List<PreOrderList2Model>>>() {
									public int compare(
											Map.Entry<String, List<PreOrderList2Model>> firstMapEntry,
											Map.Entry<String, List<PreOrderList2Model>> secondMapEntry) {
										return firstMapEntry.getKey()
												.compareTo(
														secondMapEntry.getKey());
									}
								});
				Collections.reverse(mHashMapEntryList); // 逆置

				for (int i = 0; i < mHashMapEntryList.size(); i++) {
					List<PreOrderList2Model> modelList = mHashMapEntryList.get(i)
							.getValue();
					if (modelList != null && modelList.size() > 0) {

						// Splitting into two lists keeps each part in the reply's order. The phone
						// index gathers a customer's orders from all dates, not only this one.
						List<PreOrderList2Model> sortHasSetList = new ArrayList<PreOrderList2Model>();
						List<PreOrderList2Model> sortNotSetList = new ArrayList<PreOrderList2Model>();
						for (int j = 0; j < modelList.size(); j++) {
							PreOrderList2Model item = modelList.get(j);
							if (item.hadSeat) {// 已经到店的排在最后
								sortHasSetList.add(item);
							} else {// 挂出来的放在前面
								sortNotSetList.add(item);
							}
							// 添加同一个人的单据
							ArrayList<PreOrderList2Model> userOrderList = phoneIndexList
									.get(item.mobilePhoneNumber);
							if (userOrderList == null) {
								userOrderList = new ArrayList<PreOrderList2Model>();
								phoneIndexList
										.put(item.mobilePhoneNumber,
												userOrderList);
								userOrderList.add(item);
							} else {
								userOrderList.add(item);
							}
						}
						modelList.clear();
						modelList.addAll(sortNotSetList);
						modelList.addAll(sortHasSetList);
					}
					childList.add(modelList);
				}
				// Must come after childList is rebuilt, because it copies onto the models that
				// childList now holds.
				setFirstAttachData();
				adapter = new PaidOrderListAdapter(PaidOrderListActivity.this,groupList, childList);
				mExpandableListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// 展开group
				for (int i = 0; i < groupList.size(); i++) {
					mExpandableListView.expandGroup(i);
				}
				// 使一级条目不能被关闭
				mExpandableListView
						.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							@Override
							public boolean onGroupClick(
									ExpandableListView parent, View v,
									int groupPosition, long id) {
								return true;
							}
						});
				UXAplication.setPreOrderList(preOrderList);
				// Restores the position saved in onStop; 0 means the list was at the top and
				// nothing is done.
				if (mLastListPosition > 0) {
					mExpandableListView.setSelectionFromTop(mLastListPosition,mTop);
				}
				VALog.i("  last positon " + mLastListPosition + "  mtop " + mTop);
			} else {
				orderListTips.setVisibility(View.VISIBLE);
			}
		} else {
			// 清空历史数据
			groupList.clear();
			childList.clear();
			adapter = new PaidOrderListAdapter(PaidOrderListActivity.this,groupList, childList);
			mExpandableListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// 处理查找返回的事件
		if (UXAplication.isGetCurrentPos) {
			UXAplication.isGetCurrentPos = false;
			mExpandableListView.setSelectionFromTop(UXAplication.index,
					UXAplication.top);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_btn://刷新按钮
			requestListVolley();
			break;
		case R.id.search_btn:
			// 保存之前的位置
			getCurrentVisibelPosition();
			startSampleActivity(SearchOrderListActivity.class);
			break;
		case R.id.tv_title_ll://点击切换店铺
			// The title toggles the shop dropdown: a visible list is hidden at once, and a hidden
			// one is loaded from the server and shown in msgHander.
			if (shopListview.getVisibility() == View.VISIBLE) {
				shopListview.setVisibility(View.GONE);// 隐藏ListView
				findViewById(R.id.tv_title_iv).setBackgroundResource(
						R.drawable.drop_down);
			} else {
				requestQueryShopList();
			}
			break;
		default:
			break;
		}
	}

	// 版本更新
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				Toast.makeText(getApplicationContext(),	R.string.app_upgrade_download_sucess, Toast.LENGTH_SHORT).show();
				if (alertDownLoadDialog != null) {
					alertDownLoadDialog.dismiss();
				}
				Log.e(" case DOWNLOAD_SUCCESS:", " case DOWNLOAD_SUCCESS:");
				install(destFile);
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(getApplicationContext(), R.string.app_upgrade_download_fail, Toast.LENGTH_SHORT).show();
				if (alertDownLoadDialog != null) {
					alertDownLoadDialog.dismiss();
				}
				break;
			case DOWNLOAD_LOADING:
				progressTextView.setText("已下载 " + msg.arg1 + "%");
				progressBar.setProgress(msg.arg1);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Download root; the update handler replaces it with the external storage path when storage is
	 * mounted.
	 */
	private String rootPath = "/sdcard";
	private File destDir = null;
	private File destFile = null;

	/**
	 * getView sets progressBar and progressTextView, which DOWNLOAD_LOADING uses. Handler messages
	 * run only after the current click handler returns, so these fields are set before any
	 * progress arrives.
	 */
	public void showProgressDialog() {
		alertDownLoadDialog = new AlertDialog.Builder(this).setTitle("正在下载")
				.setView(getView()).create();
		alertDownLoadDialog.setCancelable(false);
		alertDownLoadDialog.setCanceledOnTouchOutside(false);
		alertDownLoadDialog.show();
	}

	private View getView() {
		View view = getLayoutInflater().inflate(R.layout.activity_update_version, null);
		progressTextView = (TextView) view.findViewById(R.id.progress);
		progressBar = (ProgressBar) view.findViewById(R.id.upgrade_progressbar);
		return view;
	}

	/**
	 * If a valid file is already at destFile, success is reported at once; otherwise it is
	 * downloaded. An exception from the download is reported as failed, which closes the dialog.
	 */
	class AppUpgradeThread extends Thread {

		@Override
		public void run() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // SD卡可用
				if (destFile.exists() && destFile.isFile()
						&& checkApkFile(destFile.getAbsolutePath())) {
					Message msg = mHandler.obtainMessage();
					msg.what = DOWNLOAD_SUCCESS;
					mHandler.sendMessage(msg);
				} else {
					try {
						if (!TextUtils.isEmpty(updateInfoResponse
								.getLatestUpdateUrl())) {// 有新版本网路不为空
							DownloadUtils.download(updateInfoResponse.getLatestUpdateUrl(), destFile, false, downloadListener);
						}
					} catch (Exception e) {
						Message msg = mHandler.obtainMessage();
						msg.what = DOWNLOAD_FAIL;
						mHandler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}
		}
	}

	private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {
		@Override
		public void downloading(int progress) {
			Log.e("downloading", "downloading==" + progress + "%");
			Message msg = mHandler.obtainMessage();
			msg.what = DOWNLOAD_LOADING;
			msg.arg1 = progress;
			mHandler.sendMessage(msg);
		}

		@Override
		public void downloaded() {
			Log.e("downloaded", "destFile.getPath()   -------"
					+ destFile.getPath());
			// Success is reported only for a file that passes the package and signature check; a
			// file that fails it is reported as failed, which closes the progress dialog.
			if (destFile.exists() && destFile.isFile()
					&& checkApkFile(destFile.getAbsolutePath())) {
				Message msg = mHandler.obtainMessage();
				msg.what = DOWNLOAD_SUCCESS;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	};

	/**
	 * Opens the system package installer on the file's URI in a new task. For a forced update the
	 * app then exits, so the old version is not used again.
	 */
	public void install(File apkFile) {
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		Log.e("install", "install---");
		startActivity(intent);

		if (null != updateInfoResponse && updateInfoResponse.isForceUpdate()) {
			VAAppManager.getAppManager().AppExit(getApplicationContext(), true);
		}
	}

	/**
	 * True only when the archive can be parsed, has this app's package name and has the same set
	 * of signatures as the installed app. Any exception gives false.
	 */
	public boolean checkApkFile(String apkFilePath) {
		boolean result = false;
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFilePath,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			if (pInfo == null) {
				result = false;
			} else {
				PackageInfo selfInfo = pManager.getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES);
				result = getPackageName().equals(pInfo.packageName)
						&& sameSignatures(pInfo.signatures, selfInfo.signatures);
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Compared as sets, so order and repeats do not matter. A null or empty array on either side
	 * gives false.
	 */
	private boolean sameSignatures(Signature[] first, Signature[] second) {
		if (first == null || second == null || first.length == 0 || second.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(first))
				.equals(new HashSet<Signature>(Arrays.asList(second)));
	}
	
	/**
	 * Registers the employee id as the JPush alias and, on success, uploads it to the server. A
	 * nonzero result retries until the counter passes 2, which is three attempts, and an employee
	 * id of 0 sends nothing. For example, three failures leave the counter at 3, so the next call
	 * returns.
	 */
	private void sendPushTokenToJpush() {
		String alias = String.valueOf(UXAplication.getInstance().mCacheData.getEmployeeId());
		if (uploadPushTokenTimes > 2) {
			return;
		} else if (uploadPushTokenTimes >= 0) {
			if (UXAplication.getInstance().mCacheData.getEmployeeId() != 0) {
				if("http://api.orderhost.example/VAmsg.aspx".contains("orderhost.example")){
	                alias ="UXS"+alias;
	            }
				
				uploadPushTokenTimes += 1;
				JPushInterface.setAlias(getApplicationContext(), alias, new TagAliasCallback() {
					@Override
					public void gotResult(int responseCode, String alias,
										  Set<String> tags) {
						if (responseCode == 0) {
							pushTokenUpdateResqeust(alias);
						} else {
							sendPushTokenToJpush();
						}
					}
				});
			}
		}
	}
	
	private void pushTokenUpdateResqeust(String alias) {
		// Server uploads of the token are capped at three in total, shared between the first call
		// and the retries after a failed upload reply.
		if (uploadPushTokenToServerTimes > 2) {
            return;
        } else if(uploadPushTokenToServerTimes >= 0) {
            uploadPushTokenToServerTimes += 1;
            ZZB_PushTokenUpdateRequest req = new ZZB_PushTokenUpdateRequest();
            req.pushToken = alias;
            // The reply goes to msgHander under TS_UPDATE_PUSHTOKEN, which retries on failure.
            VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(), TaskType.TS_UPDATE_PUSHTOKEN, ZZB_PushTokenUpdateResponse.class,false);
            CommonHttpClient.post(this,req,handler);
        }
	}

	@Override
	public void OnFinished(UXNetworkMessage msg) {
		VALog.i("finish.........................");
		if(isFinishing()) {
			return;
		}
		hideProgressBar();
		if(msg == null) {
			return;
		}
		switch (msg.taskType) {
			case TaskType.TS_CLIENT_PREORDERLIST2_REQUEST:
				onLoad();
				isFirstShowInlist = true;
				ZZB_PreOrderList2Response orderListResponse = (ZZB_PreOrderList2Response) msg;
				// A failed list reply shows the error view, whose refresh button sends the request
				// again.
				if (orderListResponse != null && msg.result == UXResult.UX_OK) {
					UXAplication.getInstance().mCacheData.setShoppingMallURL(orderListResponse.shoppingMallURL);
					mNetErrorView.setVisibility(View.GONE);
					mExpandableListView.setVisibility(View.VISIBLE);
					setData(orderListResponse);
					resetDataPool();
				} else {
					mNetErrorView.setVisibility(View.VISIBLE);
					mExpandableListView.setVisibility(View.GONE);
				}
				break;
			case TaskType.TS_CLIENT_PREORDERLIST_ATTACG_REQUEST:
				// Once attach info has arrived, onScroll stops requesting as soon as rows appear;
				// later requests come only when scrolling stops.
				if (msg.result == UXResult.UX_OK) {
					notifyDataAttached(msg);
					isFirstShowInlist = false;
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Copies each attach reply onto the model found in mResolvedItems and records its id as
	 * answered. It then sets the reply's total on every order of the same customer that has the
	 * same seated state. mSeatedHashMap lets this happen only once per number and state, so with
	 * two waiting orders and one seated order, a waiting reply of 4 sets both waiting rows to 4
	 * and leaves the seated one unchanged.
	 */
	private void notifyDataAttached(UXNetworkMessage msg) {
		ZZB_PreOrderListAttachResponse response = (ZZB_PreOrderListAttachResponse) msg;
		if (CollectionUtils.isValid(response.preOrderListAttachInfo)) {
			int size = response.preOrderListAttachInfo.size();
			HashMap<Boolean, ArrayList<String>> mSeatedHashMap = new HashMap<Boolean, ArrayList<String>>();
			mSeatedHashMap.put(true, new ArrayList<String>());
			mSeatedHashMap.put(false, new ArrayList<String>());
			for (int i = 0; i < size; i++) {
				PreOrderList2Model info = response.preOrderListAttachInfo.get(i);
				PreOrderList2Model model = mResolvedItems.get(info.preOrder19dianId);
				if (model == null) {
					continue;
				}
				mSuccInfoIds.add(info.preOrder19dianId);
				model.customerPicture = info.customerPicture;
				model.deskNumber = info.deskNumber;
				model.hadCoupon = info.hadCoupon;
				model.hadInvoice = info.hadInvoice;
				model.hadRefund = info.hadRefund;
				model.hadShared = info.hadShared;
				model.preOrderTotalQuantity = info.preOrderTotalQuantity;
				//同一个人的单据同时处理
				ArrayList<PreOrderList2Model> list = phoneIndexList.get(info.mobilePhoneNumber);
				if (!mSeatedHashMap.get(info.hadSeat).contains(info.mobilePhoneNumber)
						&& CollectionUtils.isValid(list)) {
					int count = list.size();
					for (int j = 0; j < count; j++) {
						PreOrderList2Model sameUserModel = list.get(j);
						if (info.hadSeat == sameUserModel.hadSeat) {
							sameUserModel.preOrderTotalQuantity = info.preOrderTotalQuantity;
							mSeatedHashMap.get(info.hadSeat).add(info.mobilePhoneNumber);
						}
					}
				}
			}
			// One refresh after all rows are updated redraws every changed row at once.
			adapter.notifyDataSetChanged();
		}
	}
}
