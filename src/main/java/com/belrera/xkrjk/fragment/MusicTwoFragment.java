/*
 * Shows a paged list of entries for one category in a RecyclerView inside a refresh layout,
 * fetched through FormRequest and parsed by Gson into a list of string-keyed maps. Pull-to-refresh
 * resets pageIndex to 1 and replaces listmap and the adapter. Load-more increments pageIndex,
 * appends the parsed page to listmap and notifies the adapter that an earlier refresh set.
 * lazyLoad triggers the first refresh. The fragment also owns a MediaPlayer and a Handler and
 * Runnable pair that, while posted, copies the playback position into seekBar.
 */
package com.belrera.xkrjk.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.belrera.xkrjk.adapter.MusicTwoAdapter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.FragmentMusicTwoBinding;
import com.google.android.material.slider.Slider;

import http.FormRequest;
import util.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class MusicTwoFragment extends BaseFragment<FragmentMusicTwoBinding> {
    /**
     * Replaced on each successful refresh and grown in place by load-more; the inserted range is
     * computed from its size.
     */
    ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();
    /**
     * Holds only the most recently loaded page, so its size is the count of rows just appended.
     */
    private ArrayList<HashMap<String, Object>> morelistmap = new ArrayList<>();
    private String category;
    /**
     * 1-based page number sent with each request; refresh sets it to 1, and load-more raises it
     * before sending and lowers it again on failure.
     */
    private int pageIndex = 1;

    // The system re-creates a fragment through this constructor; its host then shows a new one.
    public MusicTwoFragment() {
        this(null);
    }

    /**
     * Sent as a request parameter on every refresh and load-more; it is null when built through
     * the no-argument constructor.
     */
    public MusicTwoFragment(String category) {
        this.category = category;
    }

    // Decodes a hex-encoded, XOR-chained string
    public static String stringDecrypt(String text, int key) {
        try {
            String apiArray = "" + "";
            // Each pair of characters becomes one byte: the first character's position in apiArray
            // gives the high nibble and the second gives the low nibble, and an odd trailing
            // character is dropped because len is chars.length / 2.
            byte keyByte = (byte) key;
            char[] chars = text.toCharArray();
            int len = chars.length / 2;
            byte[] hexArray = new byte[len];
            for (int i = 0; i < len; i++) {
                int high = apiArray.indexOf(chars[i * 2]) << 4;
                int low = apiArray.indexOf(chars[i * 2 + 1]);
                hexArray[i] = (byte) (high | low);
            }
            // The key is folded with a constant and the first byte is masked on its own. Each
            // later byte is then XORed with the already decoded previous byte and the folded key,
            // so bytes must be decoded strictly in order.
            keyByte ^= 0x34;
            hexArray[0] ^= 0x18;
            for (int i = 1; i < hexArray.length; i++) {
                hexArray[i] ^= hexArray[i - 1] ^ keyByte;
            }
            return new String(hexArray, "");
        } catch (Exception e) {
            // Any failure is printed and reported as an empty string rather than thrown.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * When false, the runnable keeps polling but leaves seekBar unchanged, so a position set on
     * the slider is not overwritten.
     */
    boolean followProgress = true;
    public Slider seekBar;
    public MediaPlayer mediaPlayer;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the runnable runs on that
     * thread.
     */
    public Handler handler = new Handler(Looper.myLooper());
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                if (followProgress) {
                    seekBar.setValue(currentPosition);
                }
            }
            // Reschedules itself whether or not playback is running, so it repeats until it is
            // removed from handler.
            handler.postDelayed(this, 1000);// 每秒更新一次
        }
    };

    /**
     * Formats the millisecond count as an epoch instant with the pattern from stringDecrypt;
     * SimpleDateFormat applies the default time zone, which can shift hour fields.
     */
    public final String formatTime(int milliseconds) {
        Date date = new Date(milliseconds);
        SimpleDateFormat sdf = new SimpleDateFormat(stringDecrypt("", 69));
        return sdf.format(date);
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentMusicTwoBinding binding, FragmentActivity activity) {
        // A large cache keeps item views instead of recycling them; load-more later sets it to the
        // current list size.
        binding.rv.setItemViewCacheSize(9999);
        mediaPlayer = new MediaPlayer();

        binding.srl.setOnRefreshListener(refreshLayout -> {
            // Refresh restarts paging, so the next load-more asks for page 2.
            pageIndex = 1;
            FormRequest refreshRequest = new FormRequest();
            refreshRequest.url = stringDecrypt("", 69);
            refreshRequest.addParam(stringDecrypt("", 69), stringDecrypt("", 69));
            refreshRequest.addParam(stringDecrypt("", 69), String.valueOf(pageIndex));
            refreshRequest.addParam(stringDecrypt("", 69), stringDecrypt("", 69));
            refreshRequest.addParam(stringDecrypt("", 69), category);
            refreshRequest.build().enqueue(new ResponseCallback(1) {
                @Override
                public void onSuccess(int code, Object result) {
                    String json = (String) result;
                    // The indicator is finished before parsing, so it stops even when the JSON
                    // cannot be parsed.
                    binding.getRoot().finishRefresh(true);
                    try {
                        Gson gson = new Gson();
                        // A JsonParseException is caught below and leaves listmap and the current
                        // adapter unchanged.
                        listmap = gson.fromJson(json, new ListMapTypeToken().getType());
                        TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());
                        // A new adapter replaces the old one on every refresh; its item click
                        // listener does nothing.
                        BaseAdapter adapter = new MusicTwoAdapter(listmap);
                        adapter.setOnItemClickListener((view, map, position) -> {
                        });
                        binding.rv.setAdapter(adapter);
                    } catch (JsonParseException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    binding.getRoot().finishRefresh(false);
                }
            });
        });
        binding.srl.setOnLoadMoreListener(refreshLayout -> {
            // Raised before the request so that the next page is fetched; onFailure undoes it so
            // that a retry asks for the same page.
            pageIndex = pageIndex + 1;
            FormRequest loadMoreRequest = new FormRequest();
            loadMoreRequest.url = stringDecrypt("", 69);
            loadMoreRequest.addParam(stringDecrypt("", 69), stringDecrypt("", 69));
            loadMoreRequest.addParam(stringDecrypt("", 69), String.valueOf(pageIndex));
            loadMoreRequest.addParam(stringDecrypt("", 69), stringDecrypt("", 69));
            loadMoreRequest.addParam(stringDecrypt("", 69), category);
            loadMoreRequest.build().enqueue(new ResponseCallback(1) {
                @Override
                public void onSuccess(int code, Object result) {
                    String json = (String) result;
                    binding.getRoot().finishLoadMore(true);
                    try {
                        Gson gson = new Gson();
                        morelistmap = gson.fromJson(json, new ListMapTypeToken().getType());
                        // Example: with 20 rows shown and a page of 10, listmap grows to 30, and
                        // the inserted range starts at 30 - 10 = 20 with count 10.
                        listmap.addAll(morelistmap);
                        binding.rv.setItemViewCacheSize(listmap.size());
                        RecyclerView.Adapter adapter = binding.rv.getAdapter();
                        // If no refresh has set an adapter yet, requireNonNull throws a
                        // NullPointerException that the catch swallows, after the page is already
                        // in listmap.
                        Objects.requireNonNull(adapter).notifyItemRangeInserted(listmap.size() - morelistmap.size(), morelistmap.size());
                    } catch (JsonParseException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    pageIndex -= 1;
                    binding.getRoot().finishLoadMore(false);
                }
            });
        });
    }

    @Override
    public void lazyLoad() {
        // Starts the refresh that runs the listener set in onInitView, so that method must have
        // run first.
        binding.srl.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        // Releases the MediaPlayer that onInitView created for this view.
        mediaPlayer.release();
        super.onDestroyView();
    }
}
