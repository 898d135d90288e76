/*
 * Fills short-video rows from map entries. onBindView sets the name and a rounded, formatted size.
 * It then checks what the type text contains and takes one of two paths. For an image, Glide loads
 * the picture and the play button is hidden. For a video, a pool thread builds a thumbnail and
 * posts it back through the hosting Activity. Every key and every shown text goes through
 * stringDecrypt when it is used.
 */
package com.belrera.xkrjk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ItemShortVideoBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import util.PopupUtil;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * 文件描述: 短视频适配器，用于显示视频和图片列表。
 *          视频在子线程生成缩略图，图片使用 Glide 渐变展示。
 */
public class ShortVideoAdapter extends BaseAdapter<HashMap<String, Object>> {

    public ShortVideoAdapter(ArrayList<HashMap<String, Object>> _dataList) {
        super(_dataList);
    }

    @Override
    public Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType) {
        // 返回短视频项的布局绑定类
        return ItemShortVideoBinding.class;
    }

    /**
     * Each position gets its own view type, but onCreateView ignores the value and always returns
     * the same binding class.
     */
    @Override
    public int getItemViewType(int position, HashMap<String, Object> item) {
        // 默认返回位置作为视图类型
        return position;
    }

    @SuppressLint("")
    @Override
    public void onBindView(ViewBinding binding, final HashMap<String, Object> item, final int position, int viewType,
                           ArrayList<HashMap<String, Object>> dataList) {

        // 强转为具体的视图绑定类
        ItemShortVideoBinding bind = (ItemShortVideoBinding) binding;

        // 设置名称
        bind.name.setText(String.valueOf(item.get(stringDecrypt("", 111))));

        // 格式化文件大小并设置显示
        long file_length = Math.round(Double.parseDouble(String.valueOf(item.get(stringDecrypt("", 111))).replace(stringDecrypt("", 111), stringDecrypt("", 111))));
        // The size text must parse as a number after the replace, or parseDouble throws out of
        // onBindView. Math.round then turns a value such as 1536.6 into 1537 before formatting.
        bind.size.setText(PopupUtil.formatSize(file_length));

        // 图片项：隐藏播放按钮并用 Glide 加载
        if (String.valueOf(item.get(stringDecrypt("", 111))).contains(stringDecrypt("", 111))) {
            // The image and video checks are two separate ifs. An entry that matches both runs
            // both branches. One that matches neither leaves the content, play button and image as
            // they were.
            bind.content.setText(stringDecrypt("", 111));
            // INVISIBLE rather than GONE keeps the play card's space, so image rows keep the same
            // layout as video rows.
            bind.playCard.setVisibility(View.INVISIBLE);
            Glide.with(context).load(String.valueOf(item.get(stringDecrypt("", 111)))).dontTransform()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .priority(Priority.IMMEDIATE)
                    .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true))).into(bind.image);
        }

        // 视频项：显示播放按钮并生成缩略图
        if (String.valueOf(item.get(stringDecrypt("", 111))).contains(stringDecrypt("", 111))) {
            bind.content.setText(stringDecrypt("", 111));
            bind.playCard.setVisibility(View.VISIBLE);
            // Only setImageBitmap is posted back, because views must be touched on the UI thread.
            // context must be an Activity or the cast throws. Each bind creates a new cached
            // thread pool.
            Runnable executors = () -> {
                // 子线程生成缩略图
                Bitmap bitmap = PopupUtil.createThumbnail(String.valueOf(item.get(stringDecrypt("", 111))));
                // 切换到UI线程设置图片
                ((Activity) context).runOnUiThread(() -> bind.image.setImageBitmap(bitmap));
            };
            // 缓存线程池执行
            Executors.newCachedThreadPool().execute(executors);
        }

    }

    /**
     * 字符串解密方法。
     * @param code 加密的字符串
     * @param num 解密密钥
     * @return 解密后的字符串
     */
    public static String stringDecrypt(String code, int num) {
        try {
            // 计算字节数组长度
            int len = code.length() / 2;
            // 转换为字符数组
            char[] chars = code.toCharArray();
            // 初始化字节数组
            byte[] bArray = new byte[len];
            // 按字符表将每两个字符解析为一个字节
            for (int i = 0; i < len; i++) {
                int index = i * 2;
                bArray[i] = (byte) (("").indexOf(chars[index]) << 4 | ("").indexOf(chars[index + 1]));
            }
            // 计算密钥字节
            byte bt = (byte) (num ^ 85);
            // 提取首字节
            byte bt2 = (byte) (bArray[0] ^ 45);
            bArray[0] = bt2;
            // 开始解密
            for (int i = 1; i < len; i++) {
                // Each output byte is the previous output XOR the parsed byte XOR num^85, so bytes
                // must be decoded in order. With num 111 the key is 58, and parsed bytes 0x10,
                // 0x20 give 0x10^45 = 0x3D, then 0x3D^0x20^58 = 0x27.
                bt2 = (byte) (bt2 ^ bArray[i] ^ bt);
                bArray[i] = bt2;
            }
            // 返回解密后的字符串
            return new String(bArray, "");
        } catch (Exception e) {
            // Any exception is printed and the empty fallback is returned. This includes reading
            // bArray[0] when the input is shorter than two characters.
            e.printStackTrace();
        }
        return "";
    }
}
