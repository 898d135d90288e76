/*
 * Lists search results for a keyword in a pull-to-refresh RecyclerView, loading pages of item maps
 * with HttpRequest and Gson. Refresh goes through a PageResponseHandler built from this fragment
 * and its binding. runRefresh is the static entry that calls refresh, which resets pageOffset to
 * 0, fetches the first page and installs a new HlxSqAppAdapter. Load-more is set up inline: it
 * adds 20 to pageOffset, appends the next page to listmap and reports the inserted rows to the
 * adapter, and it rolls the offset back on failure. Both paths share listmap and pageOffset, and
 * load-more needs the adapter that a refresh sets first.
 */
package com.belrera.xkrjk.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.handlers.PageResponseHandler;
import net.HttpRequest;
import util.ResponseCallback;

import com.belrera.xkrjk.adapter.HlxSqAppAdapter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.FragmentMusicTwoBinding;
import com.google.android.material.slider.Slider;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class HlxSqAppFragment extends BaseFragment<FragmentMusicTwoBinding> {

    /**
     * Rows on screen; replaced by refresh and extended in place by load-more.
     */
    private ArrayList<HashMap<String,Object>> listmap = new ArrayList<>();
    /**
     * Only the most recent load-more page; its size sets the inserted range.
     */
    private ArrayList<HashMap<String,Object>> morelistmap = new ArrayList<>();
    /**
     * Search term at the end of each request URL.
     */
    private String keyword;
    /**
     * Offset of the last requested page: 0 after refresh, plus 20 per successful load-more.
     */
    private int pageOffset = 0;
    private MediaPlayer mediaPlayer;
    private Slider seekBar;
    private boolean seekEnabled = true;
    private Handler handler = new Handler(Looper.myLooper());
    private Runnable runnable = new Runnable() {
        public final void run() {
            // 检查MediaPlayer是否正在播放
            if (mediaPlayer.isPlaying()) {
                // 获取当前播放位置
                long currentPosition = mediaPlayer.getCurrentPosition();
                // 如果允许更新seekBar，则更新进度
                if (seekEnabled) {
                    // 更新seekBar的进度
                    seekBar.setValue((int) currentPosition);
                }
            }
            // 每秒更新一次进度
            handler.postDelayed(this, 1000);
        }
    };
    // The system re-creates a fragment through this constructor; its host then shows a new one.
    public HlxSqAppFragment() {
        this(null);
    }

    public HlxSqAppFragment(String keyword){
        this.keyword = keyword;
    }

    @Override
    public void lazyLoad() {
        // Fires the refresh listener registered in onInitView, which fetches the first page.
        binding.srl.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        // Releases the player created in onInitView before the view is destroyed.
        mediaPlayer.release();
        super.onDestroyView();
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentMusicTwoBinding binding, FragmentActivity activity) {
        // A very large cache keeps created rows instead of rebinding them while scrolling.
        binding.rv.setItemViewCacheSize(9999);
        mediaPlayer = new MediaPlayer();
        // Refresh is delegated to a PageResponseHandler that holds this fragment and its binding.
        binding.srl.setOnRefreshListener(new PageResponseHandler(this, binding));
        binding.srl.setOnLoadMoreListener(layout -> {
            // The offset moves forward before the request, so the URL carries the new page's
            // offset.
            pageOffset+=20;
            HttpRequest httpRequest = new HttpRequest();
            // Load-more URL: decoded prefix, offset, decoded separator, then keyword.
            httpRequest.url = stringDecrypt("",75)+ pageOffset + stringDecrypt("",75)+ keyword;
            httpRequest.build().enqueue(new ResponseCallback(1) {
                @Override
                public void onSuccess(int code, Object entity) {
                    String response = (String) entity;
                    // The indicator is closed before parsing, so it stops even if the body is
                    // malformed.
                    binding.getRoot().finishLoadMore(true);
                    try {
                        // A body that is not JSON throws JsonParseException, which is caught
                        // below.
                        HashMap<String,Object> data = new Gson().fromJson(response,new HashMapTypeToken().getType());
                        // Round-trips the value under the decoded key through JSON to get a typed
                        // list of maps.
                        morelistmap = new Gson().fromJson(new Gson().toJson(data.get(decryptKey())),new ListMapTypeToken().getType());
                        // Appends to the list the current adapter was built from.
                        listmap.addAll(morelistmap);
                        // The cache grows with the list, so every row stays cached.
                        binding.rv.setItemViewCacheSize(listmap.size());
                        // With 40 rows after adding a 20-row page, the inserted range starts at 20
                        // and spans 20. If refresh has not yet set an adapter, requireNonNull
                        // throws and the exception is logged below.
                        Objects.requireNonNull(binding.rv.getAdapter()).notifyItemRangeInserted(listmap.size()-morelistmap.size(),morelistmap.size());
                    } catch (JsonParseException|NullPointerException e) {
                        // Parse errors and null values are only logged.
                        e.printStackTrace();
                    }
                }

                // 解密响应中列表所在的键
                public static String decryptKey() {
                    // Builds the list's key from five bytes, each made of two 4-bit lookups; the
                    // first byte is XORed with 0x72 and each later one with the previous decoded
                    // byte and 35 (0x23). For example, bytes 0x73, 0x20 decode to 0x01 and then
                    // 0x20 ^ 0x01 ^ 0x23 = 0x02. Any exception gives an empty key.
                    try {
                        char[] encryptedChars = "".toCharArray();
                        byte[] encryptedBytes = new byte[5];
                        for (int i = 0; i < encryptedBytes.length; i++) {
                            encryptedBytes[i] = (byte) (("".indexOf(encryptedChars[2 * i]) << 4) | "".indexOf(encryptedChars[2 * i + 1]));
                        }
                        byte[] decryptedBytes = new byte[encryptedBytes.length];
                        byte key = (byte) 35;
                        decryptedBytes[0] = (byte) (encryptedBytes[0] ^ 0x72);
                        for (int i = 1; i < encryptedBytes.length; i++) {
                            decryptedBytes[i] = (byte) (encryptedBytes[i] ^ decryptedBytes[i - 1] ^ key);
                        }
                        return new String(decryptedBytes, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }
                }

                @Override
                public void onFailure() {
                    // Undoes the step taken before the request, so a retry asks for the same page.
                    pageOffset -= 20;
                    binding.getRoot().finishLoadMore(false);
                }
            });
        });
    }


    /**
     * Static entry for the refresh handler; it forwards to the fragment's own refresh.
     */
    public static void runRefresh(HlxSqAppFragment fragment,FragmentMusicTwoBinding binding,SmartRefreshLayout layout) {
        fragment.refresh(binding,layout);
    }
    private void refresh(FragmentMusicTwoBinding binding,RefreshLayout layout) {
        // Restarts paging, so the next load-more asks for offset 20.
        pageOffset = 0;
        HttpRequest httpRequest = new HttpRequest();
        // The first-page URL has only the decoded prefix and the keyword.
        httpRequest.url = stringDecrypt("",75)+ keyword;
        httpRequest.build().enqueue(new ResponseCallback(1) {
            @Override
            public void onSuccess(int code, Object entity) {
                String response = (String) entity;
                // Closes the refresh indicator before parsing, so it stops even on a bad reply.
                binding.getRoot().finishRefresh(true);
                try {
                    HashMap<String,Object> data = new Gson().fromJson(response,new HashMapTypeToken().getType());
                    // Replaces listmap with the first page, typed through a JSON round trip.
                    listmap = new Gson().fromJson(new Gson().toJson(data.get(decryptKey())),new ListMapTypeToken().getType());
                    {
                        // Animates the change from the old rows to the new ones.
                        TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());
                        // A new adapter replaces the old one, so earlier pages are dropped.
                        BaseAdapter baseAdapter = new HlxSqAppAdapter(listmap);
                        baseAdapter.setOnItemClickListener((view, item, position) -> {

                        });
                        binding.rv.setAdapter(baseAdapter);


                    }
                } catch (JsonParseException|NullPointerException e) {
                    // Parse errors and null values are only logged.
                    e.printStackTrace();
                }
            }

            // 解密响应中列表所在的键
            public static String decryptKey() {
                // Same scheme as the load-more key, but with first-byte mask 3 and chain key 125.
                try {
                    char[] encryptedChars = "".toCharArray();
                    byte[] encryptedBytes = new byte[5];
                    for (int i = 0; i < encryptedBytes.length; i++) {
                        encryptedBytes[i] = (byte) (("".indexOf(encryptedChars[2 * i]) << 4) | "".indexOf(encryptedChars[2 * i + 1]));
                    }
                    byte[] decryptedBytes = new byte[encryptedBytes.length];
                    byte key = (byte) 125;
                    decryptedBytes[0] = (byte) (encryptedBytes[0] ^ 3);
                    for (int i = 1; i < encryptedBytes.length; i++) {
                        decryptedBytes[i] = (byte) (encryptedBytes[i] ^ decryptedBytes[i - 1] ^ key);
                    }
                    return new String(decryptedBytes, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onFailure() {
                // Marks the refresh as failed; pageOffset has already been reset to 0.
                binding.getRoot().finishRefresh(false);
            }
        });
    }
    private String formatTime(int j) {
        Date date = new Date(j);
        return new SimpleDateFormat(stringDecrypt("",75)).format(date);
    }

    /**
     * Decodes two characters per byte, XORs the first byte with 0x7c and each later byte with the
     * previous decoded byte and a key derived from Key; any exception is logged and an empty
     * string returned.
     */
    public static String stringDecrypt(String encodedString,int Key) {
        try {
            // 将字符串每两个字符转换为一个字节
            byte[] encryptedBytes = new byte[encodedString.length() / 2];
            char[] encryptedChars = encodedString.toCharArray();
            for (int i = 0; i < encryptedBytes.length; i++) {
                encryptedBytes[i] = (byte) ((Integer.valueOf("".indexOf(encryptedChars[2 * i])) << 4) | Integer.valueOf("".indexOf(encryptedChars[2 * i + 1])));
            }
            // 解密
            byte[] decryptedBytes = new byte[encryptedBytes.length];
            // Every call here passes 75, so the key is 0x4B ^ 0x76 = 0x3D.
            byte key = (byte) (Key ^  0x76);
            // The first byte has no earlier byte to chain with, so it takes its own fixed mask.
            decryptedBytes[0] = (byte) (encryptedBytes[0] ^ 0x7c);
            for (int i = 1; i < encryptedBytes.length; i++) {
                // Each byte depends on the previous decoded byte, so decoding must go strictly in
                // order.
                decryptedBytes[i] = (byte) (encryptedBytes[i] ^ decryptedBytes[i - 1] ^ key);
            }
            // 将字节数组转换为字符串
            return new String(decryptedBytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
