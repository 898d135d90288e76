/*
 * Sends a refresh layout's load-more event to MusicOneFragment.handleLoadMore, with the fragment
 * and view binding stored at construction and the layout that fired it.
 */
package listeners;

import com.belrera.startup.databinding.FragmentMusicOneBinding;
import com.belrera.xkrjk.fragment.MusicOneFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * kind 0 -> MusicOneFragment.handleLoadMore, the only kind that is built.
 */
public final class LoadMoreListener implements OnLoadMoreListener {
    public final int kind;
    public final Object owner;
    public final Object binding;

    public LoadMoreListener(Object owner, Object binding, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.binding = binding;
    }

    @Override
    public final void onLoadMore(RefreshLayout layout) {
        // Owner and binding are cast back on every call, so a wrong type fails only here; kind is
        // not read.
        MusicOneFragment.handleLoadMore((MusicOneFragment) owner, (FragmentMusicOneBinding) binding, layout);
    }
}
