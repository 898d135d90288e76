package com.belrera.startup;

import android.content.Intent;

/**
 * kind 1: one second of FirstActivity's countdown, run on the main thread by its timer task. The
 * button shows the seconds left; at zero the timer stops and MainActivity opens, as a click on the
 * button does. It is the only kind that is built.
 */
public final class CountdownRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CountdownRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        FirstActivity activity = (FirstActivity) target;
        activity.duration--;
        activity.binding.materialbutton1.setText(String.valueOf(activity.duration));
        if (activity.duration <= 0) {
            activity.timer.cancel();
            activity.startActivity(new Intent(activity.context, MainActivity.class));
        }
    }
}
