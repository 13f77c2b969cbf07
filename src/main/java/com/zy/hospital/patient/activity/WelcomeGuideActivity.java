/*
 * Defines the three-page welcome guide that LoadingActivity opens on first launch with its
 * WELCOME_GUIDE request code. The result it returns there decides whether startup finishes or
 * moves on to MainActivity. Each page builds a fresh fragment, in the order first, second, then
 * done.
 */
package com.zy.hospital.patient.activity;

import android.support.v4.app.Fragment;

import com.stephentuso.welcome.FragmentWelcomePage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;
import com.zy.hospital.patient.fragments.WelcomeDoneFragment;
import com.zy.hospital.patient.fragments.WelcomeFirstFragment;
import com.zy.hospital.patient.fragments.WelcomeSecondFragment;

public class WelcomeGuideActivity extends WelcomeActivity {

    @Override
    protected WelcomeConfiguration configuration() {
        // Swiping, skipping and the default bottom bar are all turned off, so leaving the guide
        // normally depends on the done fragment's custom button.
        return new WelcomeConfiguration.Builder(this)
                .defaultBackgroundColor(android.R.color.white)
                .swipeToDismiss(false)
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new WelcomeFirstFragment();
                    }
                })
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new WelcomeSecondFragment();
                    }
                })
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        return new WelcomeDoneFragment();
                    }
                })
                .bottomLayout(WelcomeConfiguration.BottomLayout.NONE)
                .useCustomDoneButton(true)
                .canSkip(false)
                .build();
    }
}
