/*
 * Checks the start screen under Robolectric: its defaults, the IP field's input filtering, the
 * three language boxes, and the address check before the counter screen opens. A choice saved by
 * one activity is read back by a fresh one built later in the same test, so saved settings outlive
 * the screen.
 */
package com.renravia.bmcount4401;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsDefaultAddressInRussian() {
        MainActivity main = start();
        assertEquals("192.168.4.1", main.et_IP.getText().toString());
        assertTrue(main.cbRus.isChecked());
        assertFalse(main.cbEngl.isChecked() || main.cbItal.isChecked());
        assertEquals("Вход", main.iv_Wxod.getText().toString());
        assertEquals("Введите IP турникета", main.et_IP.getHint().toString());
    }

    @Test
    public void ipFieldTurnsSeparatorsIntoDotsAndUndoesOverlongEdits() {
        MainActivity main = start();
        // Dashes and slashes become dots as they are typed, so 10-0-0/7 reads 10.0.0.7.
        main.et_IP.setText("10-0-0/7");
        assertEquals("10.0.0.7", main.et_IP.getText().toString());
        main.et_IP.setText("192.168.100.100");
        main.et_IP.append("1");
        assertEquals("192.168.100.100", main.et_IP.getText().toString());
        main.et_IP.append("-");
        assertEquals("192.168.100.100", main.et_IP.getText().toString());
    }

    @Test
    public void languageIsOneChoiceAppliedAtOnceAndKeptForTheNextStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.cbEngl.performClick();
        assertTrue(main.cbEngl.isChecked());
        assertFalse(main.cbRus.isChecked());
        assertEquals("Input", main.iv_Wxod.getText().toString());
        assertEquals("IP address of the turnstile", main.et_IP.getHint().toString());
        // Clicking Italian twice leaves it checked, because a checked box is not cleared by its
        // own click.
        main.cbItal.performClick();
        main.cbItal.performClick();
        assertTrue(main.cbItal.isChecked());
        assertFalse(main.cbEngl.isChecked());
        assertEquals("Indirizzo IP tornello", main.et_IP.getHint().toString());
        // The screen is destroyed before the next start, so the fresh one sees only what was
        // saved.
        controller.pause().stop().destroy();

        MainActivity again = start();
        assertTrue(again.cbItal.isChecked());
        assertFalse(again.cbRus.isChecked());
    }

    @Test
    public void validAddressIsSavedAndOpensTheCounterScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.et_IP.setText("127.0.0.1");
        main.iv_Wxod.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();

        // The accepted address is saved and comes back as the field's text on the next start.
        assertEquals("127.0.0.1", start().et_IP.getText().toString());
    }

    @Test
    public void invalidAddressShowsToastInTheChosenLanguageAndStays() {
        MainActivity main = start();
        main.cbEngl.performClick();
        // 300 is over 255, so the address fails and the toast uses the English text picked above.
        main.et_IP.setText("300.1.1.1");
        main.iv_Wxod.performClick();
        assertEquals("The value of the IP is incorrect!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
