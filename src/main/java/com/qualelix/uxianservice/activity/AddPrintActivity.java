/*
 * Form for adding or editing a printer record (name, IPv4 address, default flag) that is saved
 * through DBHelper. When the launching intent carries a "printInfo" extra, the fields are
 * prefilled and saving updates that record by its id; otherwise saving inserts a new record. The
 * shop id is read from the app cache at save time, not when the screen opens. The back button, the
 * system Back key, the second button and a successful save all leave through goBack with a
 * right-slide animation.
 */
package com.qualelix.uxianservice.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.db.DBHelper;
import com.qualelix.uxianservice.dto.PrintInfo;
import com.qualelix.uxianservice.util.UXHelper;

public class AddPrintActivity extends BaseActivity implements View.OnClickListener{

	private Button doneBt;
	private Button clearBtn;
	
	private EditText printNameEt;
	private EditText printIpEt;
	
	/**
	 * Set only when editing; its id is reused when the edited record is written back.
	 */
	private PrintInfo printInfo;
	private CheckBox defaultCb;
	private int shopId;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_printer);
		
		init();
	}

	private void init() {
		printNameEt = (EditText) findViewById(R.id.print_name);
		printIpEt = (EditText) findViewById(R.id.print_ip);
		doneBt = (Button) findViewById(R.id.done);
		clearBtn = (Button) findViewById(R.id.continue_add);
		defaultCb = (CheckBox) findViewById(R.id.set_default_print);
		
		// The extra is a Bundle whose serializable entry, under the same "printInfo" key, is the
		// record being edited.
		if(getIntent().hasExtra("printInfo")){
			printInfo = (PrintInfo) getIntent().getBundleExtra("printInfo").getSerializable("printInfo");
			printNameEt.setText(printInfo.getPrintName());
			printIpEt.setText(printInfo.getPrintIp());
			defaultCb.setChecked(printInfo.isDefault());
		}
		
		doneBt.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		defaultCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			goBack();
			break;
		case R.id.done:
			// Both fields must be non-empty after trimming, so input made only of spaces is
			// rejected with a dialog.
			if(printNameEt.getText().toString().trim().length() > 0 && printIpEt.getText().toString().trim().length() > 0){
				if(printIpEt.getText().toString().trim().matches("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}")){
					shopId = UXAplication.getInstance().mCacheData.getShopId();
					DBHelper dbHelper = new DBHelper(this);
					PrintInfo info = new PrintInfo();
					info.setShopId(shopId);
					info.setPrintName(printNameEt.getText().toString().trim());
					info.setPrintIp(printIpEt.getText().toString().trim());
					info.setDefault(defaultCb.isChecked());
					// Uses the same intent check as init, so printInfo was loaded from the extra
					// whenever this branch runs.
					if(getIntent().hasExtra("printInfo")){
						info.setId(printInfo.getId());
						dbHelper.update(info);
					} else {
						// A new record is given id -1 before the insert.
						info.setId(-1);
						dbHelper.insert(info);
					}
					goBack();
				} else {
					UXHelper.showDialog(this, "提示", "请输入正确的ip格式", "确定",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
						
					});
				}
				
			} else {
				UXHelper.showDialog(this, "提示", "打印机名称或者ip不能为空", "确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					
				});
			}
			break;
		// This button leaves without saving, exactly like the back button.
		case R.id.continue_add:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		finish();
        // The right-slide animation must follow finish() to replace the default exit transition.
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
