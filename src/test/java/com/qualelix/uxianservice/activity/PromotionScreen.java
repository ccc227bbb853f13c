package com.qualelix.uxianservice.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the promotion screens: their fragments stack up in one screen. */
abstract class PromotionScreen extends AppTest {

    /** The fragment on top of the screen. */
    static View top(BaseActivity screen) {
        // Fragment transactions run on the main looper. Without idling first, the fragment found
        // could be the one underneath.
        ShadowLooper.idleMainLooper();
        return screen.getSupportFragmentManager().findFragmentById(R.id.activity_fragment).getView();
    }

    static void tap(BaseActivity screen, int id) {
        top(screen).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(BaseActivity screen, int id) {
        return ((TextView) top(screen).findViewById(id)).getText().toString();
    }

    /** Types into the input dialog that just opened (nothing keeps its text) and confirms. */
    static void answer(String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only two edit ids exist, so passing more than two texts throws
        // ArrayIndexOutOfBoundsException.
        int[] edits = {R.id.input_dialog_edit, R.id.input_dialog_edit2};
        for (int i = 0; i < texts.length; i++) {
            ((EditText) dialog.findViewById(edits[i])).setText(texts[i]);
        }
        dialog.findViewById(R.id.input_dialog_sure).performClick();
    }

    /** On the date picker: picks the begin date, then the end date on the wheel's "结束", then 完成. */
    static void pickDates(BaseActivity screen, Calendar begin, Calendar end) {
        DatePicker picker = top(screen).findViewById(R.id.datePicker);
        picker.updateDate(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH), begin.get(Calendar.DAY_OF_MONTH));
        ((ViewGroup) top(screen).findViewById(R.id.city)).getChildAt(2).performClick();
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        tap(screen, R.id.finish_title);
    }

    /** The page's alert(), which these screens take as the command to open their form. */
    static void alert(WebView page) {
        // The message is empty and the result callback does nothing. The screens act on the alert
        // call itself.
        shadowOf(page).getWebChromeClient().onJsAlert(page, page.getUrl(), "", new JsResult(result -> { }));
        ShadowLooper.idleMainLooper();
    }
}
