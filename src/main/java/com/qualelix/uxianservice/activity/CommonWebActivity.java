/*
 * Hosts one web-page fragment. It passes the launching intent's extras on as the fragment's
 * arguments when there are any, and it sets the single-fragment flag before the base class's
 * onCreate runs.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qualelix.uxianservice.fragment.CommonWebFragment;

/**
 * 用于显示简单网页信息
 */
public class CommonWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsSingleFragment();
		super.onCreate(savedInstanceState);
	}

	@Override
	public Fragment getNewFragment() {
		Bundle b = getIntent().getExtras();
		Fragment f = new CommonWebFragment();
		if (b != null) {
			f.setArguments(b);
		}
		return f;
	}
}
