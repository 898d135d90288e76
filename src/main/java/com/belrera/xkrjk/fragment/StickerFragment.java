/*
 * Shows a two-column staggered grid of stickers for one category, fetched page by page from a
 * remote endpoint. lazyLoad starts the pull-to-refresh widget, and its listener from onInitView
 * calls refreshStickers. That resets the offset, downloads the first page, and installs a fresh
 * adapter and layout manager. Reaching the bottom fires loadMoreStickers, which moves the offset
 * forward by 100, appends the next page to the list the adapter already holds, and moves the
 * offset back if the request fails. Both paths use Gson to parse the JSON body into a list of
 * string-keyed maps.
 */
package com.belrera.xkrjk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.belrera.xkrjk.adapter.StickerAdapter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.FragmentWallBinding;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import net.HttpRequest;
import listeners.StickerItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.google.gson.reflect.TypeToken;
import util.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class StickerFragment extends BaseFragment<FragmentWallBinding> {

    /**
     * Appended to every request URL; it is null when the fragment is made through the no-argument
     * constructor.
     */
    private String category;

    private HashMap<String, Object> map = new HashMap<>();
    /**
     * Rows behind the adapter. A refresh replaces this list and builds a new adapter over it,
     * while load more appends to it in place so the existing adapter sees the new rows.
     */
    private ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
    /**
     * The page fetched by the latest load more; its size is the number of rows reported as
     * inserted.
     */
    private ArrayList<HashMap<String, Object>> listmap1 = new ArrayList<>();
    /**
     * Item offset of the last requested page, moved in steps of 100: 0 after a refresh and 100
     * after the first load more.
     */
    private int offset = 0;

    // The system re-creates a fragment through this constructor; its host then shows a new one.
    public StickerFragment() {
        this(null);
    }

    public StickerFragment(String category) {
        this.category = category;
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key.
    public static String stringDecrypt(String content, int key) {
        // Each pair of characters becomes one byte. The first byte is XORed with a fixed constant,
        // and each later byte with the already-decoded byte before it and the adjusted key.
        // Content shorter than two characters yields no bytes, so writing arr2[0] throws and the
        // catch returns an empty string.
        try {
            int len = content.length() / 2;
            char[] arr1 = content.toCharArray();
            byte[] arr2 = new byte[len];
            for (int i = 0; i < len; i++) {
                int quot = i * 2;
                arr2[i] = (byte) (("".indexOf(arr1[quot]) << 4 | "".indexOf(arr1[quot + 1])));
            }
            int newKey = key ^ 0x54;
            arr2[0] = (byte) (arr2[0] ^ 0x20);
            for (int i = 1; i < len; i++) {
                arr2[i] = (byte) (arr2[i] ^ arr2[i - 1] ^ newKey);
            }
            return new String(arr2, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void refreshStickers(FragmentWallBinding binding, RefreshLayout srl) {
        offset = 0;
        HttpRequest request = new HttpRequest();
        // The URL carries the page offset and the category between decoded fixed parts.
        request.url = stringDecrypt("", 7) + offset + stringDecrypt("", 7) + category;
        request.addParam(stringDecrypt("", 7), stringDecrypt("", 7));
        request.build().enqueue(new ResponseCallback(1) {


            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSuccess(int code, Object data) {
                String d = (String) data;
                // The refresh indicator is stopped before parsing, so it stops even when the body
                // cannot be parsed.
                binding.srl.finishRefresh(true);
                try {
                    // A JsonParseException or NullPointerException thrown here or below is only
                    // logged, and the grid keeps the adapter it already had.
                    listmap = new Gson().fromJson(d, new TypeToken<ArrayList<HashMap<String, Object>>>() {
                    }.getType());
                    TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());

                    BaseAdapter adapter = new StickerAdapter(listmap);
                    adapter.setOnItemClickListener(new StickerItemClickListener(0));
                    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    // GAP_HANDLING_NONE stops the layout from moving items between columns to
                    // close gaps.
                    staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                    // Old listeners are removed first so repeated refreshes do not stack one
                    // scroll listener per refresh.
                    binding.rv.clearOnScrollListeners();
                    binding.rv.addOnScrollListener(new StaggeredScrollListener(staggeredGridLayoutManager));
                    binding.rv.setLayoutManager(staggeredGridLayoutManager);
                    binding.rv.setItemAnimator(new DefaultItemAnimator());
                    binding.rv.setAdapter(adapter);
                } catch (JsonParseException | NullPointerException exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                binding.srl.finishRefresh(false);
            }
        });
    }

    private void loadMoreStickers(FragmentWallBinding binding, RefreshLayout refreshEvent) {
        // The offset is moved forward before the request so the URL asks for the next 100 items.
        // onFailure subtracts it again, so a retry asks for the same page.
        offset += 100;
        HttpRequest request = new HttpRequest();
        request.url = stringDecrypt("", 7) + offset + stringDecrypt("", 7) + category;
        request.addParam(stringDecrypt("", 7), stringDecrypt("", 7));
        request.build().enqueue(new ResponseCallback(1) {


            @Override
            public void onSuccess(int code, Object data) {
                String d = (String) data;
                binding.srl.finishLoadMore(true);
                try {
                    listmap1 = new Gson().fromJson(d, new TypeToken<ArrayList<HashMap<String, Object>>>() {
                    }.getType());
                    TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());

                    // Appends into the list the current adapter was built on, so no new adapter is
                    // needed.
                    listmap.addAll(listmap1);
                    // The start index is the old size. With 100 rows and a page of 100, rows 100
                    // to 199 are reported as inserted. A null page makes addAll throw, which the
                    // catch only logs.
                    Objects.requireNonNull(binding.rv.getAdapter()).notifyItemRangeInserted(listmap.size() - listmap1.size(), listmap1.size());
                } catch (JsonParseException | NullPointerException exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                offset -= 100;
                binding.srl.finishLoadMore(false);
            }
        });
    }

    @Override
    public void lazyLoad() {
        // autoRefresh fires the refresh listener set in onInitView, so the first page loads
        // through refreshStickers.
        binding.srl.autoRefresh();
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentWallBinding binding, FragmentActivity activity) {
        // A very large view cache keeps sticker views that have scrolled off screen instead of
        // recycling and rebinding them.
        binding.rv.setItemViewCacheSize(9999);
        binding.srl.setOnRefreshListener(refreshLayout -> refreshStickers(binding, refreshLayout));
        binding.srl.setOnLoadMoreListener(refreshLayout -> loadMoreStickers(binding, refreshLayout));
    }

    /**
     * Lets other code trigger a refresh on a given fragment instance.
     */
    public static void refreshStickers(StickerFragment fragment, FragmentWallBinding binding, RefreshLayout srl) {
        fragment.refreshStickers(binding, srl);
    }
}
