package com.qualelix.uxianservice.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;

import static org.robolectric.Shadows.shadowOf;

/** Base of the dish tab's tests: employee 501 at shop 1001 opens the tab and taps one of its roles. */
public abstract class DishTabTest extends AppTest {

    /**
     * Signs in as employee 501 at shop 1001 and returns only once the role list has rows. The list
     * fills after the screen opens, so reading it earlier finds it empty.
     */
    protected DishManageActivity tab() throws Exception {
        signIn(501, 1001);
        DishManageActivity tab = open(DishManageActivity.class);
        ListView list = (ListView) tab.findViewById(R.id.dish_role_list);
        waitUntil(() -> list.getCount() > 0);
        return tab;
    }

    /** Taps the role with that name on the dish tab and opens the screen it starts. */
    protected Activity role(String name) throws Exception {
        ListView list = (ListView) tab().findViewById(R.id.dish_role_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The click starts the role's screen from the tab, and follow opens that started screen.
        return follow((Activity) list.getContext());
    }

    /** Rows of the list, its header and footer views left out. */
    protected static int rows(ListView list) {
        // Header and footer views are counted by the adapter, so one header, one footer and 5
        // items give 7 - 2 = 5. A list with no adapter gives 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view the list's adapter makes for that position, with its listeners. */
    protected static View row(ListView list, int position) {
        // Makes a fresh view on each call, with no convertView, so what it shows comes from the
        // adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }}
