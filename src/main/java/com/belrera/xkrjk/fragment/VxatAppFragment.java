/*
 * Fetches a page of search results for a keyword over HTTP, cuts the returned text into per-item
 * chunks with PopupUtil.extract, and shows them in a pull-to-refresh RecyclerView. refreshData and
 * loadMoreData share the page counter and the listmap rows: refresh resets both and installs a new
 * VxatAppAdapter, while load-more appends to listmap and notifies the existing adapter. All marker
 * and URL strings are decoded at run time by the hex-and-XOR helpers.
 */
package com.belrera.xkrjk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.belrera.xkrjk.adapter.VxatAppAdapter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.FragmentVxatAppBinding;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import net.HttpRequest;
import app.handlers.AdapterItemClickListener2;
import com.google.gson.JsonParseException;
import util.PopupUtil;
import util.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class VxatAppFragment extends BaseFragment<FragmentVxatAppBinding> {
    /**
     * Inserted into the request URL between two decoded segments; null when the no-argument
     * constructor is used.
     */
    private final String keyword;
    /**
     * Rows shown in the list: refresh clears and refills it and hands it to a new adapter, and
     * load-more grows it in place.
     */
    private final ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
    /**
     * Rows from a single load-more response, cleared on each response and used to work out the
     * inserted range.
     */
    private final ArrayList<HashMap<String, Object>> morelistmap = new ArrayList<>();
    /**
     * One-based page number: refresh resets it to 1, load-more raises it before requesting and
     * lowers it again on failure so a retry asks for the same page.
     */
    private int page = 1;

    // The system re-creates a fragment through this constructor; its host then shows a new one.
    public VxatAppFragment() {
        this(null);
    }

    public VxatAppFragment(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void lazyLoad() {
        // autoRefresh fires the refresh listener set in onInitView, so the first load goes through
        // refreshData.
        binding.srl.autoRefresh();
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentVxatAppBinding binding, FragmentActivity context) {
        // A large view cache keeps built item views instead of rebinding them; load-more later
        // sets it to the current row count.
        binding.rv.setItemViewCacheSize(9999);
        binding.srl.setOnRefreshListener(refreshLayout -> refreshData(binding, refreshLayout));
        binding.srl.setOnLoadMoreListener(refreshLayout -> loadMoreData(binding, refreshLayout));
    }

    private void refreshData(FragmentVxatAppBinding binding, RefreshLayout refreshLayout) {
        page = 1;
        HttpRequest httpRequest = new HttpRequest();
        // URL is decoded prefix + keyword + decoded segment + page, so a refresh always ends in
        // page 1.
        httpRequest.url = stringDecrypt("", 94) + keyword + stringDecrypt("", 94) + page;
        httpRequest.build().enqueue(new ResponseCallback(1) {
            @SuppressLint("SimpleDateFormat")
            @Override
            public final void onResponse(int type, Object data) {
                String result = (String) data;
                // The refresh indicator is stopped before parsing, so it ends even if parsing
                // throws.
                binding.srl.finishRefresh(true);
                try {
                    // Clearing first makes a refresh replace, not extend, the earlier rows.
                    listmap.clear();

                    // Narrows the response twice with extract, then splits what remains into one
                    // chunk per item.
                    String html = PopupUtil.extract(PopupUtil.extract(result, decryptText(""), decryptText("")),
                            decryptText(""), "");
                    String[] div = html.split(decryptText(""));

                    // If split yields nothing, no adapter is set and any earlier adapter stays as
                    // it was.
                    if (div.length != 0) {
                        for (String string : div) {
                            // Each chunk becomes one map of four entries; the fourth value joins
                            // two extracted pieces with a decoded separator.
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(decryptText(""), PopupUtil.extract(string,
                                    decryptText(""), decryptText("")));
                            map.put(decryptText(""), PopupUtil.extract(string,
                                    decryptText(""), decryptText("")));
                            map.put(decryptText(""), PopupUtil.extract(string,
                                    decryptText(""), decryptText("")));
                            map.put(decryptText(""), PopupUtil.extract(string,
                                    decryptText(""), decryptText("")) + decryptText("") + PopupUtil.extract(string, decryptText(""),
                                    decryptText("")));
                            listmap.add(map);
                        }
                        TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());
                        // A new adapter and click listener are built on every refresh.
                        BaseAdapter buttonAdapter = new VxatAppAdapter(listmap);
                        buttonAdapter.setOnItemClickListener(new AdapterItemClickListener2(2));
                        binding.rv.setAdapter(buttonAdapter);
                    }
                } catch (JsonParseException | NullPointerException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    if (binding.rv.getAdapter() != null) {
                        binding.rv.getAdapter().notifyDataSetChanged();
                    }
                }
            }

            // Decodes a hex string and undoes the chained XOR obfuscation.
            public String decryptText(String encryptedString) {
                try {
                    // Each pair of characters becomes one byte, high nibble first, taken from its
                    // position in the lookup string; a trailing odd character is ignored, and any
                    // exception, such as input shorter than two characters, makes it return the
                    // empty string.
                    int i = encryptedString.length() / 2;
                    byte[] byteText = new byte[i];
                    char[] charText = encryptedString.toCharArray();
                    for (int j = 0; j < i; j++) {
                        byteText[j] = (byte) (("".indexOf(charText[j * 2]) << 4) | ("".indexOf(charText[j * 2 + 1])));
                    }
                    byteText[0] = (byte) (byteText[0] ^ 0x69);
                    for (int k = 1; k < i; k++) {
                        // byteText[k - 1] is already decoded here, so each byte depends on the
                        // decoded byte before it and decoding must run left to right.
                        byteText[k] = (byte) (byteText[k] ^ byteText[k - 1] ^ 46);
                    }
                    return new String(byteText, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public final void onFailure() {
                // A failed refresh keeps page at 1 and leaves listmap unchanged.
                binding.srl.finishRefresh(false);
            }
        });
    }

    private void loadMoreData(FragmentVxatAppBinding binding, RefreshLayout refreshLayout) {
        // Raised before the request so the URL asks for the next page; onFailure undoes it.
        page += 1;
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.url = stringDecrypt("", 94) + keyword + stringDecrypt("", 94) + page;
        httpRequest.build().enqueue(new ResponseCallback(1) {
            @SuppressLint("SimpleDateFormat")
            @Override
            public final void onResponse(int type, Object data) {
                String result = (String) data;
                // The load-more indicator is stopped before parsing, so it ends even if parsing
                // throws.
                binding.srl.finishLoadMore(true);
                try {
                    morelistmap.clear();

                    String html = PopupUtil.extract(PopupUtil.extract(result, decryptText(""), decryptText("")),
                            decryptText(""), "");
                    String[] div = html.split(decryptText(""));

                    if (div.length != 0) {
                        for (String str : div) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(decryptText(""), PopupUtil.extract(str,
                                    decryptText(""), decryptText("")));
                            map.put(decryptText(""), PopupUtil.extract(str,
                                    decryptText(""), decryptText("")));
                            map.put(decryptText(""), PopupUtil.extract(str,
                                    decryptText(""), decryptText("")));
                            map.put(decryptText(""), PopupUtil.extract(str,
                                    decryptText(""), decryptText("")) + decryptText("") + PopupUtil.extract(str, decryptText(""),
                                    decryptText("")));
                            morelistmap.add(map);
                        }
                        // Worked range: with 20 rows shown and 10 new ones, listmap grows to 30
                        // and notifyItemRangeInserted gets start 20 and count 10.
                        listmap.addAll(morelistmap);
                        binding.rv.setItemViewCacheSize(listmap.size());
                        // If no adapter has been set yet, requireNonNull throws a
                        // NullPointerException, which the catch below logs.
                        Objects.requireNonNull(binding.rv.getAdapter()).notifyItemRangeInserted(listmap.size() - morelistmap.size(),
                                morelistmap.size());
                    }
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Decodes a hex string and undoes the chained XOR obfuscation.
            public String decryptText(String encryptedString) {
                try {
                    int i = encryptedString.length() / 2;
                    byte[] byteText = new byte[i];
                    char[] charText = encryptedString.toCharArray();
                    for (int j = 0; j < i; j++) {
                        byteText[j] = (byte) (("".indexOf(charText[j * 2]) << 4) | ("".indexOf(charText[j * 2 + 1])));
                    }
                    // Uses its own constants, unlike the decoder in refreshData, so strings
                    // encoded for one cannot be read by the other.
                    byteText[0] = (byte) (byteText[0] ^ 0x2f);
                    for (int k = 1; k < i; k++) {
                        byteText[k] = (byte) (byteText[k] ^ byteText[k - 1] ^ 95);
                    }
                    return new String(byteText, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            public final void onFailure() {
                // Rolls back the increment from loadMoreData so the same page is requested next
                // time.
                page -= 1;
                binding.srl.finishLoadMore(false);
            }
        });
    }

    // Decodes a hex string and undoes the chained XOR obfuscation.
    public static String stringDecrypt(String encryptedString, int valueKey0) {
        // Same hex-and-chained-XOR decoding as the callbacks' decoders, but the chain key is
        // valueKey0 XOR valueKey1; being static, it builds the URLs for both requests.
        try {
            int valueKeyData1 = 0x3c;
            int valueKey1 = 0x2e;
            int i = encryptedString.length() / 2;
            byte[] byteText = new byte[i];
            char[] charText = encryptedString.toCharArray();
            for (int j = 0; j < i; j++) {
                byteText[j] = (byte) (("".indexOf(charText[j * 2]) << 4) | ("".indexOf(charText[j * 2 + 1])));
            }
            // Only the first byte uses valueKeyData1; every later byte is chained to the decoded
            // byte before it.
            byteText[0] = (byte) (byteText[0] ^ valueKeyData1);
            for (int k = 1; k < i; k++) {
                byteText[k] = (byte) (byteText[k] ^ byteText[k - 1] ^ valueKey0 ^ valueKey1);
            }
            return new String(byteText, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
