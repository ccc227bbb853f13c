/*
 * Shows the shop-level fragment from getNewFragment in single-fragment mode, which is switched on
 * before super.onCreate runs.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qualelix.uxianservice.fragment.ShopLevelFragement;

public class UserEvaluationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsSingleFragment();
		super.onCreate(savedInstanceState);
	}

	@Override
	public Fragment getNewFragment() {
		return new ShopLevelFragement();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
