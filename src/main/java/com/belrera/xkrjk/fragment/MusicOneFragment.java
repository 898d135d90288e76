/*
 * Shows a pull-to-refresh list of tracks fetched page by page for the current query, and plays a
 * chosen track in a bottom sheet. A refresh resets page to 0 and hands the response to
 * MusicRefreshCallback, which replaces listmap and installs a new adapter. Loading more increments
 * page, appends to listmap and notifies the adapter of the inserted range. playMusic asks for a
 * track's data, opens a sheet and feeds a source taken from the response to the shared
 * MediaPlayer, while runnable, once posted, copies the player position into the sheet's slider
 * every second.
 */
package com.belrera.xkrjk.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.webkit.WebSettings;

import androidx.fragment.app.FragmentActivity;

import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.DialogMusicPlayBinding;
import com.belrera.startup.databinding.FragmentMusicOneBinding;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.slider.Slider;
import com.nbnb.xkrjl1.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import util.PopupUtil;
import util.ResponseCallback;
import app.handlers.ActionClickListener2;
import net.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import listeners.CompletionListener;
import listeners.DismissListener;
import listeners.LoadMoreListener;
import listeners.PreparedListener;
import listeners.RefreshListener;
import app.handlers.DialogShowListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class MusicOneFragment
        extends BaseFragment<FragmentMusicOneBinding>
{
    /**
     * Search term placed in the list URLs and in a playback header; it stays null after the
     * no-argument constructor until refresh(String) sets it.
     */
    private String query;
    /**
     * Package-private so MusicRefreshCallback can replace it on refresh; load-more appends to
     * whichever list is current.
     */
    ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
    /**
     * Holds only the most recent page, whose size gives the range reported to the adapter.
     */
    private ArrayList<HashMap<String, Object>> morelistmap = new ArrayList<>();
    /**
     * Zero-based page index, sent in the URL between two decoded segments.
     */
    private int page = 0;
    // Decodes a hex-encoded string whose bytes are XOR-chained with the given key.
    public static String stringDecrypt(String input, int key) {
        // Each pair of characters becomes one byte, high nibble first, from their positions in the
        // alphabet string; the first byte is XORed with 6, and each later byte with the previous
        // decoded byte and K. Any exception is printed and yields an empty result.
        try {
            int len = input.length() / 2;
            char[] chars = input.toCharArray();
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                int idx = i * 2;
                int hi = "".indexOf(chars[idx]) << 4;
                int lo = "".indexOf(chars[idx + 1]);
                data[i] = (byte) (hi | lo);
            }
            // Every caller passes 92, so K is 92 ^ 0x0F = 83.
            byte K = (byte) (key ^ 0x0F);
            byte prev = (byte) (data[0] ^ 6);
            data[0] = prev;
            for (int i = 1; i < len; i++) {
                prev = (byte) (data[i] ^ prev ^ K);
                data[i] = prev;
            }
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    private void refreshList(FragmentMusicOneBinding binding, RefreshLayout smartRefreshLayout) {
        // Reset before the URL is built so a refresh always asks for the first page, whatever
        // load-more reached.
        page = 0;
        HttpRequest request = new HttpRequest();
        request.url=stringDecrypt("",92) + page + stringDecrypt("",92) + query + stringDecrypt("",92);
        request.build().enqueue(new MusicRefreshCallback(this, binding));
    }
    private void loadMoreList(FragmentMusicOneBinding binding, RefreshLayout pullLoadMoreEvent) {
        // Incremented before the request and undone in onFailure, so a failed load retries the
        // same page: after a refresh page is 0, a load makes it 1, a failure puts it back to 0.
        page += 1;
        HttpRequest request = new HttpRequest();
        request.url=stringDecrypt("",92) + page + stringDecrypt("",92) + query + stringDecrypt("",92);
        request.build().enqueue(new ResponseCallback(1) {
            @Override
            public void onSuccess(int code, Object response) {
                String result = (String) response;
                // Stops the load-more indicator before parsing, so it ends even when the body
                // cannot be parsed.
                binding.getRoot().finishLoadMore(true);
                try {
                    Gson json = new Gson();
                    HashMap<String, Object> map = json.fromJson(result, new HashMapTypeToken().getType());
                    // Round-trips the value under the decoded key through JSON to turn it into a
                    // typed list of maps.
                    morelistmap = json.fromJson(json.toJson(map.get(decodeListKey())), new ListMapTypeToken().getType());
                    listmap.addAll(morelistmap);
                    binding.rv.setItemViewCacheSize(listmap.size());
                    // The inserted range starts at the new size minus the page size: with 20 items
                    // and a page of 10, size becomes 30 and 10 items are inserted at 20.
                    Objects.requireNonNull(binding.rv.getAdapter()).notifyItemRangeInserted(listmap.size() - morelistmap.size(), morelistmap.size());
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();}}

            // Decodes the response key that holds the list of further items.
            public static String decodeListKey() {
                try {
                    char[] chars = "".toCharArray();
                    byte[] data = new byte[7];
                    for (int i = 0; i < 7; i++) {
                        int idx = i * 2;
                        int hi = "".indexOf(chars[idx]) << 4;
                        data[i] = (byte) ("".indexOf(chars[idx + 1]) | hi);
                    }
                    byte k = (byte) 7;
                    // Same scheme as stringDecrypt but over a fixed 7 bytes, with 0x10 for the
                    // first byte and 7 as the chain key.
                    byte prev = (byte) (data[0] ^ 0x10);
                    data[0] = prev;
                    for (int i = 1; i < 7; i++) {
                        prev = (byte) (prev ^ data[i] ^ k);
                        data[i] = prev;
                    }
                    return new String(data, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onFailure() {
                page -= 1;
                binding.getRoot().finishLoadMore(false);}
        });
    }
    /**
     * Static entry points that let another object run this fragment's private list methods.
     */
    public static void handleLoadMore(MusicOneFragment fragment, FragmentMusicOneBinding binding, RefreshLayout event) {
        fragment.loadMoreList(binding, event);
    }
    public static void handleRefresh(MusicOneFragment fragment, FragmentMusicOneBinding binding, SmartRefreshLayout layout) {
        fragment.refreshList(binding, layout);
    }
    @Override
    public void onInitView(Bundle savedInstanceState, FragmentMusicOneBinding binding, FragmentActivity fragmentActivity) {
        // A cache this large keeps almost every item view alive instead of rebinding it while
        // scrolling.
        binding.rv.setItemViewCacheSize(9999);
        // One player per view, reused for every track by playMusic and released in onDestroyView.
        mediaPlayer = new MediaPlayer();
        binding.srl.setOnRefreshListener(new RefreshListener(this, binding, 0));
        binding.srl.setOnLoadMoreListener(new LoadMoreListener(this, binding, 0));
    }@Override
    public void lazyLoad() {
        // autoRefresh shows the indicator and fires the refresh listener, which loads the first
        // page.
        binding.srl.autoRefresh();
    }public MusicOneFragment(String query) {
        this.query = query;
    }
    // The system re-creates a fragment through this constructor; its host then shows a new one.
    public MusicOneFragment() {
        this(null);
    }
    public MediaPlayer mediaPlayer;
    public void refresh(String query) {
        // The new query takes effect because the refresh path rebuilds the URL from this field.
        this.query = query;
        binding.srl.autoRefresh();
    }
    public Slider seekBar;
    /**
     * While false, the poll keeps running but leaves the slider untouched.
     */
    public boolean updateSeekBar = true;
    /**
     * Bound to the looper of the thread that constructs the fragment, so runnable runs on that
     * thread.
     */
    public Handler handler = new Handler(Looper.myLooper());
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Positions are copied only while playing, yet the task reposts itself each time, so
            // it runs until onDestroyView removes it; seekBar must be set by playMusic before this
            // reads a playing player.
            if (mediaPlayer.isPlaying()) {
                long currentPosition = mediaPlayer.getCurrentPosition();
                if (updateSeekBar) {
                    seekBar.setValue((int) currentPosition);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };
    final void playMusic(HashMap<String, Object> item) {
        HttpRequest request = new HttpRequest();
        // The track URL is built around a field of the clicked list item; the query also goes into
        // a header.
        request.url= stringDecrypt("",92) + item.get(stringDecrypt("",92)) +stringDecrypt("",92) ;
        request.addHeader(stringDecrypt("",92), WebSettings.getDefaultUserAgent(context));
        request.addHeader(stringDecrypt("",92),stringDecrypt("",92) + query);
        request.build().enqueue(new ResponseCallback(1) {
            @Override
            public void onSuccess(int code, Object response) {
                String result = (String) response;
                // The loading popup is closed on success here and in onFailure, before any
                // parsing.
                PopupUtil.loadingDialog.dismiss();
                try {
                    Gson json = new Gson();
                    HashMap<String, Object> finalData = json.fromJson(result, new HashMapTypeToken().getType());
                    DialogMusicPlayBinding dialogMusicPlayBinding = DialogMusicPlayBinding.inflate(LayoutInflater.from(context));
                    final BottomSheetDialog simpleBottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetEdit);
                    simpleBottomSheetDialog.setContentView(dialogMusicPlayBinding.getRoot());
                    simpleBottomSheetDialog.setOnShowListener(new DialogShowListener(MusicOneFragment.this, simpleBottomSheetDialog, dialogMusicPlayBinding, 1));
                    simpleBottomSheetDialog.setOnDismissListener(new DismissListener(MusicOneFragment.this));
                    simpleBottomSheetDialog.show();
                    // Window animations are applied only after show, when getWindow is known to be
                    // non-null here.
                    Objects.requireNonNull(simpleBottomSheetDialog.getWindow()).setWindowAnimations(R.style.BottomSheetAnimation);
                    PopupUtil.setRoundCorners(context, dialogMusicPlayBinding.getRoot(), 24, 24, 0, 0);
                    dialogMusicPlayBinding.title.setText(String.valueOf(item.get(decodePlayField(""))));
                    dialogMusicPlayBinding.subTitle.setText(String.valueOf(item.get(decodePlayField(""))));
                    // Points the poll at this sheet's slider; each new track replaces the
                    // reference.
                    seekBar = dialogMusicPlayBinding.seekbar;
                    try {
                        // reset returns the shared player to its idle state, needed before
                        // setDataSource when a track has already been loaded.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(String.valueOf(finalData.get(decodePlayField(""))));
                        // Preparation finishes later and is reported to PreparedListener; this
                        // call returns at once.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new PreparedListener(MusicOneFragment.this));
                        mediaPlayer.setOnCompletionListener(new CompletionListener(simpleBottomSheetDialog));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A source that cannot be set closes the sheet instead of leaving it
                        // without playback.
                        simpleBottomSheetDialog.dismiss();}
                    dialogMusicPlayBinding.button1.setOnClickListener(new ActionClickListener2(3, simpleBottomSheetDialog));
                } catch (JsonParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Decodes a field key of the track data.
            public static String decodePlayField(String input) {
                try {
                    int len = input.length() / 2;
                    char[] chars = input.toCharArray();
                    byte[] data = new byte[len];
                    for (int i = 0; i < len; i++) {
                        int idx = i * 2;
                        int hi = "".indexOf(chars[idx]) << 4;
                        data[i] = (byte) ("".indexOf(chars[idx + 1]) | hi);
                    }
                    byte k = (byte) 28;
                    // Same scheme as stringDecrypt with 0x74 for the first byte and 28 as the
                    // chain key.
                    byte prev = (byte) (data[0] ^ 0x74);
                    data[0] = prev;
                    for (int i = 1; i < len; i++) {
                        prev = (byte) (prev ^ data[i] ^ k);
                        data[i] = prev;
                    }
                    return new String(data, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public void onFailure() {PopupUtil.loadingDialog.dismiss();
            }
        });
    }
    @Override
    public void onDestroyView() {
        // Polling stops first so runnable cannot query the player after it is released.
        handler.removeCallbacks(runnable);
        // The released player cannot be reused; onInitView creates a new one when the view is
        // rebuilt.
        mediaPlayer.release();
        super.onDestroyView();
    }
    public final String formatTime(int duration) {
        // The duration in milliseconds is treated as an instant after the epoch and formatted with
        // a decoded pattern.
        Date date = new Date(duration);
        SimpleDateFormat sdf = new SimpleDateFormat(stringDecrypt("",92));
        return sdf.format(date);
    }

}
