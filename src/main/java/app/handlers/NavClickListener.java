/*
 * Dispatches clicks from several screens by kind. Kinds 0 and 2 and the default forward to static
 * handlers; kind 1 stops the first activity's timer and starts MainActivity.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.belrera.startup.BrowserActivity;
import com.belrera.startup.FirstActivity;
import com.belrera.startup.ConfigRequestCallback;
import com.belrera.startup.MainActivity;
import com.belrera.startup.SearchActivity;
import com.belrera.xkrjk.fragment.FourFragment;

/**
 * 多个匿名点击监听器合并：
 * kind 0 -> BrowserActivity.hideSwitchLayout(v)
 * kind 1 -> ConfigRequestCallback timer.cancel + MainActivity
 * kind 2 -> SearchActivity.onSearchTextClick(v)
 * 其他 -> FourFragment.shareConfigText(v)
 */
public final class NavClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NavClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Each kind fixes the type of target: BrowserActivity, ConfigRequestCallback, SearchActivity, or
        // FourFragment for any other value.
        switch (kind) {
            case 0:
                BrowserActivity.hideSwitchLayout(((BrowserActivity) target), v);
                break;
            case 1:
                // The activity comes from the config callback's firstActivity field, not from
                // target itself.
                FirstActivity activity = ((ConfigRequestCallback) target).firstActivity;
                // The timer is cancelled before MainActivity starts, so it cannot fire its
                // scheduled work after this click has already moved on.
                activity.timer.cancel();
                activity.startActivity(new Intent(activity.context, MainActivity.class));
                break;
            case 2:
                SearchActivity.onSearchTextClick(((SearchActivity) target), v);
                break;
            default:
                // Any kind other than 0, 1 or 2 arrives here, so target must then be a
                // FourFragment.
                FourFragment.shareConfigText(((FourFragment) target), v);
                break;
        }
    }
}
