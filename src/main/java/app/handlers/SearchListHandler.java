/*
 * Bundles item-click, load-more and refresh listeners that pass owner and a second object to
 * static handlers. Load-more and refresh both call the same HlxAppFragment method, so scrolling to
 * the end and pulling down trigger the same work. Item clicks instead go to the search activity
 * together with a switch-list adapter.
 */
package app.handlers;

import android.view.View;

import com.belrera.startup.SearchActivity;
import com.belrera.xkrjk.adapter.SwitchListAdapter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.FragmentMusicTwoBinding;
import com.belrera.xkrjk.fragment.HlxAppFragment;
import com.belrera.xkrjk.fragment.MusicTwoFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * onItemClick -> SearchActivity.handleSwitchItemClick
 * onLoadMore -> HlxAppFragment.runLoadMore
 * onRefresh -> HlxAppFragment.runLoadMore
 */
public final class SearchListHandler implements BaseAdapter.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * owner is a SearchActivity or HlxAppFragment depending on the callback.
     * With no kind field, one instance fits only one role.
     */
    public final Object owner;
    /**
     * Holds a SwitchListAdapter for item clicks or a FragmentMusicTwoBinding for the loading
     * callbacks.
     */
    public final Object adapter;

    public SearchListHandler(Object owner, Object adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onLoadMore(RefreshLayout layout) {
        HlxAppFragment.runLoadMore((HlxAppFragment) owner, (FragmentMusicTwoBinding) adapter, layout);
    }


    @Override
    @SuppressWarnings("unchecked")
    public final void onItemClick(View view, Object item, int position) {
        // Requires a SearchActivity owner and an adapter, so an instance built for loading must
        // not be registered for item clicks.
        SearchActivity.handleSwitchItemClick((SearchActivity) owner, (SwitchListAdapter) adapter, view, (HashMap) item, position);
    }

    @Override
    public final void onRefresh(RefreshLayout event) {
        // Refresh reuses runLoadMore with the same owner and binding as onLoadMore, passing the
        // refresh event in place of the load-more layout.
        HlxAppFragment.runLoadMore((HlxAppFragment) owner, (FragmentMusicTwoBinding) adapter, event);
    }
}
