/*
 * Shows the printers stored in the local database for the current shop and lets the user toggle an
 * edit mode on the list or go add a printer. The list is reloaded in every onResume, so returning
 * from AddPrintActivity shows new entries. The edit button is disabled whenever the loaded list is
 * null or empty. Leaving by the back key or the back button reopens MainActivity with flag 3,
 * which selects its Setting tab.
 */
package com.qualelix.uxianservice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.adapter.PrintListAdapter;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.db.DBHelper;
import com.qualelix.uxianservice.dto.PrintInfo;
import com.qualelix.uxianservice.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ManagePrintActivity extends BaseActivity implements View.OnClickListener{
	private ListView printListView;
	private List<PrintInfo> InfoList=new ArrayList<PrintInfo>();
	private PrintListAdapter adapter;
	private Button editBtn;
	/**
	 * Mirrors the adapter's edit state and the button text set by setState.
	 */
	private boolean isEdit=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_print);
		printListView=(MyListView)findViewById(R.id.print_lv);	
		editBtn=(Button)findViewById(R.id.edit_btn);
		findViewById(R.id.add_print).setOnClickListener(this);
		editBtn.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		
	}
	  
	
	@Override
	protected void onResume() {
		super.onResume();
		DBHelper dbHelper=new DBHelper(this);
		// The shop id is passed as its decimal string; for example, 12 becomes "12".
		InfoList=dbHelper.select(UXAplication.getInstance().mCacheData.getShopId()+"");
		if (InfoList==null) {
			setEnable(false);
		}else{
			if (InfoList!=null&&InfoList.size()==0) {
				setEnable(false);
			}else{
				setEnable(true);
				adapter=new PrintListAdapter(InfoList,this);
				printListView.setAdapter(adapter);
				
				// An isEditState extra restores edit mode each time the list is rebuilt; without
				// it, the new adapter keeps its own default.
				if (getIntent().hasExtra("isEditState")) {
					isEdit=getIntent().getBooleanExtra("isEditState", false);
					setState(isEdit);
					adapter.setEditState(isEdit);
				}
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	/**
	 * The grey text marks the disabled state.
	 */
	private void setEnable(boolean enabled) {
		if (enabled) {
			editBtn.setTextColor(getResources().getColor(R.color.white));
			editBtn.setEnabled(enabled);
		}else{
			editBtn.setTextColor(getResources().getColor(R.color.font_grey));
			editBtn.setEnabled(enabled);
		}
	}


	private void goback() {
		Bundle bundle=new Bundle();
		bundle.putInt("flag", 3);
		// Flag 3 makes MainActivity select its Setting tab; finish keeps this screen off the back
		// stack.
		startBundleActivity(MainActivity.class, "flag", bundle);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}


	@Override
	public void onBackPressed() {
		goback();
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_btn:
			goback();
			break;
		case R.id.edit_btn:
			// Toggling is ignored when there are no printers, since the adapter is only built when
			// the list has entries.
			if (InfoList!=null&&InfoList.size()>0) {
				isEdit=!isEdit;
				adapter.setEditState(isEdit);
				adapter.notifyDataSetChanged();
				setState(isEdit);
			}
			
			break;
			
		case R.id.add_print:
			startSampleActivity(AddPrintActivity.class);
			break;
		default:
			break;
		}
	}


	private void setState(boolean isEdit) {
		if (isEdit) {
			editBtn.setText("完成");
		}else{
			editBtn.setText("编辑");
		}
	}
}
