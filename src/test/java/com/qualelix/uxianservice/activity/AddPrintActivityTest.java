/*
 * Checks that the add-printer screen rejects a blank name and an out-of-range address with an
 * alert, staying open and storing no printer for shop 1001.
 */
package com.qualelix.uxianservice.activity;

import android.widget.EditText;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.db.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddPrintActivityTest extends AppTest {

    /** Types the name and address, taps 完成 and gives the message shown; nothing may be saved. */
    private String save(String name, String ip) {
        signIn(501, 1001);
        AddPrintActivity add = open(AddPrintActivity.class);
        ((EditText) add.findViewById(R.id.print_name)).setText(name);
        ((EditText) add.findViewById(R.id.print_ip)).setText(ip);
        add.findViewById(R.id.done).performClick();
        assertFalse(add.isFinishing());
        // The printer table is read through DBHelper for shop 1001, the shop that signIn stored.
        assertTrue(new DBHelper(context()).select("1001").isEmpty());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void emptyNameIsRefused() {
        assertEquals("打印机名称或者ip不能为空", save(" ", "192.168.1.100"));
    }

    @Test
    public void badAddressIsRefused() {
        // 256 is outside the 0 to 255 range of an IPv4 part, so the address is refused.
        assertEquals("请输入正确的ip格式", save("前台", "192.168.1.256"));
    }
}
