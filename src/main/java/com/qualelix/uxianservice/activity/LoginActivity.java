/*
 * Runs a phone-number login screen: the user enters a number and a verification code, and both
 * register requests post through CommonHttpClient, with replies arriving in msgHander keyed by
 * task type. The first tap on the get-code button asks for an SMS code directly, starts a
 * 30-second countdown on the button and listens for the incoming SMS to fill in the code. Later
 * taps open a picker activity whose result chooses SMS or voice delivery. A successful login
 * stores the shops, employee id, cookie and phone in shared preferences and the app cache, then
 * opens the next screen. The phone field shows spaces, which are stripped every time the number is
 * read.
 */
package com.qualelix.uxianservice.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.dto.UXEmployeeShop;
import com.qualelix.uxianservice.http.CommonHttpClient;
import com.qualelix.uxianservice.http.TaskType;
import com.qualelix.uxianservice.http.UXResult;
import com.qualelix.uxianservice.http.VAAsyncHttpResponseHandler;
import com.qualelix.uxianservice.message.UXUserRegisterRequest;
import com.qualelix.uxianservice.message.UXUserRegisterResponse;
import com.qualelix.uxianservice.message.VAClientSendVoiceMessageRequest;
import com.qualelix.uxianservice.util.UXConstant;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * When false, every response hides the progress bar before its own case runs. Submit sets it
	 * to true, which leaves hiding to each case.
	 */
	boolean isLogin = true;
	private ImageView loginIcon;
	private EditText phonEt, codeEt;
	private ImageView deleteIv;
	private Button submitBtn, getCodeBtn;
	private TimeCount timeCount;


	/**
	 * Decides where a get-code tap goes: a direct SMS request while true, the delivery-mode picker
	 * once getCodeSms has set it to false.
	 */
	private boolean isFirstGetCode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Thirty seconds counted down in one-second ticks. It is built after setContentView,
		// because TimeCount reads a string resource in its field initializer.
		timeCount = new TimeCount(30000, 1000);
		init();
		// Runs after init so that the watcher installed there reacts to a prefilled number and
		// enables the get-code button.
		getPhoneNumber();
	}

	private void init() {
		loginIcon = (ImageView) findViewById(R.id.login_icon);
		phonEt = (EditText) findViewById(R.id.phone_number);
		codeEt = (EditText) findViewById(R.id.code);
		deleteIv = (ImageView) findViewById(R.id.delete_iv);
		phonEt.requestFocus();
		submitBtn = (Button) findViewById(R.id.submit_btn);
		getCodeBtn = (Button) findViewById(R.id.get_code_btn);

        submitBtn.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        phonEt.setOnClickListener(this);

		phonEt.addTextChangedListener(new TextWatcher() {
			// Set per change, so spaces are only added while characters are being inserted.
			// Deleting back past a space does not re-add it.
			private boolean isInput;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isInput = count > 0;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isInput) {
					String str = s.toString();
					// Groups digits 3-4-4. Typing "138" matches the first pattern and becomes "138
					// ", and "138 1234" becomes "138 1234 ". The append re-enters the watcher, but
					// the new text no longer matches.
					if (str.matches("\\s*1\\d{2}") || (str.matches("\\s*1\\d{2}\\s\\d{4}"))) {
						s.append(" ");
					}

					// Handles a digit that lands where a space belongs, such as "1384" or "138
					// 12345". The space goes before the last digit, giving "138 4" or "138 1234
					// 5".
					if (str.matches("\\s*1\\d{3}") || (str.matches("\\s*1\\d{2}\\s\\d{5}"))) {
						s.insert(s.length() - 1, " ");
					}
				}
				// 手机输入框非空时
				if (!TextUtils.isEmpty(phonEt.getText().toString().trim().replace(" ", ""))) {
					deleteIv.setVisibility(View.VISIBLE);
				} else {
					deleteIv.setVisibility(View.GONE);
				}
                // The button is only usable with exactly 11 digits once spaces are removed, and 12
                // or more turns it off again.
                if (phonEt.getText().toString().trim().replace(" ", "").length() == 11){
                    getCodeBtn.setClickable(true);
                    getCodeBtn.setEnabled(true);
                }else{
                    getCodeBtn.setClickable(false);
                    getCodeBtn.setEnabled(false);
                }


			}
		});
		codeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 手机输入框非空时
				if (!TextUtils.isEmpty(phonEt.getText().toString().trim().replace(" ", "")) && phonEt.getText().toString().trim().replace(" ", "").length() == 11) {
					if (!TextUtils.isEmpty(codeEt.getText().toString().trim()) && codeEt.getText().toString().trim().length() > 0) {
						submitBtn.setEnabled(true);
					} else {
						submitBtn.setEnabled(false);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_number:
			// Tapping the phone field hides the login icon, presumably to free space for the
			// keyboard.
			if (loginIcon.getVisibility() == View.VISIBLE) {
				loginIcon.setVisibility(View.GONE);
			}
			break;
		case R.id.delete_iv:
			// Clearing the text also runs the phone watcher, which hides the delete icon and
			// disables get-code.
			phonEt.setText("");
			submitBtn.setEnabled(false);
			break;
		case R.id.get_code_btn:
			if (isFirstGetCode){
				getCodeSms();
			}else{
				Intent intent = new Intent(this, ValidateSelectActivity.class);
				// The picker's answer comes back through onActivityResult.
				startActivityForResult(intent, 320);
				overridePendingTransition(R.anim.push_bottom_in, 0);
			}
			break;
		case R.id.submit_btn:
			// Login only needs both fields to be non-empty here. An empty phone falls to the
			// length message, and an 11-digit phone with an empty code falls to the empty-field
			// message.
			if (phonEt.getText().toString().trim().replace(" ", "").length() > 0 && codeEt.getText().toString().trim().length() > 0) {
				showProgressBar("登录中,请稍候～");
				isLogin = true;
				requestLogin(phonEt.getText().toString().trim().replace(" ", ""), codeEt.getText().toString().trim());
			} else {
				if (phonEt.getText().toString().trim().replace(" ", "").length() != 11) {
					Toast.makeText(this, "手机号码必须为11位！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "手机号码或验证码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	public void requestGetCode(String phoneNumber) {
		showProgressBar("加载中～");
		// Uses the same register message as login, with an empty code. The task type alone tells
		// msgHander which reply it is handling.
		registerRquest(phoneNumber, "", TaskType.TS_CLIENT_USER_MOBILE_REGISTER_GET_CODE_REQUEST);
	}

	public void requestLogin(String phoneNumber, String code) {
		// 验证手机号和验证码
		registerRquest(phoneNumber, code, TaskType.TS_CLIENT_USER_MOBILE_REGISTER_REQUEST);
	}

	private void registerRquest(String phoneNumber, String code, int taskType) {
		UXUserRegisterRequest reqMsg = new UXUserRegisterRequest();
		reqMsg.setMobilePhoneNumber(phoneNumber);
		reqMsg.setVerificationCode(code);
		// The task type passed here comes back as msg.what in msgHander. The response class tells
		// the handler what to put in msg.obj.
		VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, this.getClass().getName(), taskType, UXUserRegisterResponse.class);
		CommonHttpClient.post(this, reqMsg, handler);
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * Read once when the timer is created and reused as a format pattern on every tick.
		 */
		String codeFormat = getResources().getString(R.string.get_code);

		public TimeCount(long millisInFuture, long countDownInterval) {
			// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			restoreBtStatu();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Whole seconds left, truncated: 25400 ms gives 25, and 8999 ms gives 8, which the
			// branch below pads to " (08s)".
			long time = millisUntilFinished / 1000;
			String text = String.format(codeFormat, "(" + time + "s)");
			getCodeBtn.setTextSize(10);
			if (String.valueOf(time).length() == 1) {
				text = String.format(codeFormat, " (0" + time + "s)");
			}
			// Only clickability is removed, so the button stays enabled-looking during the
			// countdown.
			getCodeBtn.setClickable(false);
			getCodeBtn.setText(text);
		}
	}

	private void restoreBtStatu() {
		// Puts back the default text and size, then enables the button by the same 11-digit rule
		// as the phone watcher.
		getCodeBtn.setTextSize(16);
        getCodeBtn.setText(getString(R.string.get_code_default));
        if (phonEt.getText().toString().trim().replace(" ", "").length() == 11){
            getCodeBtn.setClickable(true);
            getCodeBtn.setEnabled(true);
        }else{
            getCodeBtn.setClickable(false);
            getCodeBtn.setEnabled(false);
        }
	}

	private Handler msgHander = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isLogin) {
				hideProgressBar();
			}
			// 无网络
			if (msg.arg1 == UXResult.UX_NO_NET) {
				hideProgressBar();
				showNoNetDialog4Finish();
			}
			switch (msg.what) {
			case TaskType.TS_CLIENT_USER_MOBILE_REGISTER_GET_CODE_REQUEST:
				hideProgressBar();
				if (msg.arg1 == UXResult.UX_OK) {
					codeEt.requestFocus();
                    // Raises the keyboard on the code field after a 300 ms delay. Cancelling the
                    // timer inside run stops its thread after the single run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();// 只执行一次，结束计时器线程
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(codeEt, 0);
                        }
                    }, 300);
				} else if (msg.arg1 == UXResult.VA_FAILED_SMS_NOT_SEND) {
					Toast.makeText(LoginActivity.this, "短信发送失败，请重试！", Toast.LENGTH_SHORT).show();
                    // An unsent SMS stops the countdown early, so the user can ask again at once.
                    // Other failures keep the countdown running.
                    timeCount.cancel();
					restoreBtStatu();
				}

				break;
			case TaskType.TS_CLIENT_USER_MOBILE_REGISTER_REQUEST:
				if (msg.arg1 == UXResult.UX_OK) {
					UXUserRegisterResponse userRegisterResponse = (UXUserRegisterResponse) msg.obj;
					StringBuilder sb = new StringBuilder();
					// Each shop becomes "shopID,cityId,shopName;". Two shops give, for example,
					// "12,3,A;15,3,B;", and no shops store an empty string.
					if (userRegisterResponse.getEmployeeShop() != null && userRegisterResponse.getEmployeeShop().size() > 0) {
						List<UXEmployeeShop> shopList = userRegisterResponse.getEmployeeShop();
						for (int i = 0; i < shopList.size(); i++) {
							sb.append(shopList.get(i).getShopID());
							sb.append(",");
							sb.append(shopList.get(i).getCityId());
							sb.append(",");
							sb.append(shopList.get(i).getShopName());
							sb.append(";");
						}
					}
					SharedPreferences sp = getSharedPreferences("employeeShop", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("employeeShop", sb.toString());
					editor.putInt("employeeId", userRegisterResponse.getEmployeeId());
					editor.putString("cookie", userRegisterResponse.getCookie());
					editor.putString("phoneNumber", phonEt.getText().toString().trim().replace(" ", ""));
					// commit writes synchronously, so the values are saved before finish() below.
					editor.commit();
					// Mirrors the id and cookie into the in-memory cache, so later requests can
					// use them without reading preferences.
					UXAplication.getInstance().mCacheData.setEmployeeId(userRegisterResponse.getEmployeeId());
					UXAplication.getInstance().mCacheData.setCookie(userRegisterResponse.getCookie());
					// A new number goes on to finish registration, and a known one goes straight
					// to the shop list.
					if (userRegisterResponse.isNewNumber) {
						startSampleActivity(RegisterSubmitActivity.class);
					} else {
						startSampleActivity(ShopListActivity.class);
					}
					finish();
				} else {
					hideProgressBar();
					codeEt.requestFocus();
					// The rejected code is cleared so the user can type a new one. Results other
					// than expired or wrong code show no message.
					codeEt.setText("");
					switch (msg.arg1) {
					case UXResult.VA_FAILED_VERIFICATIONCODE_OUTOFTIME:
						Toast.makeText(LoginActivity.this, "验证码过期！", Toast.LENGTH_SHORT).show();
						break;
					case UXResult.VA_FAILED_VERIFICATIONCODE_WRONG:
						Toast.makeText(LoginActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				break;
			case TaskType.TS_VOICE_VALIDATE:
				hideProgressBar();
				if (msg.arg1 == UXResult.UX_OK) {
					AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).setTitle("请等待电话呼入").setMessage("验证码会通过免费电话语音播报")
							.setPositiveButton(getResources().getString(R.string.app_upgrade_confirm), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();

					alertDialog.setCancelable(true);
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
				} else if (msg.arg1 == UXResult.VA_FAILED_SMS_VOICE_TOO_OFTEN) {
					// Any other failure shows the retry dialog below.
					AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).setTitle("语音短信太频繁").setMessage("由于运营商限制每十分钟只能获取一次")
							.setPositiveButton(getResources().getString(R.string.app_ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();

					alertDialog.setCancelable(true);
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).setTitle("语音获取失败")
							.setNegativeButton(getResources().getString(R.string.re_get), new DialogInterface.OnClickListener() {

								@SuppressWarnings("deprecation")
								@Override
								public void onClick(DialogInterface dialog, int which) {
                                    // Retrying re-checks the phone length and sends a new voice
                                    // request, whose reply comes back here again.
                                    voiceValidate();
									dialog.dismiss();
								}
							}).setPositiveButton(getResources().getString(R.string.app_upgrade_confirm), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();

					alertDialog.setCancelable(true);
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
				}
				break;
			}
		}
	};


    BroadcastReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only set once a code has been requested, so the null check covers
        // screens closed before that.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * 注册短信验证处理
     */
    private void registerSMSReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SMS_ACTION);
        // Maximum priority puts this receiver as early as possible for the ordered SMS broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // A long SMS arrives as several PDUs, and their bodies are joined in order before
                // the code is searched for.
                StringBuffer SMSContent = new StringBuffer();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Object[] pdusObjects = (Object[]) bundle.get("pdus");
                    SmsMessage[] messages = new SmsMessage[pdusObjects.length];
                    try {
                        for (int i = 0; i < pdusObjects.length; i++) {
                            messages[i] = SmsMessage.createFromPdu((byte[]) pdusObjects[i]);
                        }
                        for (SmsMessage message : messages) {
                            SMSContent.append(message.getDisplayMessageBody());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 取括号后的5位数字作为验证码
                    if (SMSContent.indexOf("悠先") > -1 && SMSContent.indexOf("(") > -1) {
                        int index = SMSContent.indexOf("(");
                        // The code needs five characters after the bracket. For "(12345)" at index
                        // 10, the length must exceed 15, and substring(11, 16) gives "12345".
                        if (SMSContent.length() > index + 5) {
                            String value = SMSContent.substring(index + 1, index + 6);
                            // Any non-digit in those five characters skips the autofill, and the
                            // user types the code by hand.
                            if (TextUtils.isDigitsOnly(value)) {
                                codeEt.setText(value);

                            }
                        }
                    }
                }
            }
        };

        registerReceiver(receiver, filter);
    }

    private void voiceValidate() {
        // Voice calls accept 11 to 15 characters after spaces are removed, which is wider than the
        // exact 11 used for SMS.
        if (phonEt.getText().toString().trim().replace(" ", "").length() > 10
                && phonEt.getText().toString().trim().replace(" ", "").length() < 16) {
            showProgressBar("");
            voiceValidateRquest(phonEt.getText().toString().trim().replace(" ", ""));
        } else {
            Toast.makeText(this, "手机号码必须为11~15位", Toast.LENGTH_SHORT).show();
        }
    }

    private void voiceValidateRquest(String phoneNumber) {
        VAClientSendVoiceMessageRequest req = new VAClientSendVoiceMessageRequest();
        req.mobilePhone = phoneNumber;

        // The reply arrives in msgHander as TS_VOICE_VALIDATE, which shows the waiting, too-often
        // or retry dialog.
        VAAsyncHttpResponseHandler handler = new VAAsyncHttpResponseHandler(msgHander, this.getClass().getName(), TaskType.TS_VOICE_VALIDATE, VAClientSendVoiceMessageRequest.class, false);
        CommonHttpClient.post(this, req, handler);
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back handling, and delegates to the base activity's exitApp
        // without calling super.
        exitApp();
    }

    /**
     * 获取短信验证码
     */
    private void getCodeSms() {
        if (phonEt.getText().toString().trim().replace(" ", "").length() == 11) {
            // From here on, taps on the get-code button go through the delivery-mode picker.
            isFirstGetCode = false;
            // The countdown starts before the request is sent. It is only cancelled early when
            // msgHander reports the SMS was not sent.
            timeCount.start();
            requestGetCode(phonEt.getText().toString().trim().replace(" ", ""));
            // Each call replaces the receiver held in the field, unregistering the earlier one;
            // onDestroy unregisters the last.
            registerSMSReciver();
           codeEt.requestFocus();
        } else {
            Toast.makeText(LoginActivity.this, "手机号码必须为11位", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In the extra "validate", 0 means SMS and 1 means voice.
        if (resultCode == UXConstant.VALIDATEMODE_RETURN && data.getExtras() != null) {
            int vMode = data.getExtras().getInt("validate");
            switch (vMode) {
                case 0:
                    getCodeSms();
                    break;
                case 1:
                    voiceValidate();
                    break;

            }
        }
    }

    public void getPhoneNumber(){
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm!=null){
            // May be empty, or hold a longer form of the number than the 11 digits the field uses.
            String phoneNum = tm.getLine1Number();//取得手机号码
            if (!TextUtils.isEmpty(phoneNum)){
                // Keeps the last 11 characters: a 14-character value drops its first three.
                // Shorter values leave the field empty.
                if (phoneNum.length() > 11){
                    // setText runs the phone watcher. Eleven plain digits match none of the
                    // spacing patterns, so no spaces are added, but the get-code button is
                    // enabled.
                    phonEt.setText(phoneNum.substring(phoneNum.length()-11));
                    // Puts the cursor after the last digit, so further typing or deleting starts
                    // at the end.
                    phonEt.setSelection(phonEt.getText().length());
                }else if(phoneNum.length()==11){
                    phonEt.setText(phoneNum);
                    phonEt.setSelection(phonEt.getText().length());
                }
            }
        }
    }
}
