/*
 * Shows a grid of wall items fetched page by page for a keyword. Pull-to-refresh resets the offset
 * to 0, replaces listmap and installs a new adapter. The is flag picks a two-column WallTwoAdapter
 * grid or a three-column WallOneAdapter grid. Load-more moves the offset on by 30, appends the
 * page to listmap and notifies only the inserted range, so it needs an earlier successful refresh
 * to have set an adapter. Each reply is unwrapped in two levels, from the outer object to the
 * inner object to the array, with keys made by each callback's own decodeString.
 */
package com.belrera.xkrjk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import util.ResponseCallback;
import com.belrera.xkrjk.adapter.WallOneAdapter;
import com.belrera.xkrjk.adapter.WallTwoAdapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.FragmentWallBinding;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import http.NetWorkRequest;
import net.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class WallFragment extends BaseFragment<FragmentWallBinding> {
    /**
     * Put into every request URL between decrypted fragments; string concatenation turns a null
     * keyword into the text "null".
     */
    private String keyword;
    /**
     * When true, refresh builds the two-column WallTwoAdapter grid; when false, the three-column
     * WallOneAdapter grid. It is set only in the constructor.
     */
    private boolean is;
    /**
     * Reused for both JSON levels, so after a parse it holds the inner object, not the whole
     * reply.
     */
    private HashMap<String, Object> map= new HashMap<>();
    /**
     * Rows on screen: replaced by each successful refresh and grown by each successful load-more.
     */
    private ArrayList<HashMap<String, Object>> listmap= new ArrayList<>();
    /**
     * Only the latest load-more page, kept to work out where the inserted range starts and how
     * long it is.
     */
    private ArrayList<HashMap<String, Object>> listmap1= new ArrayList<>();
    /**
     * Offset sent in the URL: 0 after refresh, then 30, 60 and so on after each load-more.
     */
    private int pageOffset=0;

    // The system re-creates a fragment through this constructor; its host then shows a new one.
    public WallFragment() {
        // A null keyword and false lead to the three-column path.
        this(null, false);
    }

    public WallFragment(String keyword, boolean is) {
        this.keyword = keyword;
        this.is = is;
    }

    @Override
    public void lazyLoad() {
        // Relies on the refresh listener set in onInitView to send the first request.
        binding.srl.autoRefresh();
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentWallBinding binding, FragmentActivity activity) {
        // Keeps up to 9999 off-screen item views cached instead of handing them back for reuse.
        binding.rv.setItemViewCacheSize(9999);
        binding.srl.setOnRefreshListener(refreshLayout -> {
            if (is) {
                // Reset before the URL is built so the first page is asked for; a failed refresh
                // does not restore the earlier offset.
                pageOffset = 0;
                HttpRequest requestBuilder = new HttpRequest();
                // The URL is three decrypted fragments with the keyword and the offset between
                // them, for example offset 0 here.
                requestBuilder.url = stringDecrypt("", 58) + keyword
                        + stringDecrypt("", 58) + pageOffset + stringDecrypt("", 58);
                NetWorkRequest netWorkRequest;
                netWorkRequest = requestBuilder.build();
                netWorkRequest.enqueue(new ResponseCallback(1) {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onSuccess(int requestId, Object result) {
                        String content = (String) result;
                        // Called before parsing, so the refresh header reports success even when
                        // the body cannot be parsed.
                        binding.srl.finishRefresh(true);
                        try {
                            map = new Gson().fromJson(content, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            // Second level: the value under the first decoded key is written back
                            // to JSON and parsed as a map, replacing the outer map.
                            map = new Gson().fromJson(new Gson().toJson(map.get(decodeString(""))), new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            // A missing key makes listmap null, because fromJson of "null" returns
                            // null; a missing first-level key instead throws here and is caught
                            // below.
                            listmap = new Gson().fromJson(new Gson().toJson(map.get(decodeString(""))), new TypeToken<ArrayList<HashMap<String, Object>>>() {
                            }.getType());
                            // Started before the layout manager and adapter change, so that change
                            // is animated.
                            TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());
                            WallTwoAdapter twoAdapter = new WallTwoAdapter(listmap);
                            twoAdapter.setOnItemClickListener(((position, holder) -> {

                            }));
                            // Two columns for this path; the other refresh path uses three.
                            binding.rv.setLayoutManager(new GridLayoutManager(context,2));
                            binding.rv.setAdapter(twoAdapter);
                        } catch (JsonParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    // 将十六进制字符串解码为键名
                    public static String decodeString(String encodedHex) {
                        try {
                            int length = encodedHex.length() / 2;
                            char[] chars = encodedHex.toCharArray();
                            byte[] bytes = new byte[length];
                            for (int i = 0; i < length; i++) {
                                int high = "".indexOf(chars[i * 2]) << 4;
                                bytes[i] = (byte) ("".indexOf(chars[i * 2 + 1]) | high);
                            }
                            byte seed = (byte) 0;
                            byte prev = (byte) (bytes[0] ^ 0x3c);
                            bytes[0] = prev;
                            for (int i = 1; i < length; i++) {
                                prev = (byte) (prev ^ bytes[i] ^ seed);
                                bytes[i] = prev;
                            }
                            return new String(bytes, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }

                    @Override
                    public void onError() {
                        // Only ends the refresh; listmap and the adapter keep what they had.
                        binding.srl.finishRefresh(false);
                    }
                });
            } else {
                // Same URL shape as the two-column path; only the parsing tokens, adapter and
                // column count differ.
                pageOffset = 0;
                HttpRequest requestBuilder = new HttpRequest();
                requestBuilder.url = stringDecrypt("", 58) + keyword
                        + stringDecrypt("", 58) + pageOffset + stringDecrypt("", 58);
                NetWorkRequest netWorkRequest;
                netWorkRequest = requestBuilder.build();
                netWorkRequest.enqueue(new ResponseCallback(1) {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onSuccess(int requestId, Object result) {
                        String content = (String) result;
                        binding.srl.finishRefresh(true);
                        try {
                            // HashMapTypeToken and WallListToken give the same types as the
                            // anonymous tokens used elsewhere in this class.
                            map = new Gson().fromJson(content, new HashMapTypeToken().getType());
                            map = new Gson().fromJson(new Gson().toJson(map.get(decodeString(""))), new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            listmap = new Gson().fromJson(new Gson().toJson(map.get(decodeString(""))), new WallListToken().getType());
                            TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());
                            WallOneAdapter oneAdapter = new WallOneAdapter(listmap);
                            oneAdapter.setOnItemClickListener(((position, holder) -> {

                            }));
                            // Three columns for this path.
                            binding.rv.setLayoutManager(new GridLayoutManager(context,3));
                            binding.rv.setAdapter(oneAdapter);
                        } catch (JsonParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    // 将十六进制字符串解码为键名
                    public static String decodeString(String encodedHex) {
                        try {
                            int length = encodedHex.length() / 2;
                            char[] chars = encodedHex.toCharArray();
                            byte[] bytes = new byte[length];
                            for (int i = 0; i < length; i++) {
                                int high = "".indexOf(chars[i * 2]) << 4;
                                bytes[i] = (byte) ("".indexOf(chars[i * 2 + 1]) | high);
                            }
                            // This copy has its own seed and start constant, so keys made by the
                            // other copies cannot be swapped in.
                            byte seed = (byte) 120;
                            byte prev = (byte) (bytes[0] ^ 0x48);
                            bytes[0] = prev;
                            for (int i = 1; i < length; i++) {
                                prev = (byte) (prev ^ bytes[i] ^ seed);
                                bytes[i] = prev;
                            }
                            return new String(bytes, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }

                    @Override
                    public void onError() {
                        binding.srl.finishRefresh(false);
                    }
                });
            }
        });
        binding.srl.setOnLoadMoreListener(refreshLayout -> {
            if (is) {
                // Moved forward before the request and moved back in onError, so after a failure
                // the next load-more asks for the same page. For example, 0 becomes 30, a failure
                // returns it to 0, and the retry sends 30 again.
                pageOffset += 30;
                HttpRequest requestBuilder = new HttpRequest();
                requestBuilder.url = stringDecrypt("", 58) + keyword
                        + stringDecrypt("", 58) + pageOffset + stringDecrypt("", 58);
                NetWorkRequest netWorkRequest;
                netWorkRequest = requestBuilder.build();
                netWorkRequest.enqueue(new ResponseCallback(1) {
                    @Override
                    public void onSuccess(int requestId, Object result) {
                        String content = (String) result;
                        // Ends the footer as successful before parsing, as the refresh callbacks
                        // do.
                        binding.srl.finishLoadMore(true);
                        try {
                            map = new Gson().fromJson(content, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            map = new Gson().fromJson(new Gson().toJson(map.get(decodeString(""))), new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            listmap1 = new Gson().fromJson(new Gson().toJson(map.get(decodeString(""))), new TypeToken<ArrayList<HashMap<String, Object>>>() {
                            }.getType());
                            // Appends to the list given to the adapter at the last refresh, then
                            // reports only the new rows.
                            listmap.addAll(listmap1);
                            TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());
                            // The range starts at the new size minus the page size: 30 rows plus a
                            // page of 30 gives start 30 and count 30. With no adapter,
                            // requireNonNull throws into the catch after the rows were already
                            // added.
                            Objects.requireNonNull(binding.rv.getAdapter())
                                    .notifyItemRangeInserted(listmap.size() - listmap1.size(), listmap1.size());
                        } catch (JsonParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    // 将十六进制字符串解码为键名
                    public static String decodeString(String encodedHex) {
                        try {
                            int length = encodedHex.length() / 2;
                            char[] chars = encodedHex.toCharArray();
                            byte[] bytes = new byte[length];
                            for (int i = 0; i < length; i++) {
                                int high = "".indexOf(chars[i * 2]) << 4;
                                bytes[i] = (byte) ("".indexOf(chars[i * 2 + 1]) | high);
                            }
                            byte seed = (byte) 97;
                            byte prev = (byte) (bytes[0] ^ 0x3c);
                            bytes[0] = prev;
                            for (int i = 1; i < length; i++) {
                                prev = (byte) (prev ^ bytes[i] ^ seed);
                                bytes[i] = prev;
                            }
                            return new String(bytes, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }

                    @Override
                    public void onError() {
                        // Undoes the step taken before the request so the same offset is asked for
                        // again.
                        pageOffset -= 30;
                        binding.srl.finishLoadMore(false);
                    }
                });
            } else {
                // Same paging steps as the two-column path; only the decodeString constants
                // differ.
                pageOffset += 30;
                HttpRequest requestBuilder = new HttpRequest();
                requestBuilder.url = stringDecrypt("", 58) + keyword
                        + stringDecrypt("", 58) + pageOffset + stringDecrypt("", 58);
                NetWorkRequest netWorkRequest;
                netWorkRequest = requestBuilder.build();
                netWorkRequest.enqueue(new ResponseCallback(1) {
                    @Override
                    public void onSuccess(int requestId, Object result) {
                        String content = (String) result;
                        binding.srl.finishLoadMore(true);
                        try {
                            map = new Gson().fromJson(content, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            map = new Gson().fromJson(new Gson().toJson(map.get(decodeString(""))), new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                            listmap1 = new Gson().fromJson(new Gson().toJson(map.get(decodeString(""))), new TypeToken<ArrayList<HashMap<String, Object>>>() {
                            }.getType());
                            // Appends the new page and notifies only that range.
                            listmap.addAll(listmap1);
                            TransitionManager.beginDelayedTransition(binding.rv, new AutoTransition());
                            Objects.requireNonNull(binding.rv.getAdapter())
                                    .notifyItemRangeInserted(listmap.size() - listmap1.size(), listmap1.size());
                        } catch (JsonParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    // 将十六进制字符串解码为键名
                    public static String decodeString(String encodedHex) {
                        try {
                            int length = encodedHex.length() / 2;
                            char[] chars = encodedHex.toCharArray();
                            byte[] bytes = new byte[length];
                            for (int i = 0; i < length; i++) {
                                int high = "".indexOf(chars[i * 2]) << 4;
                                bytes[i] = (byte) ("".indexOf(chars[i * 2 + 1]) | high);
                            }
                            // This copy starts with 3 and chains with 17.
                            byte seed = (byte) 17;
                            byte prev = (byte) (bytes[0] ^ 3);
                            bytes[0] = prev;
                            for (int i = 1; i < length; i++) {
                                prev = (byte) (prev ^ bytes[i] ^ seed);
                                bytes[i] = prev;
                            }
                            return new String(bytes, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }

                    @Override
                    public void onError() {
                        // Undoes the step taken before the request so the offset matches the last
                        // page that loaded.
                        pageOffset -= 30;
                        binding.srl.finishLoadMore(false);
                    }
                });
            }
        });
    }

    /**
     * Decodes the hex pairs through the lookup table, undoes the first byte with 'b', then chains
     * every later byte with the previous one and seed ^ 2. Every caller passes 58, so the chain
     * seed is 56.
     */
    public static String stringDecrypt(String encryptedHex, int seed) {
        try {
            // 步骤1：从十六进制转换为字节
            int length = encryptedHex.length() / 2;
            char[] chars = encryptedHex.toCharArray();
            byte[] bytes = new byte[length];

            for (int i = 0; i < length; i++) {
                int high = "".indexOf(chars[i * 2]) << 4;
                int low = "".indexOf(chars[i * 2 + 1]);
                bytes[i] = (byte) (high | low);
            }

            // 步骤2：逆向逐字节解密
            byte currentSeed = (byte) (seed ^ 2);
            byte decryptedByte = (byte) (bytes[0] ^ 'b');
            bytes[0] = decryptedByte;

            for (int i = 1; i < length; i++) {
                // Must run left to right because each byte needs the one decoded before it.
                decryptedByte = (byte) (bytes[i] ^ decryptedByte ^ currentSeed);
                bytes[i] = decryptedByte;
            }

            // 步骤3：将字节转回字符串
            return new String(bytes, "");
        } catch (Exception e) {
            // On any failure the fragment becomes an empty string, so that URL piece is left out
            // without any error reaching the caller.
            e.printStackTrace();
            return "";
        }
    }
}
