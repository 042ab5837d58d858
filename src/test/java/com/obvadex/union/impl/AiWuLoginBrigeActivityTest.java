/*
 * Tests the AiWu login bridge activity under Robolectric with the stub SDK. A click after a stored
 * login returns it to the caller after 3000 ms, a click with no login does nothing, and back asks
 * the SDK to log out. Each test opens the bridge the way a game does.
 */
package com.obvadex.union.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.aiwu.sdk.admin.AiwuSDK;
import com.aiwu.sdk.presenter.LoginPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AiWuLoginBrigeActivityTest {
    private AiWuLoginBrigeActivity bridge;

    /**
     * The stub's login answer and logout count are static, so they are cleared before each test.
     */
    @Before
    public void reset() {
        AiwuSDK.loginResponse = null;
        LoginPresenter.logoutCount = 0;
    }

    /** Started for a result by the game, as a game does. */
    private Button open() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge is started for a result so that it has a caller and its result code and
        // intent are recorded.
        game.startActivityForResult(new Intent(game, AiWuLoginBrigeActivity.class), 5);
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        bridge = Robolectric.buildActivity(AiWuLoginBrigeActivity.class, started).setup().get();
        ViewGroup content = bridge.findViewById(android.R.id.content);
        return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void afterLoginAClickReturnsTheLoginWith3000msDelay() {
        AiwuSDK.loginResponse = "{\"Token\":\"t-9\",\"AccountId\":\"77\"}";
        Button button = open();
        assertEquals("进入游戏", button.getText().toString());
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After the clicks the button is no longer clickable, so a repeated click cannot start a
        // second return.
        button.performClick();
        assertFalse(button.isClickable());

        // Virtual time moves to 1 ms short of 3000 and then across it, which shows the finish
        // waits exactly 3000 ms after the click; the dialog closes at the same moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertFalse(bridge.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(bridge.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals(3, shadowOf(bridge).getResultCode());
        Intent result = shadowOf(bridge).getResultIntent();
        // The extras are the login JSON's Token and AccountId unchanged; here userid gets no
        // package prefix.
        assertEquals("t-9", result.getStringExtra("token"));
        assertEquals("77", result.getStringExtra("userid"));
    }

    @Test
    public void clickBeforeLoginDoesNothing() {
        Button button = open();
        button.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(bridge.isFinishing());
    }

    @Test
    public void backAsksTheSdkToLogOut() {
        open();
        // Only the down event is sent, which is enough for one logout request and does not finish
        // the bridge.
        bridge.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, LoginPresenter.logoutCount);
        assertFalse(bridge.isFinishing());
    }
}
