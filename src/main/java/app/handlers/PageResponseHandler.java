/*
 * Relays a pull to refresh to HlxSqAppFragment.runRefresh by casting the stored owner and binding
 * back to the fragment and its FragmentMusicTwoBinding. A wrong type in either field fails only at
 * the first refresh, with ClassCastException.
 */
package app.handlers;

import com.belrera.startup.databinding.FragmentMusicTwoBinding;
import com.belrera.xkrjk.fragment.HlxSqAppFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * onRefresh -> HlxSqAppFragment.runRefresh
 */
public final class PageResponseHandler implements OnRefreshListener {
    public final Object owner;
    public final Object binding;

    public PageResponseHandler(Object owner, Object binding) {
        this.owner = owner;
        this.binding = binding;
    }

    @Override
    public final void onRefresh(RefreshLayout layout) {
        // The layout is cast to SmartRefreshLayout, so this listener works only on that layout
        // type.
        HlxSqAppFragment.runRefresh((HlxSqAppFragment) owner, (FragmentMusicTwoBinding) binding, (SmartRefreshLayout) layout);
    }
}
