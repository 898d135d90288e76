/*
 * Binds video-sniff rows. onBindView hands the item and binding to a SniffRunnable on a new cached
 * pool, then fills the name, a fixed content text and a rounded size. loadThumbnailAsync is the
 * static entry that forwards to loadThumbnail. loadThumbnail builds the thumbnail on the calling
 * thread and posts applyThumbnail to the UI thread through the hosting Activity.
 */
package com.belrera.xkrjk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ItemVideoSniffBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import app.handlers.SniffRunnable;

import util.PopupUtil;

/**
 * 文件描述: 视频提取列表的适配器，负责数据绑定和视图更新。
 *          支持异步加载视频缩略图，并在主线程中更新视图。
 */
public class VideoSniffAdapter extends BaseAdapter<HashMap<String, Object>> {

    public VideoSniffAdapter(ArrayList<HashMap<String, Object>> _dataList) {
        super(_dataList);
    }

    @Override
    public Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType) {
        // 返回视图绑定类，用于绑定视频提取项的布局
        return ItemVideoSniffBinding.class;
    }

    @Override
    public int getItemViewType(int position, HashMap<String, Object> item) {
        // 默认返回位置作为视图类型
        return position;
    }

    /**
     * The thumbnail task is submitted before the text is set, and filling the text does not wait
     * for it.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindView(ViewBinding binding, final HashMap<String, Object> item, final int position, int viewType,
                           ArrayList<HashMap<String, Object>> dataList) {

        // 强转为具体的视图绑定类
        ItemVideoSniffBinding bind = (ItemVideoSniffBinding) binding;

        // 提交一个任务到线程池，异步加载视频缩略图
        Executors.newCachedThreadPool().execute(new SniffRunnable(this, item, bind, 1));

        // 设置名称和内容
        bind.name.setText(String.valueOf(item.get(stringDecrypt("", 85))));
        bind.content.setText(stringDecrypt("", 85));

        // 格式化文件大小并设置文本
        long count = Math.round(Double.parseDouble(String.valueOf(item.get(stringDecrypt("", 85))).replace(stringDecrypt("", 85), stringDecrypt("", 85))));
        // Math.round rounds halves up, so 2048.5 shows as 2049. A size text that is not numeric
        // makes parseDouble throw.
        bind.size.setText(PopupUtil.formatSize(count));
    }

    // 更新视图的缩略图，主线程中执行
    private static void applyThumbnail(ItemVideoSniffBinding bind, Bitmap bitmap) {
        bind.image.setImageBitmap(bitmap);
    }

    // SniffRunnable 在子线程中调用
    public static void loadThumbnailAsync(VideoSniffAdapter adapter, HashMap<String, Object> item, ItemVideoSniffBinding bind) {
        adapter.loadThumbnail(item, bind);
    }

    // 子线程中获取缩略图
    private void loadThumbnail(HashMap<String, Object> item, ItemVideoSniffBinding bind) {
        // Thumbnail work stays on the caller's thread and only the view update is posted. context
        // must be an Activity for the cast.
        Bitmap bitmap = PopupUtil.createThumbnail(String.valueOf(item.get(stringDecrypt("", 85))));
        ((Activity) context).runOnUiThread(() -> applyThumbnail(bind, bitmap));
    }

    // 字符串解密方法
    public static String stringDecrypt(String code, int num) {
        try {
            int len = code.length() / 2;
            char[] chars = code.toCharArray();
            byte[] bArray = new byte[len];

            // 按字符表将每两个字符解析为一个字节
            for (int i = 0; i < len; i++) {
                int index = i * 2;
                // Each byte is built from two table indices, high nibble then low. Indices 3 and
                // 10 give 58.
                bArray[i] = (byte) (("").indexOf(chars[index]) << 4 | ("").indexOf(chars[index + 1]));
            }

            // 解密算法
            byte bt = (byte) (num ^ 41);
            byte bt2 = (byte) (bArray[0] ^ 67);
            bArray[0] = bt2;
            for (int i = 1; i < len; i++) {
                // The key is num^41, which is 124 for num 85. Parsed bytes 0x10, 0x20 give 0x10^67
                // = 0x53, then 0x53^0x20^124 = 0x0F.
                bt2 = (byte) (bt2 ^ bArray[i] ^ bt);
                bArray[i] = bt2;
            }

            return new String(bArray, "");
        } catch (Exception e) {
            // Any failure is printed and the empty fallback is returned.
            e.printStackTrace();
        }
        return "";
    }
}
