/*
 * Checks on the statistics screen that tapping a card opens its content and closes any other open
 * card, and that the title's back button finishes the screen.
 */
package com.qualelix.uxianservice.activity;

import android.view.View;
import android.widget.ListView;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityStaticsticsActivityTest extends AppTest {

    /**
     * Reads the i-th child view, meaning a visible row, not an adapter position.
     */
    private View content(ListView cards, int i) {
        return cards.getChildAt(i).findViewById(R.id.card_content);
    }

    @Test
    public void cardsExpandOneAtATimeAndBackCloses() {
        ActivityStaticsticsActivity screen = open(ActivityStaticsticsActivity.class);
        ListView cards = screen.findViewById(R.id.exlv_act_analize);
        ShadowLooper.idleMainLooper();
        cards.getChildAt(0).performClick();
        // Advances the main looper two seconds so that work the click posts with a delay runs
        // before visibility is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, content(cards, 0).getVisibility());
        cards.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, content(cards, 1).getVisibility());
        assertEquals(View.GONE, content(cards, 0).getVisibility());

        screen.findViewById(R.id.title_return).performClick();
        assertTrue(screen.isFinishing());
    }
}
