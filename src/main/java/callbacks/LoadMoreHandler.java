/*
 * Relays load-more events to AppListFragment.loadMore by casting the stored owner and binding back
 * to their types; kind is kept, but every call takes the same path.
 */
package callbacks;

import com.belrera.startup.databinding.FragmentAppListBinding;
import com.belrera.xkrjk.fragment.AppListFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * kind 0 -> AppListFragment.loadMore, the only kind that is built.
 */
public final class LoadMoreHandler implements OnLoadMoreListener {
    public final int kind;
    public final Object owner;
    public final Object binding;

    /**
     * The parameter order (owner, binding, kind) differs from the field order, so callers must
     * pass kind last.
     */
    public LoadMoreHandler(Object owner, Object binding, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.binding = binding;
    }

    @Override
    public final void onLoadMore(RefreshLayout layout) {
        AppListFragment.loadMore((AppListFragment) owner, (FragmentAppListBinding) binding, layout);
    }
}
