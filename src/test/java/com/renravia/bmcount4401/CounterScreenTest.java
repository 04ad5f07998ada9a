package com.renravia.bmcount4401;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import stubs.Turnstile;

@RunWith(RobolectricTestRunner.class)
public class CounterScreenTest {
    private Turnstile turnstile;

    @After
    public void stopTurnstile() throws IOException {
        // Closing the socket ends the serve loop and frees port 1035, so the next test can bind it
        // again.
        if (turnstile != null) turnstile.server.close();
    }

    private void startTurnstile(int limit) throws IOException {
        turnstile = new Turnstile(limit);
        // serve blocks in accept, so it needs its own thread while the test drives the main
        // looper.
        new Thread(turnstile::serve).start();
    }

    /** Enters 127.0.0.1 on the start screen in the given language and opens the counter screen. */
    private static ActivityController<BaseActivity> enter(int languageBox) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(languageBox).performClick();
        main.et_IP.setText("127.0.0.1");
        main.iv_Wxod.performClick();
        // The counter screen is built from the intent the start screen fired, so it starts as a
        // user's click would start it.
        return Robolectric.buildActivity(BaseActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Lets the poll timer run for ms, then waits for the reply that the poll posts. */
    private static void poll(long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(ms));
        // Waits up to 500 checks 10 ms apart, about 5 s, for a message to land; if none comes it
        // goes on rather than hanging the test.
        for (int i = 0; i < 500 && looper.isIdle(); i++) Thread.sleep(10);
        looper.idle();
    }

    /** Sends one BM1 to 127.0.0.1 and waits until its reply is queued, leaving it unhandled. */
    private static void sendBM1(BaseActivity base) throws InterruptedException {
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        int queued = queue.internalGetSize();
        base.senInfRes("BM1", "127.0.0.1");
        // A paused looper never runs the reply, so arrival is seen only as growth of the queue;
        // the loop gives up after about 5 s.
        for (int i = 0; i < 500 && queue.internalGetSize() == queued; i++) Thread.sleep(10);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void firstPollShowsCountAndLimit() throws Exception {
        startTurnstile(200);
        BaseActivity base = enter(R.id.checkBoxRus).get();
        // Turnstile answers count 0 and limit 199, and the screen shows 200, one more than was
        // sent.
        poll(4000);
        assertEquals("0", text(base, R.id.textViewXXX));
        assertEquals("200", text(base, R.id.textViewLimit));
    }

    @Test
    public void sixthMissedReplyInARowShowsXXX() throws Exception {
        BaseActivity base = enter(R.id.checkBoxRus).get();
        poll(4000);
        // After the first poll at 4 s, each 2050 ms step lets one more poll fire, so this loop
        // makes misses two to five and the text is still blank.
        for (int miss = 2; miss <= 5; miss++) poll(2050);
        assertEquals("", text(base, R.id.textViewXXX));
        poll(2050);
        assertEquals("XXX", text(base, R.id.textViewXXX));
        assertEquals("XXX", text(base, R.id.textViewLimit));
    }

    @Test
    public void repliesQueuedTogetherAreEachShownAsTheyCame() throws Exception {
        BaseActivity base = enter(R.id.checkBoxRus).get();
        // Each miss is run as soon as it is queued, giving five in a row.
        for (int miss = 1; miss <= 5; miss++) {
            sendBM1(base);
            shadowOf(Looper.getMainLooper()).idle();
        }
        startTurnstile(200);
        sendBM1(base);
        // Closing before the next send makes that connection fail, so a miss reply queues behind
        // the good one.
        turnstile.server.close();
        sendBM1(base);
        // One idle runs both; if the miss ran first it would be the sixth and show XXX, but in
        // arrival order the good reply comes first and the miss after it does not show XXX.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(base, R.id.textViewXXX));
        assertEquals("200", text(base, R.id.textViewLimit));
    }

    @Test
    public void leavingTheCounterScreenStopsItsPolling() {
        ActivityController<BaseActivity> controller = enter(R.id.checkBoxRus);
        controller.pause().stop().destroy();
        assertFalse(controller.get().h_delay.hasMessages(1));
    }

    @Test
    public void labelsEditedOnTheSettingScreenAreShownAndKept() {
        ActivityController<BaseActivity> controller = enter(R.id.checkBoxRus);
        BaseActivity base = controller.get();
        assertEquals("Inside", text(base, R.id.textViewText1));
        assertEquals("Limit", text(base, R.id.textViewText2));
        base.findViewById(R.id.buttonSetting).performClick();
        // The request intent is kept so the setting screen's result can be handed back against it.
        IntentForResult request = shadowOf(base).getNextStartedActivityForResult();
        SettingActivity setting = open(SettingActivity.class, request.intent);
        assertEquals("Inside", text(setting, R.id.editTextText1));
        setting.etText1.setText("In");
        setting.etText2.setText("Max");
        // Back sets the setting screen's result, which receiveResult then delivers to the counter
        // screen by hand.
        setting.onBackPressed();
        shadowOf(base).receiveResult(request.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals("In", text(base, R.id.textViewText1));
        assertEquals("Max", text(base, R.id.textViewText2));
        controller.pause().stop().destroy();

        // A fresh counter screen with no intent still shows the edited labels, so they are stored
        // and not only held in views.
        BaseActivity again = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertEquals("In", text(again, R.id.textViewText1));
        assertEquals("Max", text(again, R.id.textViewText2));
    }

    @Test
    public void setSendsTheSliderValueThatTheNextPollShows() throws Exception {
        startTurnstile(40);
        BaseActivity base = enter(R.id.checkBoxRus).get();
        base.findViewById(R.id.buttonSetting).performClick();
        SettingActivity setting = open(SettingActivity.class, shadowOf(base).getNextStartedActivityForResult().intent);
        setting.sbCou.setProgress(150);
        assertEquals("150", text(setting, R.id.textViewPosition));
        setting.findViewById(R.id.buttonSet).performClick();
        poll(4000);
        // The set and the polls run on other threads, so up to five more polls give the new count
        // time to arrive.
        for (int i = 0; i < 5 && !"150".equals(text(base, R.id.textViewXXX)); i++) poll(2050);
        assertEquals("150", text(base, R.id.textViewXXX));
    }

    @Test
    public void settingAndHelpScreensFollowTheLanguage() {
        // English is picked on the start screen, and the setting and help screens must follow it
        // without a choice of their own.
        BaseActivity base = enter(R.id.checkBoxEnglish).get();
        base.findViewById(R.id.buttonSetting).performClick();
        SettingActivity setting = open(SettingActivity.class, shadowOf(base).getNextStartedActivityForResult().intent);
        assertEquals("Set", text(setting, R.id.buttonSet));
        assertEquals("Actual number of people inside", text(setting, R.id.textViewTitle));
        setting.findViewById(R.id.buttonHelp).performClick();
        HelpSetting help = open(HelpSetting.class, shadowOf(setting).getNextStartedActivity());
        assertEquals(setting.getString(R.string.settingHelpEngl), text(help, R.id.textViewHelpBase1));
    }
}
