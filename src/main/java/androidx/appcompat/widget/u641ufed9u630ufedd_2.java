package androidx.appcompat.widget;

import android.content.Intent;

import com.belrera.startup.FirstActivity;
import com.belrera.startup.MainActivity;

/**
 * kind 1: one second of FirstActivity's countdown, run on the main thread by its timer task. The
 * button shows the seconds left; at zero the timer stops and MainActivity opens, as a click on the
 * button does. It is the only kind that is built.
 */
public final class u641ufed9u630ufedd_2 implements Runnable {
    public final int kind;
    public final Object target;

    public u641ufed9u630ufedd_2(int kind, Object target) {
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
