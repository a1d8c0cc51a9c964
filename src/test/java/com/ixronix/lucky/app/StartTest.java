/*
 * Checks what a fresh start leaves behind. The App that Robolectric created is the one AppContext
 * holds, and it listens for the minute tick. The Welcome screen shows its four entry buttons with
 * text, and its register button opens RegisterActivity.
 */
package com.ixronix.lucky.app;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.base.AppContext;
import com.ixronix.lucky.LuckyTestRunner;
import com.ixronix.lucky.R;
import com.ixronix.lucky.app.other.App;
import com.ixronix.lucky.app.ui.WelcomeActivity;
import com.ixronix.lucky.app.ui.account.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LuckyTestRunner.class)
public class StartTest {

    @Test
    public void appStartsOnTheWelcomeScreenWithItsButtons() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.instance);
        // Checked before any screen exists, so the tick receiver must be registered by the
        // Application itself.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK)));

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        for (int id : new int[]{R.id.v_register, R.id.v_login, R.id.v_phone_login, R.id.v_echo_login}) {
            View button = welcome.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            // The cast requires each of these buttons to be a TextView; a view of another type
            // fails the test with ClassCastException.
            assertTrue(((TextView) button).getText().length() > 0);
        }
        // performClick runs the listener at once, and the intent it started is read straight from
        // the shadow with no looper idle.
        welcome.findViewById(R.id.v_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
