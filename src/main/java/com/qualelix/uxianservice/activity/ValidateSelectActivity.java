package com.qualelix.uxianservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.util.UXConstant;

/**
 * Bottom chooser opened by LoginActivity: answers VALIDATEMODE_RETURN with the int extra
 * "validate", 0 for an SMS code and 1 for a voice code; 取消 closes it with no result.
 */
public class ValidateSelectActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_select);
		findViewById(R.id.sms_validate_btn).setOnClickListener(this);
		findViewById(R.id.voice_validate_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_validate_btn:
			selectValidate(0);
			break;
		case R.id.voice_validate_btn:
			selectValidate(1);
			break;
		case R.id.cancel_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The result code is VALIDATEMODE_RETURN, not RESULT_OK, so the caller must match on it. 取消
	 * leaves the default RESULT_CANCELED with no data.
	 */
	private void selectValidate(int mode) {
		Intent data = new Intent();
		data.putExtra("validate", mode);
		setResult(UXConstant.VALIDATEMODE_RETURN, data);
		finish();
	}
}
