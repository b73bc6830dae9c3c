/*
 * Opens the reader settings through newInstance and listens on the default EventBus with Heard. It
 * checks that the switches start in the given states without posting anything. Each user click
 * must post exactly one event of its own type, in click order. Turning the left switch must also
 * store IS_READ_LEFT. Heard is registered inside the test and unregistered in stopListening, so
 * the shared bus does not carry it into other tests.
 */
package com.aldevio.poisonnovelgirl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.aldevio.poisonnovelgirl.AppTest;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.observer.EventReadAutoPayChange;
import com.aldevio.poisonnovelgirl.observer.EventReadLeftChange;
import com.aldevio.poisonnovelgirl.observer.EventReadVolumeChange;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The further reader settings. Nothing in the app opens this screen; it is opened as its
 * newInstance does. Each switch the user turns tells the reader (an event); the switches' own
 * setting up does not.
 */
public class ReadSettingActivityTest extends AppTest {

    /** The events the screen posted. */
    public static class Heard {
        /**
         * Kept in arrival order, so the test can tell which switch posted which event.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * EventBus finds these subscriber methods by the annotation and the parameter type; all
         * three share one name and differ only in the event type they take.
         */
        @Subscribe
        public void on(EventReadVolumeChange e) {
            events.add(e);
        }

        @Subscribe
        public void on(EventReadLeftChange e) {
            events.add(e);
        }

        @Subscribe
        public void on(EventReadAutoPayChange e) {
            events.add(e);
        }
    }

    private final Heard heard = new Heard();

    @After
    public void stopListening() {
        // Runs after each test, including one that fails, so the default bus does not keep this
        // subscriber.
        EventBus.getDefault().unregister(heard);
    }

    @Test
    public void eachSwitchTurnedTellsTheReader() {
        logIn();
        // Registered before the screen is built, so any event posted while the switches are set up
        // would be counted; the size check below expects none.
        EventBus.getDefault().register(heard);
        // The flag and number arguments give the switches their starting states.
        ReadSettingActivity.newInstance(Pages.caller(), true, true, 1, true);
        ReadSettingActivity settings = launch(ReadSettingActivity.class, nextStarted());
        CompoundButton volume = settings.findViewById(R.id.mVolumeSwithBtn);
        CompoundButton autoPay = settings.findViewById(R.id.mAutoPaySwithBtn);
        assertTrue(volume.isChecked() && autoPay.isChecked());
        assertEquals(0, heard.events.size());

        volume.performClick();
        // The left switch's starting state is not asserted; clicking it must leave IS_READ_LEFT
        // true.
        settings.<CompoundButton>findViewById(R.id.mLeftSwithBtn).performClick();
        autoPay.performClick();

        assertEquals(3, heard.events.size());
        assertTrue(heard.events.get(0) instanceof EventReadVolumeChange);
        assertTrue(heard.events.get(1) instanceof EventReadLeftChange);
        assertTrue(heard.events.get(2) instanceof EventReadAutoPayChange);
        // With false as the default, this passes only if the click actually wrote the preference.
        assertEquals(true, SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "IS_READ_LEFT", false));
    }
}
