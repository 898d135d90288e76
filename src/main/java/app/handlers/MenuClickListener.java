/*
 * Routes a menu or back click to one of four static handlers based on kind, casting target to the
 * owner type each handler takes.
 */
package app.handlers;

import android.view.View;

import com.belrera.startup.AaaActivity;
import com.belrera.startup.DownActivity;
import com.belrera.startup.SearchAppActivity;
import com.belrera.startup.databinding.FragmentAppListBinding;
import com.belrera.xkrjk.fragment.AppListFragment;

/**
 * 多合一监听器：
 * kind 0 -> AaaActivity.handleBackClick(view)
 * kind 1 -> DownActivity.showSwitchLayout(view)
 * kind 2 -> SearchAppActivity.handleBackClick(view)
 * 其他 -> AppListFragment.retry(view) (target = FragmentAppListBinding)
 */
public final class MenuClickListener implements View.OnClickListener {
    /**
     * Values 0 to 2 select an activity handler. Every other value selects the retry path, where
     * target must be the list binding.
     */
    public final int kind;
    public final Object target;

    public MenuClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // If kind and the target type do not match, ClassCastException is thrown when the
                // view is clicked, not when the listener is constructed.
                AaaActivity.handleBackClick(((AaaActivity) target), v);
                break;
            case 1:
                DownActivity.showSwitchLayout(((DownActivity) target), v);
                break;
            case 2:
                SearchAppActivity.handleBackClick(((SearchAppActivity) target), v);
                break;
            default:
                // retry receives only the binding, with no fragment instance.
                AppListFragment.retry((FragmentAppListBinding) target, v);
                break;
        }
    }
}
