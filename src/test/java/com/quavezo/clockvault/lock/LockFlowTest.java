/*
 * Robolectric tests that walk the app's lock flow: splash, security question setup, intro, a clock
 * whose dialled time is the password, recovery by answer, and the vault home. Most state is set up
 * through LockPrefs and default shared preferences before an activity is built. dial and sweep
 * imitate a finger dragging each hand around the dial's centre. The clock field holds the one live
 * ClockActivity controller; openClock tears down any earlier one first, and the @After method
 * tears down the last.
 */
package com.quavezo.clockvault.lock;

import static com.quavezo.clockvault.Screens.assertOpened;
import static com.quavezo.clockvault.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import com.quavezo.clockvault.LockScreenActivity;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.SplashActivity;
import com.quavezo.clockvault.hiddenvideo.VideoAlbumListActivity;
import com.quavezo.clockvault.hidephoto.AlbumListActivity;
import com.quavezo.clockvault.intro.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ClockActivity> clock;

    @Before
    public void tickSoundPlays() {
        // Gives every data source a 50 ms clip that prepares with no delay, because the shadow
        // player rejects a data source it has no media info for, which would break the clock's
        // tick sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(50, 0));
    }

    @After
    public void closeClock() {
        // Also called by openClock, so it must cope with no clock having been opened yet.
        if (clock != null) {
            clock.pause().stop().destroy();
        }
    }

    private ClockActivity openClock() {
        closeClock();
        clock = Robolectric.buildActivity(ClockActivity.class).setup();
        return clock.get();
    }

    /** Sweeps the hour hand's tip, then the minute hand's, as a finger on the clock's window would. */
    private void dial(ClockActivity activity, int hour, int minute) {
        // The hour hand gets 30° per hour plus 5°, so the finger stops just past the hour mark
        // rather than on it: 3 gives 95°. The minute hand gets 6° per minute: 15 gives 90°,
        // pointing at three.
        sweep(activity, R.id.img_hr, 35, hour * 30 + 5);
        sweep(activity, R.id.img_minute, 100, minute * 6);
    }

    private void sweep(Activity activity, int handId, int radiusDp, double degreesFromTwelve) {
        View dial = activity.findViewById(R.id.img_dial);
        int[] inWindow = new int[2];
        dial.getLocationInWindow(inWindow);
        // A device's raw touch coordinates count from above its status bar, which Robolectric's window lacks.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        float radius = radiusDp * activity.getResources().getDisplayMetrics().density;
        // ACTION_DOWN lands on the hand's current angle so the drag starts on the hand; MOVE and
        // UP both go to the target angle.
        double from = activity.findViewById(handId).getRotation();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Angles count clockwise from twelve, but cos and sin, with screen y pointing down,
            // count clockwise from three, hence the -90: 0° becomes -90°, a point straight above
            // the centre.
            double angle = Math.toRadians((action == MotionEvent.ACTION_DOWN ? from : degreesFromTwelve) - 90);
            float x = (float) (inWindow[0] + dial.getWidth() / 2f + radius * Math.cos(angle));
            float y = (float) (inWindow[1] + dial.getHeight() / 2f + radius * Math.sin(angle));
            // The event is built with the status bar included, then shifted back, so getX and getY
            // match the window while getRawX and getRawY look like a device's.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y + statusBar, 0);
            event.offsetLocation(0, -statusBar);
            activity.dispatchTouchEvent(event);
        }
    }

    /** Checks the angle a hand is drawn at, its rotation plus its clock animation's, to within a minute. */
    private static void assertShows(double degrees, View hand) {
        Transformation drawn = new Transformation();
        // Samples the running animation at the current animation clock, so the check covers what
        // the hand draws right now.
        hand.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), drawn);
        float[] matrix = new float[9];
        drawn.getMatrix().getValues(matrix);
        // atan2 of the matrix's sine (MSKEW_Y) and cosine (MSCALE_X) terms gives the animation's
        // rotation in degrees.
        double shown = hand.getRotation() + Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X]));
        // Wraps the difference into -180 to 180 before comparing. Adding 720 keeps the % operand
        // positive. Wanting 1° and seeing 359° gives (358 + 900) % 360 - 180 = -2, within the 6°
        // tolerance.
        assertEquals(0, Math.abs((shown - degrees + 720 + 180) % 360 - 180), 6);
    }

    private void pressSet(ClockActivity activity) {
        activity.findViewById(R.id.img_set).performClick();
    }

    /**
     * A new lock must be dialled and confirmed twice.
     */
    private void setLock(ClockActivity activity, int hour, int minute) {
        dial(activity, hour, minute);
        pressSet(activity);
        dial(activity, hour, minute);
        pressSet(activity);
    }

    private void storeLock(String time) {
        // With first_lock_time cleared, the clock checks the stored lock instead of asking for a
        // new one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_lock_time", false).commit();
        LockPrefs.saveLock(app, time);
    }

    @Test
    public void launchShowsSplashThenSecuritySetup() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // At 2900 ms nothing has started yet; the 100 ms that follows brings the wait to 3000 ms,
        // by which point setup has opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpened(splash.get(), SecuritySetupActivity.class);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void securitySetupSavesQuestionAndAnswerThenShowsIntro() {
        SecuritySetupActivity setup = Robolectric.buildActivity(SecuritySetupActivity.class).setup().get();
        tap(setup, "Save");
        assertEquals("Please Enter Question...", ShadowToast.getTextOfLatestToast());

        ((EditText) setup.findViewById(R.id.edt_qus)).setText("First pet?");
        tap(setup, "Save");
        assertEquals("Please Enter Answer...", ShadowToast.getTextOfLatestToast());
        // With only the question given, the first-run flag is still set.
        assertTrue(LockPrefs.isFirst(setup));

        ((EditText) setup.findViewById(R.id.edt_ans)).setText("Rex");
        tap(setup, "Save");
        assertOpened(setup, HomeActivity.class);
        assertEquals("First pet?", LockPrefs.getQuestion(setup));
        assertEquals("Rex", LockPrefs.getAnswer(setup));
        assertFalse(LockPrefs.isFirst(setup));
    }

    @Test
    public void laterLaunchGoesStraightToTheClock() {
        LockPrefs.saveFirst(app, false);
        SecuritySetupActivity setup = Robolectric.buildActivity(SecuritySetupActivity.class).setup().get();
        assertOpened(setup, ClockActivity.class);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void introHasFourSlidesAndBothExitsOpenTheClock() {
        HomeActivity intro = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(4, intro.getPager().getAdapter().getCount());
        // The last of the four slides, where the done button applies.
        intro.getPager().setCurrentItem(3);
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertOpened(intro, ClockActivity.class);
        assertTrue(intro.isFinishing());

        HomeActivity skipped = Robolectric.buildActivity(HomeActivity.class).setup().get();
        skipped.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertEquals(skipped.getString(R.string.app_intro_skip), ShadowToast.getTextOfLatestToast());
        assertOpened(skipped, ClockActivity.class);
    }

    @Test
    public void firstRunStoresTheTimeDialledTwice() {
        ClockActivity activity = openClock();
        dial(activity, 3, 15);
        assertEquals("03:15", ((TextView) activity.findViewById(R.id.digittext)).getText().toString());
        pressSet(activity);
        assertEquals("Repeat again", ShadowToast.getTextOfLatestToast());

        // By the assertion message, the hour hand is back at 12, so this dial reads 12:15, not
        // 03:15.
        sweep(activity, R.id.img_minute, 100, 15 * 6);
        pressSet(activity);
        assertEquals("the hour hand stood at 12", "Time not matching", ShadowToast.getTextOfLatestToast());

        dial(activity, 4, 20);
        pressSet(activity);
        assertEquals("Time not matching", ShadowToast.getTextOfLatestToast());
        // No lock is stored until a confirmation matches.
        assertNull(LockPrefs.getLock(activity, null));

        dial(activity, 3, 15);
        pressSet(activity);
        assertEquals("Password set successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals("03:15", LockPrefs.getLock(activity, null));
    }

    @Test
    public void handsLeftOfTwelveReadAsTheLastHourAndMinutes() {
        ClockActivity activity = openClock();
        TextView digits = activity.findViewById(R.id.digittext);
        // The hour hand at 12 reads as 12, not 00. The minute hand at 270°, left of twelve, reads
        // 45. The 11 o'clock hour hand at 335° reads 11.
        dial(activity, 12, 45);
        assertEquals("12:45", digits.getText().toString());
        dial(activity, 11, 0);
        assertEquals("11:00", digits.getText().toString());
    }

    private static boolean tickerRunning() {
        // Finds the clock's ticker threads by their stack frames, since the test holds no
        // reference to them.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(ClockActivity.class.getName() + "$")
                        && frame.getClassName().endsWith("HandTicker")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void leavingTheClockReleasesItsSoundAndStopsItsTickers() throws InterruptedException {
        ClockActivity activity = openClock();
        MediaPlayer first = activity.player;
        clock.pause().resume();
        // After pause and resume, the first player must be released; END is the shadow state after
        // release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        dial(activity, 2, 10);
        assertEquals("02:10", ((TextView) activity.findViewById(R.id.digittext)).getText().toString());

        closeClock();
        // Cleared so that @After does not destroy the activity a second time.
        clock = null;
        // The tickers stop asynchronously, so this polls for up to 100 × 20 ms = 2 s before
        // failing.
        for (int wait = 0; wait < 100 && tickerRunning(); wait++) {
            Thread.sleep(20);
        }
        assertFalse(tickerRunning());
    }

    @Test
    public void dialingTheStoredTimeOpensTheVault() {
        storeLock("10:40");
        ClockActivity activity = openClock();
        pressSet(activity);
        dial(activity, 9, 5);
        pressSet(activity);
        // A wrong time shows the mismatch toast and keeps fram_sec visible.
        assertEquals("Password  not matched", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fram_sec).getVisibility());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        String before = format.format(new Date());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        String shown = ((TextView) activity.findViewById(R.id.digittext)).getText().toString();
        // The clock goes back to showing the current time; either side of a minute boundary is
        // accepted.
        assertTrue(shown, shown.equals(before) || shown.equals(format.format(new Date())));
        assertNull(shadowOf(activity).getNextStartedActivity());
        Calendar now = Calendar.getInstance();
        // Calendar.HOUR runs 0–11. The hour hand moves 30° per hour plus 0.5° per minute, so 9:20
        // gives 280°.
        assertShows(now.get(Calendar.HOUR) * 30 + now.get(Calendar.MINUTE) * 0.5, activity.findViewById(R.id.img_hr));
        assertShows(now.get(Calendar.MINUTE) * 6, activity.findViewById(R.id.img_minute));

        // Set must be pressed again before another attempt counts.
        pressSet(activity);
        dial(activity, 10, 40);
        pressSet(activity);
        assertOpened(activity, LockScreenActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recoveryAnswerLetsTheLockBeSetAnew() {
        storeLock("10:40");
        LockPrefs.saveQuestion(app, "First pet?");
        LockPrefs.saveAnswer(app, "Rex");
        tap(openClock(), "Forgot time?");
        assertOpened(clock.get(), RecoveryActivity.class);
        // Robolectric only records the intent, so the started activity is built by hand.
        RecoveryActivity recovery = Robolectric.buildActivity(RecoveryActivity.class).setup().get();
        assertEquals("First pet?", ((TextView) recovery.findViewById(R.id.tv_qus)).getText().toString());
        tap(recovery, "Reset");
        assertEquals("Please Enter Answer", ShadowToast.getTextOfLatestToast());
        ((EditText) recovery.findViewById(R.id.edt_ans)).setText("rex");
        tap(recovery, "Reset");
        assertEquals("Wrong Answer", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recovery).getNextStartedActivity());

        ((EditText) recovery.findViewById(R.id.edt_ans)).setText("Rex");
        tap(recovery, "Reset");
        assertOpened(recovery, PasswordSetupActivity.class);
        PasswordSetupActivity reset = Robolectric.buildActivity(PasswordSetupActivity.class).setup().get();
        // Password setup goes straight on to the clock and finishes itself.
        assertOpened(reset, ClockActivity.class);
        assertTrue(reset.isFinishing());

        setLock(openClock(), 7, 30);
        // The new time replaces the stored 10:40.
        assertEquals("07:30", LockPrefs.getLock(app, null));
        ClockActivity activity = openClock();
        pressSet(activity);
        dial(activity, 7, 30);
        pressSet(activity);
        assertOpened(activity, LockScreenActivity.class);
    }

    @Test
    public void vaultHomeOpensPhotoAndVideoAlbums() {
        LockScreenActivity home = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        tap(home, "Photos");
        assertOpened(home, AlbumListActivity.class);
        tap(home, "Videos");
        assertOpened(home, VideoAlbumListActivity.class);
    }
}
