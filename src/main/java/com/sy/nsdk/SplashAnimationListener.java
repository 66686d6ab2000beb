/*
 * Animation listener for NSdkSplashActivity: when the splash animation ends, it calls
 * startGameActivity on that activity, and start and repeat events are ignored.
 */
package com.sy.nsdk;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {

    final NSdkSplashActivity activity;

    SplashAnimationListener(NSdkSplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.startGameActivity();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
