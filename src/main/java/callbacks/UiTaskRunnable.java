package callbacks;

import android.view.View;

import com.belrera.startup.databinding.FragmentAppListBinding;

/**
 * kind 0: the app list's request failed; ends the refresh and shows the retry layout in place of
 * the list. It is the only kind that is built.
 */
public final class UiTaskRunnable implements Runnable {
    public final int kind;
    public final Object binding;

    public UiTaskRunnable(int kind, Object binding) {
        this.kind = kind;
        this.binding = binding;
    }

    @Override
    public final void run() {
        FragmentAppListBinding appList = (FragmentAppListBinding) binding;
        appList.srl.finishRefresh(false);
        appList.rv.setVisibility(View.GONE);
        appList.layout.setVisibility(View.VISIBLE);
    }
}
