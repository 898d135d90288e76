/*
 * Routes a pull-to-refresh gesture to MusicOneFragment.handleRefresh with the stored owner and
 * binding and the layout that fired it. onRefresh never reads kind, so every instance behaves the
 * same.
 */
package listeners;

import com.belrera.startup.databinding.FragmentMusicOneBinding;
import com.belrera.xkrjk.fragment.MusicOneFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * kind 0 -> MusicOneFragment.handleRefresh, the only kind that is built.
 */
public final class RefreshListener implements OnRefreshListener {
    public final int kind;
    public final Object owner;
    public final Object binding;

    public RefreshListener(Object owner, Object binding, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.binding = binding;
    }

    @Override
    public final void onRefresh(RefreshLayout layout) {
        // The casts throw ClassCastException unless owner, binding and layout are that fragment,
        // its binding and a SmartRefreshLayout.
        MusicOneFragment.handleRefresh((MusicOneFragment) owner, (FragmentMusicOneBinding) binding, (SmartRefreshLayout) layout);
    }
}
