/*
 * Loads a list of app cards, sub-folders and apps for one list URL, which is stored in str, and
 * opens the matching screen when a row is tapped. A refresh clears the shared lists, seeds them
 * with the top cards and fetches the page with GET. It cuts form fields and folder entries out of
 * the HTML by text between start and end markers, then POSTs those fields to an address built from
 * part of str. Load-more reuses the saved fields with page raised by one, so it needs a refresh
 * that already filled them. The public static methods forward to the private ones so the listener
 * classes that onInitView wires up can reach them.
 */
package com.belrera.xkrjk.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import androidx.fragment.app.FragmentActivity;

import com.belrera.startup.AppDetailsActivity;
import com.belrera.startup.LanzouFolderActivity;
import com.belrera.xkrjk.adapter.AppListAdapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.google.gson.Gson;
import com.belrera.startup.databinding.FragmentAppListBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.LoadMoreHandler;
import callbacks.UiTaskRunnable;
import app.handlers.ListCallbackHandler;
import app.handlers.MenuClickListener;
import app.handlers.TaskRunnable;
import net.HttpRequest;
import http.FormRequest;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import util.ResponseCallback;
import util.PopupUtil;

/**
 * Fragment whose adapter shares listmap, so every change to that list is what the RecyclerView
 * shows.
 */
public class AppListFragment extends BaseFragment<FragmentAppListBinding> {
    /**
     * Values cut from the fetched page by refreshList and sent back as POST fields, both on
     * refresh and on each load-more; page is a decimal string that loadNextPage parses.
     */
    private String listType, folderId, uid, page, reply, title, key, uploadUrl;
    HashMap<String, Object> map = new HashMap<>();
    //全部app列表列表
    public ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
    //app列表中的2级目录
    private ArrayList<HashMap<String, Object>> folder = new ArrayList<>();
    //app列表的列表
    public ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    //app列表最上面的卡片
    private ArrayList<HashMap<String, Object>> app_top = new ArrayList<>();
    HashMap<String, Object> map1 = new HashMap<>();
    ArrayList<HashMap<String, Object>> listmap1 = new ArrayList<>();
    /**
     * Address of the list page; the segment between two markers also builds the POST address and
     * the folder links in openItem.
     */
    public String str;
    /**
     * Passed as an extra to whichever screen openItem starts.
     */
    public int position;

    // The system re-creates a fragment through this constructor; its host then shows a new one.
    public AppListFragment() {
        this(null, 0, new ArrayList<>());
    }

    public AppListFragment(String url, int position, ArrayList<HashMap<String, Object>> list) {
        this.str = url;
        this.position = position;
        // Keeps the caller's list itself, not a copy, so the cards it holds at the next refresh
        // are the ones placed at the top.
        app_top = list;
    }

    @Override
    public void lazyLoad() {

    }

