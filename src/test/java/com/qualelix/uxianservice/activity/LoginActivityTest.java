/*
 * Walks through the SMS sign-in. askCode fills the phone number from the SIM's line number, taps
 * the code button, and waits until backEnd has issued a code and the progress dialog is gone.
 * submit types a code and waits for the screen to finish or for a toast. The tests cover the
 * resend countdown, the stored session of a known employee, registration for an unknown number,
 * wrong and expired codes, and switching to a voice code through the chooser screen.
 */
package com.qualelix.uxianservice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.BackEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * backEnd knows this number as employee 501; the sign-in test checks that id in the stored
     * prefs.
     */
    private static final String PHONE = "13800138001";

    /** Opens the login screen on a phone whose SIM gives the number, and asks for an SMS code. */
    private LoginActivity askCode(String phone) throws Exception {
        // The SIM reports the number with the +86 prefix, and the login screen shows it without
        // the prefix, as the assertion below checks.
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+86" + phone);
        final LoginActivity login = open(LoginActivity.class);
        assertEquals(phone, ((EditText) login.findViewById(R.id.phone_number)).getText().toString());
        login.findViewById(R.id.get_code_btn).performClick();
        // Both conditions are needed: the code exists once the request has reached backEnd, and
        // the closed dialog shows the screen has handled the reply.
        waitUntil(() -> backEnd.lastCode(phone) != null && !login.mypDialog.isShowing());
        return login;
    }

    private String submit(LoginActivity login, String code) throws Exception {
        ((EditText) login.findViewById(R.id.code)).setText(code);
        login.findViewById(R.id.submit_btn).performClick();
        // Success finishes the login screen and failure shows a toast, so either one ends the
        // wait; the latest toast is returned for the refusal tests to compare.
        waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void smsCodeCountsDown() throws Exception {
        LoginActivity login = askCode(PHONE);
        Button button = login.findViewById(R.id.get_code_btn);
        assertEquals(5, backEnd.lastCode(PHONE).length());
        assertTrue(button.getText().toString(), button.getText().toString().endsWith("s)秒后重新获取"));
        // Advancing the main looper 30 seconds runs the countdown out, and the button offers a new
        // code again.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void signInStoresSessionAndOpensShopList() throws Exception {
        LoginActivity login = askCode(PHONE);
        submit(login, backEnd.lastCode(PHONE));
        assertEquals(ShopListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences sp = context().getSharedPreferences("employeeShop", Context.MODE_PRIVATE);
        assertEquals(501, sp.getInt("employeeId", 0));
        // Each shop is stored as its id, city id and name, and each entry ends with a semicolon.
        assertEquals("1001,87,湖畔小馆（西湖店）;1002,87,湖畔小馆（滨江店）;", sp.getString("employeeShop", ""));
        // The stored cookie must be one that backEnd mapped to employee 501, so the session comes
        // from the server's sign-in.
        assertEquals(Integer.valueOf(501), backEnd.cookies.get(sp.getString("cookie", "")));
        assertEquals(PHONE, sp.getString("phoneNumber", ""));
    }

    @Test
    public void newNumberRegistersNameThenOpensShopList() throws Exception {
        LoginActivity login = askCode("13900001111");
        submit(login, backEnd.lastCode("13900001111"));
        final RegisterSubmitActivity register = (RegisterSubmitActivity) follow(login);
        ((EditText) register.findViewById(R.id.real_name)).setText("王五");
        ((EditText) register.findViewById(R.id.employee_Id)).setText("C003");
        register.findViewById(R.id.register_submit_btn).performClick();
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(ShopListActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Registration stored the new employee's id in the prefs, and that id leads to backEnd's
        // record of phone, name and number.
        BackEnd.Employee e = backEnd.employees.get(context().getSharedPreferences("employeeShop", 0).getInt("employeeId", 0));
        assertEquals("13900001111", e.phone);
        assertEquals("王五", e.name);
        assertEquals("C003", e.number);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        LoginActivity login = askCode(PHONE);
        // Picks a code sure to differ from the issued one: 00000, unless 00000 was issued, in
        // which case 11111.
        String wrong = backEnd.lastCode(PHONE).equals("00000") ? "11111" : "00000";
        assertEquals("验证码错误！", submit(login, wrong));
        // A refused code also clears the code field.
        assertEquals("", ((EditText) login.findViewById(R.id.code)).getText().toString());
    }

    @Test
    public void expiredCodeIsRefused() throws Exception {
        // A validity of zero makes the issued code expired on arrival. The static outlives this
        // test, so finally puts back 5 * 60 * 1000 = 300000 ms, five minutes.
        BackEnd.codeValidity = 0;
        try {
            LoginActivity login = askCode(PHONE);
            assertEquals("验证码过期！", submit(login, backEnd.lastCode(PHONE)));
        } finally {
            BackEnd.codeValidity = 5 * 60 * 1000L;
        }
    }

    @Test
    public void voiceCodeOnSecondTapThenTooOften() throws Exception {
        LoginActivity login = askCode(PHONE);
        // Once the countdown has ended, a tap opens the chooser. The first voice request gets the
        // wait-for-the-call dialog, and an immediate second request gets the too-often dialog.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("请等待电话呼入", voice(login));
        assertEquals("语音短信太频繁", voice(login));
    }

    private String voice(LoginActivity login) throws Exception {
        login.findViewById(R.id.get_code_btn).performClick();
        // The chooser is started for a result, so its intent is used both to open the chooser here
        // and to hand the result back below.
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        ValidateSelectActivity select = open(ValidateSelectActivity.class, chooser);
        select.findViewById(R.id.voice_validate_btn).performClick();
        // Robolectric does not deliver the chooser's result by itself, so receiveResult passes its
        // code and data to the login screen's onActivityResult.
        shadowOf(login).receiveResult(chooser, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Keeping the earlier dialog lets the wait end only on a new dialog, not on one left by an
        // earlier request.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }
}
