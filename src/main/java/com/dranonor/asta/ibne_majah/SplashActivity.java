/*
 * Shows the launch screen and then moves to the home screen. initComponents makes the window full
 * screen, hides the logo and starts a fade-in after 500 ms. When the animation ends,
 * onAnimationEnd waits another 1000 ms before opening HomeActivity and finishing this screen. Back
 * presses are ignored, so that sequence is the only way out. The settings screen also restarts the
 * app through here.
 */
package com.dranonor.asta.ibne_majah;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.dranonor.asta.ibne_majah.base.BaseScreenActivity;

public class SplashActivity extends BaseScreenActivity
        implements Animation.AnimationListener {

    private AppCompatImageView logoView;

    /**
     * Empty on purpose: it keeps back from leaving before the timed hand-off.
     */
    @Override
    public void onBackPressed() {
    }

    private void startLogoAnimation(Animation fadeInAnimation) {
        logoView.setVisibility(View.VISIBLE);
        logoView.startAnimation(fadeInAnimation);
    }

    private void openHomeScreen() {
        openActivity(HomeActivity.class);
        // Finishing here keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews() {
        logoView = findViewById(R.id.ivSplashIcon);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initComponents() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hidden until the delayed fade-in makes it visible. This avoids showing the logo before
        // the animation starts.
        logoView.setVisibility(View.GONE);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(this);

        new Handler().postDelayed(() ->
                startLogoAnimation(fadeInAnimation), 500);
    }

    /**
     * Fade In Animation Listener
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The home screen opens 1000 ms after the fade-in ends, which is at least 1.5 s after
        // initComponents plus the animation's length.
        new Handler().postDelayed(() ->
                openHomeScreen(), 1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
