/*
 * Shows keyword search results as a two-column staggered grid. A refresh resets the page to 1 and
 * loads a URL built from the keyword and page into an off-screen HtmlWebView. The page's HTML
 * comes back through a callback to onSearchResult, which cuts out the result block, splits it into
 * entries, pulls three fields from each into a map and installs a fresh adapter. lazyLoad starts
 * the first refresh, so onInitView must already have created the web view and set the listener.
 */
package com.belrera.xkrjk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.belrera.xkrjk.adapter.HcWallAdapter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.FragmentWallBinding;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.JsonParseException;
import util.PopupUtil;
import web.HtmlWebView;

public class HcWallFragment extends BaseFragment<FragmentWallBinding> {
    /**
     * Reused for every result and cleared first, so each refresh replaces the grid instead of
     * appending to it.
     */
    private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> listmap1 = new ArrayList<>();
    private HtmlWebView webView;
    private int page = 1;
    private String keyword;

    // The system re-creates a fragment through this constructor; its host then shows a new one.
    public HcWallFragment() {
        // keyword stays null here, and string concatenation then puts the text "null" into the
        // search URL.
        this(null);
    }

    public HcWallFragment(String key) {
        this.keyword = key;
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentWallBinding binding, FragmentActivity activity) {
        webView = new HtmlWebView(context);
        // Keeps up to 9999 item views off-screen, so scrolling back does not rebind them.
        binding.rv.setItemViewCacheSize(9999);
        binding.srl.setOnRefreshListener(refreshLayout -> {
            page = 1;
            // The URL is the keyword and the page number joined by fixed parts.
            webView.loadUrl(stringDecrypt("", 89) + keyword + stringDecrypt("", 89) + page + stringDecrypt("", 89));
        });
        webView.setHtmlCallback(html -> onSearchResult(binding, html));
    }

    @Override
    public void lazyLoad() {
        // Triggers the refresh listener, which issues the first load.
        binding.srl.autoRefresh();
    }

    // Decodes a hex-encoded string whose bytes are XOR-chained with the given key.
    public static String stringDecrypt(String content, int password) {
        try {
            int len = content.length() / 2;
            char[] chars = content.toCharArray();
            byte[] bs = new byte[len];
            for (int i = 0; i < len; i++) {
                bs[i] = (byte) ((("").indexOf(chars[2 * i]) << 4) | ("").indexOf(chars[2 * i + 1]));
            }
            byte k = (byte) (password ^ 0x2a);
            bs[0] = (byte) (bs[0] ^ 'T');
            for (int i = 1; i < len; i++) {
                bs[i] = (byte) (bs[i] ^ bs[i - 1] ^ k);
            }
            return new String(bs, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private boolean onSearchResult(FragmentWallBinding binding,String html){
        if (TextUtils.isEmpty(html)) {
            // Empty HTML is reported as a failed refresh, and the current grid stays.
            binding.srl.finishRefresh(false);
        } else {
            binding.srl.finishRefresh(true);
            String[] split;
            try {
                listmap.clear();
                html = PopupUtil.extract(html, stringDecrypt("", 89), "");
                split = html.split(stringDecrypt("", 89));
                // split returns an empty array when the text consists only of separators, so no
                // entries are added.
                if (split.length != 0) {
                    for (String s : split) {
                        HashMap<String, Object> map = new HashMap<>();
                        // Each of the three fields is the text between a pair of markers in one
                        // entry.
                        map.put(stringDecrypt("", 89), PopupUtil.extract(s, stringDecrypt("", 89), stringDecrypt("", 89)));
                        map.put(stringDecrypt("", 89), PopupUtil.extract(s, stringDecrypt("", 89), stringDecrypt("", 89)));
                        map.put(stringDecrypt("", 89), PopupUtil.extract(s, stringDecrypt("", 89), stringDecrypt("", 89)));
                        listmap.add(map);
                    }
                }

                TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());

                // A new adapter and layout manager are built on each result rather than the old
                // adapter being updated.
                BaseAdapter<HashMap<String, Object>> adapter = new HcWallAdapter(listmap);
                adapter.setOnItemClickListener(HcWallFragment::onItemBind);
                StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                // With GAP_HANDLING_NONE, items are not moved between columns to close gaps.
                mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                binding.rv.setLayoutManager(mLayoutManager);
                binding.rv.setItemAnimator(new DefaultItemAnimator());
                binding.rv.setAdapter(adapter);
            } catch (JsonParseException | NullPointerException e) {
                // A parse error stops the rebuild, yet the refresh was already reported as
                // successful.
                e.printStackTrace();
            }
        }
        return true;

    }

    private static void onItemBind(View view, HashMap data,int position) {

    }

}
