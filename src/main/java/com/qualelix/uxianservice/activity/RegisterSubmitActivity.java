/*
 * Collects a user's real name and optional employee number and submits them as a user-info change.
 * A watcher on the name field enables the submit button only while the trimmed name is non-empty.
 * The click handler checks the name again and sends the request through CommonHttpClient. Results
 * reach msgHander, which switches on the task type, clears the progress indicator, reacts to
 * network and cookie failures, and opens the shop list on success.
 */
package com.qualelix.uxianservice.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.UXModifyUserInfoRequest;
import com.qualelix.uxianservice.message.UXModifyUserInfoResponse;

public class RegisterSubmitActivity extends BaseActivity {

	private EditText realNameEt;
	private EditText employeeId;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_submit);

		init();
	}

	private void init() {

		realNameEt = (EditText) findViewById(R.id.real_name);
		// The watcher relies on submitBtn having been assigned before any text change reaches it,
		// which init does below. Whitespace-only input counts as empty, so "   " keeps the button
		// disabled.
		realNameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (TextUtils.isEmpty(realNameEt.getText().toString().trim())) {
					submitBtn.setEnabled(false);
				}
				else {
					submitBtn.setEnabled(true);
				}

			}
		});

		employeeId = (EditText) findViewById(R.id.employee_Id);

		submitBtn = (Button) findViewById(R.id.register_submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				String realNameStr = realNameEt.getText().toString().trim();
				// The name is checked again at click time and must be 1 to 19 characters after
				// trimming, so a 20-character name is rejected with the same toast as an empty
				// one.
				if (TextUtils.isEmpty(realNameStr)
						|| realNameStr.length() >= 20) {
					Toast.makeText(RegisterSubmitActivity.this, "真实姓名不能为空",
							Toast.LENGTH_SHORT).show();

					return;
				}
				// The employee number is only trimmed, not checked, so it may be sent empty.
				registerSubmitRquest(realNameStr, employeeId.getText()
						.toString().trim());
			}
		});
	}

	// 注册-真实姓名提交
	private void registerSubmitRquest(String realName, String employeeId) {

		UXModifyUserInfoRequest reqMsg = new UXModifyUserInfoRequest();
		reqMsg.setName(realName);
		reqMsg.setEmployeeNumber(employeeId);
		// The handler carries msgHander, this class name and the task type; the task type is the
		// value msgHander later matches in its switch.
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(
				msgHander, this.getClass().getName(), TaskType.TS_CLIENT_MODIFY_USERINFO_REQUEST,
				UXModifyUserInfoResponse.class);
		CommonHttpClient.post(this, reqMsg, handler);
		// Progress is shown after the post is issued, and msgHander hides it first on every
		// message it receives.
		this.showProgressBar("提交");
	}

	@SuppressLint("HandlerLeak")
	private Handler msgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressBar();
			// No network shows the dialog but does not return, so the switch below still runs on
			// msg.what.
			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			}
            // A missing cookie sends the user back to login and closes this screen.
            if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
                startSampleActivity(LoginActivity.class);
                finish();
            }
			
			switch (msg.what) {
			case TaskType.TS_CLIENT_MODIFY_USERINFO_REQUEST:
				// Only success opens the shop list; this screen stays open underneath.
				if (msg.arg1 == UXResult.UX_OK) {
					startSampleActivity(ShopListActivity.class);
				}
				break;
			default:
				break;
			}
		}
	};
}
