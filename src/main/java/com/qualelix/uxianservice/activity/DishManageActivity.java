/*
 * Role list for the dish-management tab. Every onResume asks the server for the shop's roles,
 * using the shop id saved in prefs "employeeShop". A successful reply goes to setRoles, which
 * rebuilds two parallel lists behind the ListView and saves every role code. Because roles and
 * roleNames are filled together, a tapped row position always picks the matching role in openRole.
 */
package com.qualelix.uxianservice.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.dto.ShopHaveAuthority;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.ZZB_DishManageRoleRequest;
import com.qualelix.uxianservice.message.ZZB_DishManageRoleResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The 菜品管理 tab: lists the shop's dish roles that are shown on the client and opens the screen
 * of the tapped role. The codes of all roles are kept in prefs "employeeShop"/"roleAuthorityCode".
 */
public class DishManageActivity extends BaseActivity {

	private ListView roleList;
	/**
	 * Holds only the roles with isClientShow, in the same order and with the same size as
	 * roleNames.
	 */
	private List<ShopHaveAuthority> roles = new ArrayList<ShopHaveAuthority>();
	/**
	 * Backs the ArrayAdapter directly, so it is changed in place and then followed by
	 * notifyDataSetChanged.
	 */
	private List<String> roleNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dish_manage);
		roleList = (ListView) findViewById(R.id.dish_role_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, roleNames);
		roleList.setAdapter(adapter);
		roleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes roles directly because both lists are built in step.
				openRole(roles.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the list is reloaded after a role's screen
		// closes.
		requestDishRole();
	}

	@Override
	public void onBackPressed() {
		// Back leaves the whole app rather than only this tab.
		exitApp();
	}

	private void requestDishRole() {
		ZZB_DishManageRoleRequest reqMsg = new ZZB_DishManageRoleRequest();
		// Shop id 0 is sent when none has been saved yet.
		reqMsg.shopId = getSharedPreferences("employeeShop", MODE_PRIVATE).getInt("shopId", 0);
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(),
				TaskType.TS_DISH_ROLE, ZZB_DishManageRoleResponse.class);
		CommonHttpClient.post(this, reqMsg, handler);
		showProgressBar("加载中～");
	}

	private void openRole(ShopHaveAuthority role) {
		Bundle bundle = new Bundle();
		// Codes 1 and 9 both open DishSoldOutActivity with the whole role, 2 opens search with
		// only the code, 3 opens CustomerSourceActivity, and any other code does nothing.
		if ("1".equals(role.authorityCode) || "9".equals(role.authorityCode)) {
			bundle.putSerializable("role", role);
			startBundleActivity(DishSoldOutActivity.class, "bundle", bundle);
		} else if ("2".equals(role.authorityCode)) {
			bundle.putString("authorityCode", "2");
			startBundleActivity(DishSearchActivity.class, "bundle", bundle);
		} else if ("3".equals(role.authorityCode)) {
			bundle.putSerializable("role", role);
			startBundleActivity(CustomerSourceActivity.class, "bundle", bundle);
		}
	}

	private void setRoles(List<ShopHaveAuthority> allRoles) {
		roles.clear();
		roleNames.clear();
		// Collects the codes of all roles, shown or not; for roles 1, 2 and 3 with only 1 and 3
		// shown, the string is 1,2,3 while the list shows two rows.
		StringBuilder codes = new StringBuilder();
		// A null list empties the screen and stores an empty code string.
		if (allRoles != null) {
			for (ShopHaveAuthority role : allRoles) {
				if (codes.length() > 0) {
					codes.append(",");
				}
				codes.append(role.authorityCode);
				if (role.isClientShow) {
					roles.add(role);
					roleNames.add(role.authorityName);
				}
			}
		}
		adapter.notifyDataSetChanged();
		SharedPreferences.Editor editor = getSharedPreferences("employeeShop", MODE_PRIVATE).edit();
		editor.putString("roleAuthorityCode", codes.toString());
		// commit writes synchronously, so the codes are saved before this method returns.
		editor.commit();
	}

	private Handler msgHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			hideProgressBar();

			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			}

			if (msg.what == TaskType.TS_DISH_ROLE) {
				if (msg.arg1 == UXResult.UX_OK) {
					// The reply object is cast to the response class that was given for this task
					// type.
					setRoles(((ZZB_DishManageRoleResponse) msg.obj).roles);
				} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
					noCookieHandler();
				} else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
					noAuthorizeHandler();
				} else if (msg.arg1 == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {
					Toast.makeText(DishManageActivity.this, "您没有权限", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
