/*
 * Hosts an IncomeStatisticsFragment through BaseActivity, setting single-fragment mode before the
 * base onCreate runs and supplying the fragment from getNewFragment.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qualelix.uxianservice.fragment.IncomeStatisticsFragment;

public class IncomeStatisticsActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsSingleFragment();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Fragment getNewFragment(){
		return new IncomeStatisticsFragment() ;
	}

}
