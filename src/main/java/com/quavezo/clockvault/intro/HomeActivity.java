/*
 * Four-slide intro built on the AppIntro library. Both done and skip open ClockActivity and then
 * finish, so the intro does not stay behind it on the back stack.
 */
package com.quavezo.clockvault.intro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.github.paolorotolo.appintro.AppIntro;
import com.quavezo.clockvault.R;
import com.quavezo.clockvault.lock.ClockActivity;

public class HomeActivity extends AppIntro {

    @Override
    public void onDonePressed() {
        Intent intent = new Intent(getApplicationContext(), ClockActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void init(Bundle bundle) {
        // Each slide is an IntroSlideFragment that inflates one of the four intro layouts.
        addSlide(IntroSlideFragment.newInstance(R.layout.app_intro1));
        addSlide(IntroSlideFragment.newInstance(R.layout.app_intro2));
        addSlide(IntroSlideFragment.newInstance(R.layout.app_intro3));
        addSlide(IntroSlideFragment.newInstance(R.layout.app_intro4));

        // The status bar and skip button are hidden, and slides change with a depth transition.
        showStatusBar(false);
        showSkipButton(false);
        setDepthAnimation();
    }

    @Override
    public void onSkipPressed() {
        // Skip shows a short toast, then takes the same path as done.
        Toast.makeText(getApplicationContext(), getString(R.string.app_intro_skip), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getApplicationContext(), ClockActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public void onSlideChanged() {

    }

    @Override
    public void onNextPressed() {

    }
}
