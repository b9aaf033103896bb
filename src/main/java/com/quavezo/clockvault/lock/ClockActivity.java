/*
 * Lets the user set and later enter a time lock by dragging the hour and minute hands of an analog
 * clock. At rest, initClock shows the current time and starts a per-second digital refresh, and
 * two background threads animate the hands each second while the shared volatile flag rotating is
 * true. Dragging works only while rotating is false. The Set button drives the flow: on first use
 * the time is entered twice and saved through LockPrefs; afterwards one press freezes the hands at
 * 12 and the next compares the entered time with the stored lock.
 */
package com.quavezo.clockvault.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.LockScreenActivity;
import com.quavezo.clockvault.PrefStore;
import com.quavezo.clockvault.SplashActivity;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ClockActivity extends AppCompatActivity {

    private Context context;
    /**
     * False during the first setup entry and true during the confirmation entry; ACTION_UP writes
     * to firstTimeValue or repeatTime according to it.
     */
    private boolean repeatPhase = false;
    /**
     * Once a lock exists, false means the next Set press starts an entry, and true means it checks
     * enteredTime against the lock.
     */
    private boolean lockSetStarted = false;

    private ImageView secondHand, minuteHand, hourHand, setButton;
    /**
     * Read by both ticker threads and by the touch listener, hence volatile; true means the live
     * clock runs and drags are ignored.
     */
    private volatile boolean rotating = false;
    private FrameLayout secondFrame;
    /**
     * HH:mm strings built by ACTION_UP: firstTimeValue and repeatTime hold the two setup entries
     * and enteredTime the latest entry for unlocking; onResume sets all three back to 12:00.
     */
    private String firstTimeValue = "12:00";
    private String enteredTime = "12:00";
    private String repeatTime = "12:00";
    private Runnable secondTask, minuteTask;
    private Thread secondThread = null, minuteThread = null;
    ImageView adImage;
    TextView digitText;
    ImageView dialImage;
    /**
     * Main-thread handler created in initClock; the touch listener clears its queue so the
     * per-second digital refresh does not overwrite the time being dragged.
     */
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_activity_clock);
        context = this;

        // find views
        bindViews();
        // set analog clock
        initClock();
        // set done button functionality
        setupSetButton();


        // Starts crash reporting through Fabric with the Crashlytics kit.
        Fabric.with(this, new Crashlytics());

        adImage = findViewById(R.id.adclock);
        // Uses the interstitial created by SplashActivity only if that field has been set; each
        // tap on adImage tries to show it again.
        if (SplashActivity.interstitialAd != null)
            SplashActivity.interstitialAd.show();



        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SplashActivity.interstitialAd != null)
                    SplashActivity.interstitialAd.show();
            }
        });

        // Each ticker runs on its own thread until onDestroy interrupts it, and animates only
        // while rotating is true.
        secondTask = new SecondHandTicker();
        secondThread = new Thread(secondTask);
        secondThread.start();

        minuteTask = new MinuteHandTicker();
        minuteThread = new Thread(minuteTask);
        minuteThread.start();

        // With no lock saved yet, the hands go to 12 and dragging is enabled; otherwise the live
        // clock runs until Set is pressed.
        if (isFirstTime(true)) {
            rotating = false;
            resetHands();
        } else {

            rotating = true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        secondHand = findViewById(R.id.img_second);
        minuteHand = findViewById(R.id.img_minute);
        hourHand = findViewById(R.id.img_hr);
        setButton = findViewById(R.id.img_set);
        secondFrame = findViewById(R.id.fram_sec);
        digitText = findViewById(R.id.digittext);
        dialImage = findViewById(R.id.img_dial);

        // Both draggable hands share one listener, which tells them apart by view id.
        hourHand.setOnTouchListener(handTouchListener);
        minuteHand.setOnTouchListener(handTouchListener);

        // Both branches clear the first-time flag and store the same name. Only the first branch
        // also sets the second-time flag to true, which the first setup press in setupSetButton
        // then clears.
        if (new PrefStore(ClockActivity.this).getFirstTime()) {
            new PrefStore(ClockActivity.this).setFirstTime(false);
            new PrefStore(ClockActivity.this).setSecondTime(true);
            new PrefStore(ClockActivity.this).setFirstTimeName("First Time");
            dialImage.setVisibility(View.VISIBLE);
        } else {
            new PrefStore(ClockActivity.this).setFirstTime(false);
            new PrefStore(ClockActivity.this).setFirstTimeName("First Time");
            dialImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns drags on the hour and minute hands into rotations and a digital time. ACTION_DOWN
     * finds the rotation centre on screen, ACTION_MOVE turns the dragged hand to the finger's
     * angle, and ACTION_UP converts the stored rotations to HH:mm and records the result for setup
     * or unlock.
     */
    private View.OnTouchListener handTouchListener = new View.OnTouchListener() {
        private double centerX;
        private double centerY;
        // Hand rotations in degrees, carried from one event of a drag to the next.
        double hr, mr;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final ImageView view = (ImageView) v;

            // Consuming the event while rotating keeps the hands still while the live clock
            // controls them.
            if (rotating)
                return true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // save the center of the minute hand on screen

                    ClockActivity.this.dialImage.setVisibility(View.VISIBLE);
                    // The centre x is the parent's x, plus the hand's x within the parent, plus
                    // half the hand's width; the minute hand's centre is used for either hand.
                    centerX = ((View) minuteHand.getParent()).getX() + minuteHand.getX() + minuteHand.getWidth() / 2f;
                    int statusBarHeight = 0;
                    // getRawY is in screen coordinates, so the status bar height is looked up by
                    // resource name and added to centerY; it stays 0 if the resource is absent.
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    }
                    centerY = ((View) minuteHand.getParent()).getY() + minuteHand.getY() + statusBarHeight + minuteHand.getHeight() / 2f;
                    // A drag goes on from where the hands stand, so a reset to 12 also resets both.
                    hr = hourHand.getRotation();
                    mr = minuteHand.getRotation();
                    break;

                case MotionEvent.ACTION_UP:


                    // mr and hr are the hands' rotations, taken at ACTION_DOWN and set by
                    // ACTION_MOVE, in degrees clockwise from 12, ranging -90 to under 270. A minute
                    // is 6° and an hour 30°. Example: mr = -30 gives round(-5) = -5, wrapped to
                    // 55; hr = 95 gives floor(3.17) = 3. Hands at 12 give 12:00.
                    int min = (int) Math.round(mr / 6);
                    int hour = (int) Math.floor(hr / 30);

                    if (min < 0) {
                        min = 60 + min;
                    }

                    if (hour < 0) {

                        hour = 12 + hour;
                    }

                    // show 12 instead of 0 on the digital clock
                    if (hour == 0) {
                        hour = 12;
                    }

                    // %02d pads to two digits, so hour 3 and minute 5 give 03:05.
                    String hourText = String.format("%02d", hour);
                    String minuteText = String.format("%02d", min);

                    ClockActivity.this.digitText.setText(hourText + ":" + minuteText);
                    // Stops the digital refresh so the dragged time stays on screen until
                    // initClock posts a new refresh.
                    handler.removeCallbacksAndMessages(null);

                    // Both branches leave the finger flag false; only when it was already false is
                    // the dial made visible again.
                    if (new PrefStore(ClockActivity.this).getFinger()) {
                        new PrefStore(ClockActivity.this).setFinger(false);
                    } else {
                        new PrefStore(ClockActivity.this).setFinger(false);
                        ClockActivity.this.dialImage.setVisibility(View.VISIBLE);
                    }

                    // During the repeat phase the entry goes to repeatTime, otherwise to
                    // firstTimeValue; enteredTime always receives it for the unlock check.
                    if (repeatPhase) {
                        repeatTime = hourText + ":" + minuteText;
                    } else {
                        firstTimeValue = hourText + ":" + minuteText;
                    }
                    enteredTime = hourText + ":" + minuteText;
                    break;


                case MotionEvent.ACTION_MOVE:

                    ClockActivity.this.dialImage.setVisibility(View.VISIBLE);
                    double rawX = event.getRawX();
                    double rawY = event.getRawY();


                    // Finger angle around the centre in degrees, from atan2 measured from 3
                    // o'clock and growing clockwise because screen y points down, ranging -180 to
                    // 180. Adding 90 makes 12 o'clock zero: a finger straight above gives -90 + 90
                    // = 0, and one to the left gives 180 + 90 = 270.
                    double angle = Math.atan2(rawY - centerY, rawX - centerX) * 180d / Math.PI;


                    // The digital text during a move uses hr and mr as they were before this event
                    // updates them, converted the same way as in ACTION_UP.
                    int shownMinute = (int) Math.round(mr / 6);
                    int shownHour = (int) Math.floor(hr / 30);

                    if (shownMinute < 0) {
                        shownMinute = 60 + shownMinute;

                    }


                    if (shownHour < 0) {

                        shownHour = 12 + shownHour;

                    }


                    // show 12 instead of 0 on the digital clock
                    if (shownHour == 0) {
                        shownHour = 12;
                    }

                    String shownHourText = String.format("%02d", shownHour);
                    String shownMinuteText = String.format("%02d", shownMinute);

                    ClockActivity.this.digitText.setText(shownHourText + ":" + shownMinuteText);


                    handler.removeCallbacksAndMessages(null);
                    // player plays the number-change sound on move events; it is created in
                    // onResume and released in onPause.
                    if (view.getId() == R.id.img_hr) {
                        hourHand.setRotation((float) angle + 90);
                        player.start();


                    } else {
                        minuteHand.setRotation((float) angle + 90);
                        player.start();

                    }

                    if (view.getId() == R.id.img_hr) {
                        player.start();
                        // hr and mr keep the new rotation because ACTION_UP has no angle of its
                        // own and converts the last values stored here.
                        hr = (angle + 90);
                        hourHand.postInvalidate();
                        hourHand.requestLayout();

                    } else {
                        player.start();
                        mr = (angle + 90);
                        minuteHand.postInvalidate();
                        minuteHand.requestLayout();
                    }


                    break;
            }
            return true;
        }
    };





    /**
     * Wires the Set button, which runs first-time setup while isFirstTime is true and the unlock
     * check once a lock has been saved.
     */
    private void setupSetButton() {
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFirstTime(true)) { // lock already set: verify entered time
                    secondFrame.setVisibility(View.GONE);
                    // Toggles rotating: the first press stops the live clock so the hands can be
                    // dragged, and the second press starts it again.
                    rotating = !rotating;
                    if (!lockSetStarted) {
                        lockSetStarted = true;
                        // Hands go to 12 and enteredTime to 12:00, so an unmoved clock is checked
                        // as 12:00.
                        resetHands();
                        enteredTime = "12:00";
                    } else {
                        // The lock is an HH:mm string from LockPrefs; String.equals returns false
                        // for a null lock, so the mismatch branch runs.
                        String lock = LockPrefs.getLock(context, null);
                        if (enteredTime.equals(lock)) {
                            startActivity(new Intent(context, LockScreenActivity.class));
                            finish();
                        } else {
                            // On a mismatch the clock returns to the current time and
                            // lockSetStarted is cleared, so the next press starts a fresh entry.
                            initClock();
                            rotating = true;
                            lockSetStarted = false;
                            secondFrame.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "Password  not matched", Toast.LENGTH_SHORT).show();

                        }

                    }
                } else {   // first time setup
                    // The first setup press only marks the first entry as done and resets the
                    // hands; ACTION_UP has already stored the time in firstTimeValue.
                    if (!repeatPhase) {

                        if(new PrefStore(ClockActivity.this).getSecondTime())
                        {
                            new PrefStore(ClockActivity.this).setSecondTime(false);
                            dialImage.setVisibility(View.VISIBLE);
                        }

                        else
                        {
                            new PrefStore(ClockActivity.this).setSecondTime(false);
                            dialImage.setVisibility(View.VISIBLE);
                        }
                        repeatPhase = true;
                        Toast.makeText(context, "Repeat again", Toast.LENGTH_SHORT).show();
                        resetHands();
                    } else {
                        // Both entries must match as HH:mm strings, so 03:05 entered twice saves
                        // 03:05. Saving clears first_lock_time, so later presses take the unlock
                        // flow, and the live clock restarts.
                        if (firstTimeValue.equals(repeatTime)) {
                            saveFirstTime(false);
                            LockPrefs.saveLock(context, repeatTime);
                            Toast.makeText(context, "Password set successfully...", Toast.LENGTH_SHORT).show();
                            rotating = true;
                            initClock();
                            secondFrame.setVisibility(View.VISIBLE);

                        } else {
                            // repeatPhase stays true, so the next entry replaces only repeatTime
                            // and is compared with the same firstTimeValue.
                            resetHands();
                            Toast.makeText(context, "Time not matching", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        });
    }

    /**
     * Puts both hands at 12 and hides the second hand's frame. Zero-length rotate animations held
     * by fillAfter replace any earlier animated angle. The view rotations are set to 0 so the next
     * drag starts from there.
     */
    private void resetHands() {
        secondFrame.setVisibility(View.GONE);
        RotateAnimation mMinuteAnimation = new RotateAnimation(0,
                0,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        mMinuteAnimation.setInterpolator(new LinearInterpolator());
        mMinuteAnimation.setDuration(50);
        mMinuteAnimation.setFillAfter(true);
        minuteHand.startAnimation(mMinuteAnimation);

        RotateAnimation mHourAnimation = new RotateAnimation(0,
                0,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        mHourAnimation.setInterpolator(new LinearInterpolator());
        mHourAnimation.setDuration(50);
        mHourAnimation.setFillAfter(true);
        hourHand.startAnimation(mHourAnimation);


        minuteHand.setRotation(0);
        hourHand.setRotation(0);


        // Attaches the same listener that bindViews set.
        hourHand.setOnTouchListener(handTouchListener);
        minuteHand.setOnTouchListener(handTouchListener);
    }

    /**
     * Sets the live clock to the current time and starts the digital refresh. View rotations go to
     * 0, and each hand is placed by a zero-length rotate animation whose angle is read back from
     * prefs. The hour hand turns 30° per hour plus 0.5° per minute, so 3:20 gives 90 + 10 = 100°;
     * the minute hand turns 6° per minute.
     */
    private void initClock() {
        minuteHand.setRotation(0);
        hourHand.setRotation(0);
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR runs 0 to 11, so noon and midnight both give 0°.
        int hour = calendar.get(Calendar.HOUR);
        int minutes = calendar.get(Calendar.MINUTE);
        saveHrDegree(hour * 30 + (float) minutes * .5f);
        saveMinute(new Date().getMinutes());
        RotateAnimation mMinuteAnimation = new RotateAnimation(getMinute(0) * 6,
                getMinute(0) * 6,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        mMinuteAnimation.setInterpolator(new LinearInterpolator());
        mMinuteAnimation.setDuration(50);
        mMinuteAnimation.setFillAfter(true);
        minuteHand.startAnimation(mMinuteAnimation);

        RotateAnimation mHourAnimation = new RotateAnimation(getHrDegree(0),
                getHrDegree(0),
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        mHourAnimation.setInterpolator(new LinearInterpolator());
        mHourAnimation.setDuration(50);
        mHourAnimation.setFillAfter(true);
        hourHand.startAnimation(mHourAnimation);
        // A new handler replaces the old one on each call; the touch listener clears the queue of
        // the current one.
        handler = new Handler(getMainLooper());

        // The task reposts itself every 1000 ms, starting 10 ms after this call, and keeps running
        // until a drag clears the handler's queue.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // 24 hour format
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                String currentDateandTime = sdf.format(new Date());
                digitText.setText(currentDateandTime);
                // refresh the digital clock every second

                handler.postDelayed(this, 1000);
            }
        }, 10);
    }


    /**
     * Called from the second ticker thread and run on the UI thread. It swings the second hand
     * from the previous second to the current one at 6° each, so second 15 animates from 84° to
     * 90°, and fillAfter holds it there until the next tick.
     */
    public void doRotateSecond() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    int sec = new Date().getSeconds();

                    RotateAnimation mSecondAnimation = new RotateAnimation(
                            (sec - 1) * 6,
                            sec * 6,
                            Animation.RELATIVE_TO_SELF,
                            0.5f,
                            Animation.RELATIVE_TO_SELF,
                            0.5f);
                    mSecondAnimation.setInterpolator(new LinearInterpolator());
                    mSecondAnimation.setDuration(50);
                    mSecondAnimation.setFillAfter(true);
                    secondHand.startAnimation(mSecondAnimation);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Acts only when the wall-clock minute differs from the minute saved in prefs, so the hands
     * step once per minute change. It sets the minute hand to 6° per minute and moves the hour
     * hand 0.5° past its saved degree. The saved value wraps at 360, so 359.5 + 0.5 is stored as
     * 0.
     */
    public void doRotateMinuteAndHour() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int min = new Date().getMinutes();
                    if (min != getMinute(min)) {
                        saveMinute(min);
                        RotateAnimation mMinuteAnimation = new RotateAnimation(
                                min * 6,
                                min * 6, Animation.RELATIVE_TO_SELF,
                                0.5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f);
                        mMinuteAnimation.setInterpolator(new LinearInterpolator());
                        mMinuteAnimation.setDuration(50);
                        mMinuteAnimation.setFillAfter(true);
                        minuteHand.startAnimation(mMinuteAnimation);

                        RotateAnimation mHourAnimation = new RotateAnimation(getHrDegree(0),
                                getHrDegree(0) + .5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f);
                        mHourAnimation.setInterpolator(new LinearInterpolator());
                        mHourAnimation.setDuration(50);
                        mHourAnimation.setFillAfter(true);
                        hourHand.startAnimation(mHourAnimation);
                        float degree = getHrDegree(0) + .5f;
                        if (degree >= 360) {
                            degree = 0;
                        }
                        saveHrDegree(degree);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void saveFirstTime(boolean value) {
        SharedPreferences db = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = db.edit();
        editor.putBoolean("first_lock_time", value);
        editor.apply();
    }

    /**
     * Returns the saved first_lock_time flag, or the argument if none is saved; callers pass true
     * so a fresh install runs setup.
     */
    public boolean isFirstTime(boolean value) {
        SharedPreferences db = PreferenceManager.getDefaultSharedPreferences(context);

        return db.getBoolean("first_lock_time", value);
    }

    /**
     * Hour-hand degree, from 0 up to under 360, shared by initClock and the minute ticker.
     */
    public void saveHrDegree(float value) {
        SharedPreferences db = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = db.edit();
        editor.putFloat("degree", value);
        editor.apply();
    }

    public float getHrDegree(float value) {
        SharedPreferences db = PreferenceManager.getDefaultSharedPreferences(context);

        return db.getFloat("degree", value);
    }

    /**
     * Last minute applied to the minute hand; getMinute returns its argument when none is saved.
     */
    public void saveMinute(int value) {
        SharedPreferences db = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = db.edit();
        editor.putInt("min", value);
        editor.apply();
    }

    public int getMinute(int value) {
        SharedPreferences db = PreferenceManager.getDefaultSharedPreferences(context);

        return db.getInt("min", value);
    }


    /**
     * Loops until interrupted, calling doRotateSecond once per second while rotating is true.
     * While rotating is false, it hides the second hand on each pass without sleeping.
     */
    class SecondHandTicker implements Runnable {

        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    if (rotating) {
                        doRotateSecond();
                        // sleep for exactly 1 sec
                        Thread.sleep(1000);
                    } else {
                        secondHand.setVisibility(View.INVISIBLE);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, which sleep clears when it throws, so the loop
                    // condition ends the thread.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Same loop for the minute and hour hands, doing nothing while rotating is false.
     */
    class MinuteHandTicker implements Runnable {

        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    if (rotating) {
                        doRotateMinuteAndHour();
                        // sleep for exactly 1 sec
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Opens RecoveryActivity; it takes a View so it can be bound as a click handler.
     */
    public void mySettings(View view) {
        startActivity(new Intent(context, RecoveryActivity.class));
    }

    MediaPlayer player;

    /**
     * player is created here so it exists before any drag, and released in onPause. Resuming puts
     * setup back to the first entry with all times at 12:00, so leaving mid-setup restarts it.
     */
    @Override
    protected void onResume() {
        player = MediaPlayer.create(this, R.raw.number_change_);
        super.onResume();
        repeatPhase = false;
        firstTimeValue = "12:00";
        repeatTime = "12:00";
        enteredTime = "12:00";
    }

    @Override
    protected void onPause() {
        player.release();
        super.onPause();
    }

    /**
     * The tickers loop until interrupted, so leaving the screen stops them.
     */
    @Override
    protected void onDestroy() {
        secondThread.interrupt();
        minuteThread.interrupt();
        super.onDestroy();
    }
}
