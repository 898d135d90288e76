/*
 * Works as an item-click listener for a music list fragment and as the tab strategy for the search
 * screen's second tab. On a click it shows a loading popup on the fragment's activity and builds a
 * request URL from one field of the clicked map. It then enqueues the request with a
 * MusicOneCallback that wraps the same refresh callback.
 */
package app.handlers;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.belrera.startup.SearchActivity;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.xkrjk.fragment.MusicOneCallback;
import com.belrera.xkrjk.fragment.MusicOneFragment;
import com.belrera.xkrjk.fragment.MusicRefreshCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;

import net.HttpRequest;
import util.PopupUtil;

/**
 * onItemClick: MusicOneFragment 列表项点击后显示加载并发起请求
 * onConfigureTab: SearchActivity.setSecondTabTitle
 */
public final class ItemClickHandler implements BaseAdapter.OnItemClickListener, TabLayoutMediator.TabConfigurationStrategy {
    /**
     * owner is cast differently per callback: to MusicRefreshCallback in onItemClick and to
     * SearchActivity in onConfigureTab. Each instance can serve only one of these roles.
     */
    public final Object owner;

    public ItemClickHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(View view, Object data, int position) {
        // Throws ClassCastException if this instance was built with a SearchActivity owner.
        MusicRefreshCallback listener = (MusicRefreshCallback) owner;
        HashMap item = (HashMap) data;
        MusicOneFragment fragment = listener.fragment;
        FragmentActivity context = fragment.context;
        PopupUtil.showLoading(context);
        HttpRequest request = new HttpRequest();
        // The URL is a decoded prefix, then the PopupUtil.extract result for one item field, then
        // a decoded suffix. String.valueOf turns a missing field into the text "null" before
        // extraction.
        request.url = MusicRefreshCallback.decodeRefreshField("0d0814105e01145657510a160c55591955551f060b490e480e131d1f1d02484808151d1a131c1d1a1b1e1c0a0548460c120e1e3e394d") +
                PopupUtil.extract(String.valueOf(item.get(MusicRefreshCallback.decodeRefreshField("280c120e1e050f19"))), MusicRefreshCallback.decodeRefreshField("280c120e1e08"), "") +
                MusicRefreshCallback.decodeRefreshField("435a081410173433010115125a18034003002c394d111b464410144747080d18494008081440135b581113440a5b121610124848491e171247");
        // The new callback receives the same listener, which gives the response handling access to
        // the same fragment.
        request.build().enqueue(new MusicOneCallback(listener));
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Requires a SearchActivity owner, so an instance used for item clicks cannot also serve
        // here.
        SearchActivity.setSecondTabTitle((SearchActivity) owner, tab, position);
    }
}
