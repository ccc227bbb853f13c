/*
 * Lets staff change the table number of one preorder. onCreate reads the order id and current
 * number from the intent; the save button sends a modify request through CommonHttpClient, and
 * msgHander receives the reply on the main thread, where it was created. newDeskNumber is stored
 * at send time, so the success branch posts the same trimmed value that was submitted.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.eventbus.OrderDetailEvent;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.ZZB_ModifyDeskNumberRequest;
import com.qualelix.uxianservice.message.ZZB_ModifyDeskNumberResponse;

import de.greenrobot.event.EventBus;

/**
 * Edits the desk number of order "preOrder19dianId" (shown from "desknum"). On success it posts
 * an OrderDetailEvent with action DESKNUMBER and closes; nothing is returned to the caller.
 */
public class DeskNumberEditActivity extends BaseActivity implements View.OnClickListener {

	private EditText deskNumEt;
	/**
	 * Defaults to 0 when the intent carries no id, and that 0 is then sent as is.
	 */
	private long preOrder19dianId;
	/**
	 * Written when the request is sent and read when the reply arrives, so the event carries
	 * exactly what was submitted.
	 */
	private String newDeskNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desk_number_edit);
		preOrder19dianId = getIntent().getLongExtra("preOrder19dianId", 0);
		deskNumEt = (EditText) findViewById(R.id.desk_num_et);
		String deskNum = getIntent().getStringExtra("desknum");
		if (deskNum != null) {
			deskNumEt.setText(deskNum);
			// Places the cursor after the existing text so typing continues it.
			deskNumEt.setSelection(deskNum.length());
		}
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			clickTitleBack();
			break;
		case R.id.save:
			hindeSoftKeyBoard(deskNumEt);
			requestModifyDeskNumber();
			break;
		default:
			break;
		}
	}

	private void requestModifyDeskNumber() {
		ZZB_ModifyDeskNumberRequest reqMsg = new ZZB_ModifyDeskNumberRequest();
		reqMsg.preOrder19dianId = preOrder19dianId;
		// Trimmed, so surrounding spaces are never saved; an empty field is sent as an empty
		// string.
		newDeskNumber = deskNumEt.getText().toString().trim();
		reqMsg.deskNumber = newDeskNumber;
		// The task type given here is the value msgHander compares with msg.what to recognise this
		// reply.
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, getClass().getName(),
				TaskType.TS_CLIENT_DESKNUMBERUPLOAD_REQUEST, ZZB_ModifyDeskNumberResponse.class);
		CommonHttpClient.post(this, reqMsg, handler);
		showProgressBar("正在保存...");
	}

	private Handler msgHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			hideProgressBar();

			// The no-network case is checked for every message, apart from the task type test
			// below.
			if (msg.arg1 == UXResult.UX_NO_NET) {
				showNoNetDialog4Finish();
			}

			if (msg.what == TaskType.TS_CLIENT_DESKNUMBERUPLOAD_REQUEST) {
				if (msg.arg1 == UXResult.UX_OK) {
					OrderDetailEvent event = new OrderDetailEvent();
					event.action = OrderDetailEvent.DESKNUMBER;
					event.id = preOrder19dianId;
					event.deskNumber = newDeskNumber;
					EventBus.getDefault().post(event);
					// Closes the screen the same way the back button does, once the event is
					// posted.
					clickTitleBack();
				} else if (msg.arg1 == UXResult.UX_FAILED_COOKIE_NOT_FOUND) {
					noCookieHandler();
				} else if (msg.arg1 == UXResult.UX_FAILED_SHOP_NOT_AUTHORIZE) {
					noAuthorizeHandler();
				} else if (msg.arg1 == UXResult.VA_NO_ACCESS_INTERFACE_AUTHORITY) {
					Toast.makeText(DeskNumberEditActivity.this, "您没有权限", Toast.LENGTH_SHORT).show();
				} else {
					// Any other result code ends here with the generic failure toast.
					Toast.makeText(DeskNumberEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
