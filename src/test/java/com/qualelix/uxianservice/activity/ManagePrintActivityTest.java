/*
 * Follows a printer from the settings screen, through the add form, into the printer list and back
 * out. The edit button starts disabled. The saved default printer shows its name, address and
 * default mark, with no delete control. In edit state, the delete control removes the printer from
 * both the list and the database for shop 1001.
 */
package com.qualelix.uxianservice.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;
import com.qualelix.uxianservice.db.DBHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ManagePrintActivityTest extends AppTest {

    @Test
    public void addedPrinterIsListedAndEditStateDeletesIt() throws Exception {
        signIn(501, 1001);
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.manage_print).performClick();
        ManagePrintActivity manage = (ManagePrintActivity) follow(setting);
        Button edit = (Button) manage.findViewById(R.id.edit_btn);
        // Before any printer has been added, the edit button is disabled.
        assertFalse(edit.isEnabled());

        manage.findViewById(R.id.add_print).performClick();
        AddPrintActivity add = (AddPrintActivity) follow(manage);
        ((EditText) add.findViewById(R.id.print_name)).setText("前台");
        ((EditText) add.findViewById(R.id.print_ip)).setText("127.0.0.1");
        ((CheckBox) add.findViewById(R.id.set_default_print)).setChecked(true);
        add.findViewById(R.id.done).performClick();
        assertTrue(add.isFinishing());

        // Robolectric does not resume the list when the form finishes, so onResume is called
        // directly to reload the printers.
        manage.onResume(); // back from AddPrintActivity
        ListView list = (ListView) manage.findViewById(R.id.print_lv);
        // The row is built from the adapter, so the delete control's visibility follows the list's
        // current edit state.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("前台", ((TextView) row.findViewById(R.id.print_info_name)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.print_info_ip)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.print_info_default).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.print_info_delete).getVisibility());

        // The edit button flips its label, and the row has to be rebuilt to show the edit state.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.print_info_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Querying the database by shop id 1001 confirms that the delete reached storage and not
        // only the adapter.
        assertTrue(new DBHelper(context()).select("1001").isEmpty());
    }
}
