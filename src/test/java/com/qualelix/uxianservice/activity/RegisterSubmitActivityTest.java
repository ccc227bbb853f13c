/*
 * Checks that submitting the register form without a signed-in session finishes
 * RegisterSubmitActivity and starts LoginActivity.
 */
package com.qualelix.uxianservice.activity;

import android.widget.EditText;

import com.qualelix.uxianservice.AppTest;
import com.qualelix.uxianservice.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RegisterSubmitActivityTest extends AppTest {

    @Test
    public void noSessionGoesToLogin() throws Exception {
        // No signIn precedes open, so there is no session. A real name is typed in before the form
        // is submitted.
        final RegisterSubmitActivity register = open(RegisterSubmitActivity.class);
        ((EditText) register.findViewById(R.id.real_name)).setText("王五");
        register.findViewById(R.id.register_submit_btn).performClick();
        waitUntil(register::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }
}