    /**
     * The cleared lists fill again in a fixed order: top cards first, then folder rows, then
     * whatever the POST callback adds.
     */
    private void refreshList(FragmentAppListBinding binding){
        listmap.clear();
        list.clear();
        folder.clear();
        listmap.addAll(app_top);
        HttpRequest httpGet = new HttpRequest();
        httpGet.url = str;
        // Sends the device's default WebView user agent, so the server gets the same header a
        // browser page would.
        httpGet.addHeader(stringDecrypt("", 0x13), WebSettings.getDefaultUserAgent(requireContext()));
        httpGet.build().enqueue(new ResponseCallback(1) {
            @Override
            public final void onFinish() {
                // The parse failure below also calls this method, so a successful request and a
                // failed one both end with the same UI-thread step.
                context.runOnUiThread(new UiTaskRunnable(0, binding));
            }

            @Override
            public final void onResponse(int i, Object data) {
                String res = (String) data;
                try {
                    // requireContext throws IllegalStateException once the fragment is detached;
                    // the outer catch then stops parsing and still calls onFinish.
                    requireContext();
                    /* list页面包头 */
                    String html = PopupUtil.extract(res, decrypt(""), decrypt(""));
                    /* 包头数据处理 */
                    requireContext();
                    listType = PopupUtil.extract(html, decrypt(""), decrypt(""));
                    requireContext();
                    folderId = PopupUtil.extract(html, decrypt(""), decrypt(""));
                    requireContext();
                    uid = PopupUtil.extract(html, decrypt(""), decrypt(""));
                    requireContext();
                    requireContext();
                    // Two-step lookup: a marker taken from the header block, plus a fixed suffix,
                    // becomes the start marker searched in the whole response; title and key are
                    // found the same way.
                    page = PopupUtil.extract(res, PopupUtil.extract(html, decrypt(""), decrypt("")) + decrypt(""), decrypt(""));
                    requireContext();
                    reply = PopupUtil.extract(html, decrypt(""), decrypt(""));
                    requireContext();
                    requireContext();
                    title = PopupUtil.extract(res, PopupUtil.extract(html, decrypt(""), decrypt("")) + decrypt(""), decrypt(""));
                    requireContext();
                    requireContext();
                    key = PopupUtil.extract(res, PopupUtil.extract(html, decrypt(""), decrypt("")) + decrypt(""), decrypt(""));
                    requireContext();
                    uploadUrl = PopupUtil.extract(html, decrypt(""), decrypt(""));
                    /* 取2级目录 */
                    try {
                        if (res.contains(decrypt(""))) {
                            String folder_html = PopupUtil.extract(res, decrypt(""), "");
                            String[] folder_arr = folder_html.split(decrypt(""));
                            if (folder_arr.length != 0) {
                                for (String folderItem : folder_arr) {
                                    // Each split piece becomes one row with three extracted fields
                                    // plus a fourth field set to the same value for every folder
                                    // row.
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put(decrypt(""), PopupUtil.extract(folderItem, decrypt(""), decrypt("")));
                                    map.put(decrypt(""), PopupUtil.extract(folderItem, decrypt(""), decrypt("")));
                                    map.put(decrypt(""), PopupUtil.extract(folderItem, decrypt(""), decrypt("")));
                                    map.put(decrypt(""), decrypt(""));
                                    folder.add(map);
                                }
                                // Folders are added after the top cards, so the list positions
                                // that openItem receives count the cards first.
                                listmap.addAll(folder);
                            }
                        }
                    } catch (Exception ie) {
                        ie.printStackTrace();
                    }
                    // The POST goes to an address built from the marked segment of str;
                    // loadNextPage builds the same address.
                    FormRequest httpPost = new FormRequest();
                    httpPost.url = decrypt("") + PopupUtil.extract(str, decrypt(""), decrypt("")) + decrypt("");
                    httpPost.addHeader(decrypt(""), WebSettings.getDefaultUserAgent(context));
                    httpPost.addParam(decrypt(""), listType);
                    httpPost.addParam(decrypt(""), folderId);
                    httpPost.addParam(decrypt(""), uid);
                    httpPost.addParam(decrypt(""), page);
                    httpPost.addParam(decrypt(""), reply);
                    httpPost.addParam(decrypt(""), title);
                    httpPost.addParam(decrypt(""), key);
                    httpPost.addParam(decrypt(""), uploadUrl);
                    httpPost.build().enqueue(new AppListLoadCallback(AppListFragment.this, binding));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFinish();
                }
            }

            // Decodes an obfuscated hex string.
            public static String decrypt(String s) {
                try {
                    // Each pair of characters gives one byte: the first character's index in the
                    // alphabet is the high nibble and the second's is the low one; an odd last
                    // character is dropped.
                    int length = s.length() / 2;
                    char[] chars = s.toCharArray();
                    byte[] bytes = new byte[length];
                    for (int n = 0; n < length; n++) {
                        int pos = n * 2;
                        int high = "".indexOf(chars[pos]) << 4;
                        bytes[n] = (byte) ("".indexOf(chars[pos + 1]) | high);
                    }
                    // Chained XOR: the first byte is XORed with 0x1e, and every later byte with
                    // the previous result and 41 (0x29). Bytes 0x30, 0x10 become 0x2e, then
                    // 0x2e^0x10^0x29 = 0x17.
                    byte mask = (byte) 41;
                    byte prev = (byte) (bytes[0] ^ 0x1e);
                    bytes[0] = prev;
                    for (int n = 1; n < length; n++) {
                        prev = (byte) (prev ^ bytes[n] ^ mask);
                        bytes[n] = prev;
                    }
                    return new String(bytes, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    // With fewer than two input characters no bytes exist, so reading the first
                    // one throws, and this catch returns an empty string.
                    return "";
                }
            }
        });
    }
    /**
     * Raises page before the request, so "3" sends "4"; if the request ends in onFinish, the
     * number drops back to "3" and the same page can be tried again.
     */
    private void loadNextPage(FragmentAppListBinding binding, RefreshLayout refreshLayout) {
        try {
            // A null or non-numeric page, as before any refresh has filled it, throws
            // NumberFormatException; the outer catch ends load-more as failed and sends no
            // request.
            page = String.valueOf(Integer.parseInt(page) + 1);
            HttpRequest httpGet = new HttpRequest();
            httpGet.url = str;
            httpGet.addHeader(stringDecrypt("", 0x13), WebSettings.getDefaultUserAgent(requireContext()));
            httpGet.build().enqueue(new ResponseCallback(1) {
                @Override
                public final void onFinish() {
                    page = String.valueOf(Integer.parseInt(page) - 1);
                    // Passing false tells the refresh layout that this load-more did not succeed.
                    refreshLayout.finishLoadMore(false);
                }

                @SuppressLint("NewApi")
                @Override
                public final void onResponse(int i, Object data) {
                    String res = (String) data;
                    try {
                        requireContext();
                        PopupUtil.extract(res, decrypt(""), decrypt(""));
        /* 向服务器post抓取数据 */
                        FormRequest httpPost = new FormRequest();
                        httpPost.url = decrypt("") + PopupUtil.extract(str, decrypt(""), decrypt("")) + decrypt("");
                        httpPost.addHeader(decrypt(""), WebSettings.getDefaultUserAgent(context));
                        httpPost.addParam(decrypt(""), listType);
                        httpPost.addParam(decrypt(""), folderId);
                        httpPost.addParam(decrypt(""), uid);
                        // Carries the page number raised above; every other field keeps the value
                        // from the last refresh.
                        httpPost.addParam(decrypt(""), page);
                        httpPost.addParam(decrypt(""), reply);
                        httpPost.addParam(decrypt(""), title);
                        httpPost.addParam(decrypt(""), key);
                        httpPost.addParam(decrypt(""), uploadUrl);
                        httpPost.build().enqueue(new LoadMoreResponseHandler(AppListFragment.this, binding));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Decodes an obfuscated hex string.
                public static String decrypt(String s) {
                    try {
                        // Same pair-to-byte step as in refreshList; only the constants of the XOR
                        // chain differ.
                        int length = s.length() / 2;
                        char[] chars = s.toCharArray();
                        byte[] bytes = new byte[length];
                        for (int n = 0; n < length; n++) {
                            int pos = n * 2;
                            int high = "".indexOf(chars[pos]) << 4;
                            bytes[n] = (byte) ("".indexOf(chars[pos + 1]) | high);
                        }
                        // Mask 33 (0x21) with first key 0x1a: bytes 0x30, 0x10 become 0x2a, then
                        // 0x2a^0x10^0x21 = 0x1b.
                        byte mask = (byte) 33;
                        byte prev = (byte) (bytes[0] ^ 0x1a);
                        bytes[0] = prev;
                        for (int n = 1; n < length; n++) {
                            prev = (byte) (prev ^ bytes[n] ^ mask);
                            bytes[n] = prev;
                        }
                        return new String(bytes, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            refreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Each call makes a new single-thread executor. shutdown lets the one submitted task finish
     * and then frees the thread, so repeated refreshes leave no idle executors behind.
     */
    private void refreshInBackground(FragmentAppListBinding binding, RefreshLayout refreshLayout) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new TaskRunnable(1, this, binding));
        executor.shutdown();
    }

    // As the cloud folder screen's rows (ItemClickRouter): a link row opens its link, a folder its
    // folder, an app its details.
    private void openItem(View view, HashMap<String, Object> map, int i) {
        if (String.valueOf(map.get(stringDecrypt("", 0x13))).equals(stringDecrypt("", 0x13))
                && !String.valueOf(map.get(stringDecrypt("", 0x13))).contains(stringDecrypt("", 0x13))) {
            try {
                Intent intent = new Intent();
                intent.setAction(stringDecrypt("", 0x13));
                intent.setData(Uri.parse(String.valueOf(map.get(stringDecrypt("", 0x13)))));
                // If nothing can handle the intent, startActivity throws, the catch logs it, and
                // the row does nothing more.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Intent intent = new Intent(context, LanzouFolderActivity.class);
        // Base folder link made from the same segment of str as the POST address, with fixed text
        // before and after it.
        String link = stringDecrypt("", 0x13) + PopupUtil.extract(str, stringDecrypt("", 0x13), stringDecrypt("", 0x13)) + stringDecrypt("", 0x13);
        if (String.valueOf(map.get(stringDecrypt("", 0x13))).contains(stringDecrypt("", 0x13))) {
            intent.putExtra(stringDecrypt("", 0x13), link + map.get(stringDecrypt("", 0x13)));
        } else {
            // Changes the target class of the same intent, so the position extra added below
            // reaches the details screen as well.
            intent.setClass(context, AppDetailsActivity.class);
            intent.putExtra(stringDecrypt("", 0x13), String.valueOf(map.get(stringDecrypt("", 0x13))).replace(stringDecrypt("", 0x13), ""));
            intent.putExtra(stringDecrypt("", 0x13), String.valueOf(map.get(stringDecrypt("", 0x13))));
            intent.putExtra(stringDecrypt("", 0x13), String.valueOf(map.get(stringDecrypt("", 0x13))));
            intent.putExtra(stringDecrypt("", 0x13), stringDecrypt("", 0x13) + map.get(stringDecrypt("", 0x13)));
            // Reads the row again from listmap at index i, the adapter's backing list, rather than
            // from map.
            intent.putExtra(stringDecrypt("", 0x13), link + listmap.get(i).get(stringDecrypt("", 0x13)));
            // Sends the whole list (not listmap) as one Gson JSON string, so the details screen
            // gets every entry at once.
            intent.putExtra(stringDecrypt("", 0x13), new Gson().toJson(list));
        }
        // Reached by both the folder branch and the details branch, and only the link branch above
        // skips it.
        intent.putExtra(stringDecrypt("", 0x13), position);
        startActivity(intent);
    }

    private static void retryLoad(FragmentAppListBinding binding, View view) {
        // Hides the layout before refreshing; autoRefresh then runs the same refresh listener as a
        // pull-down.
        binding.layout.setVisibility(View.GONE);
        binding.srl.autoRefresh();
    }

    // Decodes an obfuscated hex string with the given key.
    public static String stringDecrypt(String s, int i) {
        try {
            int length = s.length() / 2;
            char[] chars = s.toCharArray();
            byte[] bytes = new byte[length];
            for (int n = 0; n < length; n++) {
                int pos = n * 2;
                int high = "".indexOf(chars[pos]) << 4;
                bytes[n] = (byte) ("".indexOf(chars[pos + 1]) | high);
            }
            // The mask comes from the key: with i = 0x13 it is 0x13^0x16 = 0x05. The first byte is
            // XORed with 2, so 0x41, 0x07 become 0x43, then 0x43^0x07^0x05 = 0x41.
            byte mask = (byte) (i ^ 0x16);
            byte prev = (byte) (bytes[0] ^ 2);
            bytes[0] = prev;
            for (int n = 1; n < length; n++) {
                prev = (byte) (prev ^ bytes[n] ^ mask);
                bytes[n] = prev;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void refresh(AppListFragment fragment, FragmentAppListBinding binding, SmartRefreshLayout layout) {
        fragment.refreshInBackground(binding, layout);
    }

    public static void retry(FragmentAppListBinding binding, View view) {
        retryLoad(binding, view);
    }

    public static void loadMore(AppListFragment fragment, FragmentAppListBinding binding, RefreshLayout refreshLayout) {
        fragment.loadNextPage(binding, refreshLayout);
    }

    public static void reloadList(AppListFragment fragment, FragmentAppListBinding binding) {
        fragment.refreshList(binding);
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentAppListBinding binding, FragmentActivity context) {
        // A cache of 9999 keeps almost every row's view bound instead of recycling it, so
        // scrolled-away rows are not rebound.
        binding.rv.setItemViewCacheSize(9999);
        // The adapter holds listmap itself, so refreshList's clear and add calls change the
        // adapter's data directly.
        AppListAdapter adapter = new AppListAdapter(listmap);
        adapter.setOnItemClickListener((view, item, i) -> openItem(view, item, i));
        binding.rv.setAdapter(adapter);
        binding.srl.setOnRefreshListener(new ListCallbackHandler(1, this, binding));
        binding.srl.setOnLoadMoreListener(new LoadMoreHandler(this, binding, 0));
        binding.sx.setOnClickListener(new MenuClickListener(3, binding));
        // autoRefresh(0) starts a refresh at once when the view is built, which fires the refresh
        // listener set above and so loads the first page.
        binding.srl.autoRefresh(0);
    }
}
