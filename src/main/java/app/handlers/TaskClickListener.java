/*
 * Forwards a click to TaskActivity.searchClick when kind is 0 and to FourFragment.openItemFourUrl
 * for every other kind, casting target to match.
 */
package app.handlers;

import android.view.View;

import com.belrera.startup.TaskActivity;
import com.belrera.xkrjk.fragment.FourFragment;

/**
 * kind 0: TaskActivity.searchClick   -> target = TaskActivity
 * 其他: FourFragment.openItemFourUrl -> target = FourFragment
 */
public final class TaskClickListener implements View.OnClickListener {
    /**
     * Only 0 is tested, so any other value requires target to be a FourFragment.
     */
    public final int kind;
    public final Object target;

    public TaskClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                TaskActivity.searchClick((TaskActivity) target, v);
                break;
            default:
                FourFragment.openItemFourUrl((FourFragment) target, v);
                break;
        }
    }
}
