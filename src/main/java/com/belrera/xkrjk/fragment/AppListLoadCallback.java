/*
 * Handles the reply to the app-list request. On success it ends the pull-to-refresh, hides the
 * placeholder layout and shows the RecyclerView. It then parses the JSON body into the fragment's
 * map, pulls one array out under a decoded key and appends its rows to the fragment's list. Last,
 * it asks the adapter to redraw on the UI thread. On failure it only ends the refresh as
 * unsuccessful.
 */
package com.belrera.xkrjk.fragment;

import android.view.View;

import util.ResponseCallback;
import com.belrera.startup.databinding.FragmentAppListBinding;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class AppListLoadCallback extends ResponseCallback {
    /**
     * Target whose map, list and listmap fields are written on success and whose activity posts
     * the redraw.
     */
    public final AppListFragment fragment;
    public final FragmentAppListBinding binding;

    public AppListLoadCallback(AppListFragment fragment, FragmentAppListBinding binding) {
        // Passes 1 to ResponseCallback, the same value every request callback in WallFragment
        // passes.
        super(1);
        this.fragment = fragment;
        this.binding = binding;
    }

    /**
     * Turns each pair of characters into one byte: the first character's index in the lookup table
     * gives the high four bits and the second's the low four bits. A trailing odd character is
     * dropped because length is half the string length. It then undoes a chained XOR, and any
     * exception is printed and answered with an empty string.
     */
    public static String decodeString(String encodedHex) {
        try {
            // 步骤1：从十六进制字符串转换为字节数组
            int length = encodedHex.length() / 2;
            char[] chars = encodedHex.toCharArray();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                int high = "".indexOf(chars[i * 2]) << 4;
                int low = "".indexOf(chars[i * 2 + 1]);
                bytes[i] = (byte) (high | low);
            }

            // 步骤2：执行解密与解码
            // 设置初始种子
            byte seed = (byte) 0x48;
            // 对第一个字节进行初始解密
            byte prev = (byte) (bytes[0] ^ 0x10);
            bytes[0] = prev;

            // 循环解密剩余字节
            for (int i = 1; i < length; i++) {
                // Each byte is undone with the byte decoded just before it and the seed, so the
                // loop must run left to right and one wrong byte spoils every byte after it.
                prev = (byte) (prev ^ bytes[i] ^ seed);
                bytes[i] = prev;
            }

            // 步骤3：将解密后的字节数组转换为字符串
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public final void onSuccess(int requestId, Object result) {
        String string = (String) result;
        try {
            binding.srl.finishRefresh(true);
            binding.layout.setVisibility(View.GONE);
            binding.rv.setVisibility(View.VISIBLE);
            // Gson turns nested JSON values into generic maps and lists, so the value under the
            // key is written back to JSON and parsed again with ListMapTypeToken to get an
            // ArrayList of HashMaps.
            fragment.map = new Gson().fromJson(string, new HashMapTypeToken().getType());
            fragment.list = new Gson().fromJson(new Gson().toJson(fragment.map.get(decodeString(
                    "")
            )), new ListMapTypeToken().getType());
            // Appends rather than replaces, so rows from earlier successful calls stay in listmap.
            fragment.listmap.addAll(fragment.list);
        } catch (JsonParseException | NullPointerException e) {
            e.printStackTrace();
        }
        // 回到主线程更新UI
        fragment.context.runOnUiThread(() -> {
            if (binding.rv.getAdapter() != null) {
                binding.rv.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public final void onError() {
        // 获取关联的binding对象
        FragmentAppListBinding binding = this.binding;

        // 在主线程结束刷新
        fragment.context.runOnUiThread(
                () -> binding.srl.finishRefresh(false)
        );
    }
}
