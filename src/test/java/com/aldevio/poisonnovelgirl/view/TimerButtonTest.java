/*
 * Runs TimerButton's countdown on Robolectric's paused main looper. seconds() moves the looper's
 * clock forward so that the ticks the button posted can run, and after each step the test reads
 * the button's text and whether it is enabled.
 */
package com.aldevio.poisonnovelgirl.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The SMS-code button of the login, register and bind screens. */
@RunWith(RobolectricTestRunner.class)
public class TimerButtonTest {

    private static void seconds(double s) {
        // The time is turned into milliseconds before idling, so 2.5 s becomes 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (s * 1000)));
    }

    @Test
    public void countdownDisablesTheButtonAndEnablesItAgainAtTheEnd() {
        TimerButton button = new TimerButton(RuntimeEnvironment.getApplication());
        button.setLen(3);
        button.setAfterText("获取验证码");

        button.startTimer();
        assertFalse(button.isEnabled());
        assertEquals("3秒", button.getText().toString());
        seconds(1);
        assertEquals("2秒", button.getText().toString());

        button.startTimer(); // asked again: the count starts over
        assertEquals("3秒", button.getText().toString());
        // After the restart at 3, 2.5 s reads "1秒". No tick left over from the first run has
        // counted it down further.
        seconds(2.5);
        assertEquals("1秒", button.getText().toString());
        assertFalse(button.isEnabled());
        seconds(0.5);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        // Once the count has ended, no later tick changes the text again.
        seconds(5); // nothing more happens
        assertEquals("获取验证码", button.getText().toString());
    }
}
