/*
 * Bundles item-click, load-more and refresh listeners, and each one forwards to a static method
 * with owner and data cast to that method's types. Item clicks go to DownActivity. Load-more goes
 * to AppListFragment when kind is 1 and to StickerFragment otherwise, and refresh always goes to
 * AppListFragment.
 */
package app.handlers;

import android.view.View;

import com.belrera.startup.DownActivity;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.FragmentAppListBinding;
import com.belrera.startup.databinding.FragmentWallBinding;
import com.belrera.xkrjk.fragment.AppListFragment;
import com.belrera.xkrjk.fragment.StickerFragment;
import com.belrera.xkrjk.fragment.WallFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 多合一监听器：
 * onItemClick -> DownActivity.onClearTasksSelected(view, map, pos)
 * onLoadMore: kind 1 -> AppListFragment.loadMore，其他 -> StickerFragment.refreshStickers
 * onRefresh -> AppListFragment.refresh
 */
public final class ListCallbackHandler implements BaseAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Read only by onLoadMore; item clicks and refresh ignore it.
     */
    public final int kind;
    /**
     * The types of owner and data depend on the callback. Item clicks use DownActivity with
     * String[], load-more uses AppListFragment or StickerFragment with a binding, and refresh uses
     * AppListFragment with FragmentAppListBinding.
     */
    public final Object owner;
    /**
     * Passed to every handler along with owner, so its runtime type must match whatever the
     * invoked callback casts it to.
     */
    public final Object data;

    public ListCallbackHandler(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onItemClick(View view, Object item, int position) {
        // data is cast to String[] and passed together with the clicked map and position.
        DownActivity.onClearTasksSelected(((DownActivity) owner), ((String[]) data), view, (HashMap) item, position);
    }

    @Override
    public final void onLoadMore(RefreshLayout layout) {
        switch (kind) {
            case 1:
                AppListFragment.loadMore((AppListFragment) owner, ((FragmentAppListBinding) data), layout);
                break;
            // Every kind other than 1 lands here, so such an instance must hold a StickerFragment
            // and a FragmentWallBinding.
            default:
                StickerFragment.refreshStickers((StickerFragment) owner, ((FragmentWallBinding) data), layout);
                break;
        }
    }

    @Override
    public final void onRefresh(RefreshLayout event) {
        // Casts the general RefreshLayout to SmartRefreshLayout, so the event must come from that
        // implementation or the cast throws.
        AppListFragment.refresh((AppListFragment) owner, (FragmentAppListBinding) data, (SmartRefreshLayout) event);
    }
}
