/*
 * Binds app rows. Glide loads the icon entry at original size with a cross-fade. The name and
 * content entries are parsed as HTML, so their markup shows as styled text. stringDecrypt yields
 * the map keys.
 */
package com.belrera.xkrjk.adapter;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.core.text.HtmlCompat;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ItemImageVxatBinding;

import java.util.ArrayList;
import java.util.HashMap;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * 文件描述: 用于显示应用数据的适配器类。
 *          负责绑定视图并加载应用图标。
 */
public class VxatAppAdapter extends BaseAdapter<HashMap<String, Object>> {

    public VxatAppAdapter(ArrayList<HashMap<String, Object>> _dataList) {
        super(_dataList);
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
                // Two characters make one byte from their table indices, high nibble then low.
                // Indices 3 and 10 give 58.
                bArray[i] = (byte) (("").indexOf(chars[index]) << 4 | ("").indexOf(chars[index + 1]));
            }
            // 计算密钥字节
            byte bt = (byte) (num ^ 35);
            // 提取首字节
            byte bt2 = (byte) (bArray[0] ^ 60);
            bArray[0] = bt2;
            // 开始解密
            for (int i = 1; i < len; i++) {
                // The key is num^35, which is 108 for num 79. Parsed bytes 0x10, 0x20 give 0x10^60
                // = 0x2C, then 0x2C^0x20^108 = 0x60.
                bt2 = (byte) (bt2 ^ bArray[i] ^ bt);
                bArray[i] = bt2;
            }
            // 返回解密后的字符串
            return new String(bArray, "");
        } catch (Exception e) {
            // Any failure is printed and the empty fallback is returned.
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType) {
        // 返回视图绑定类，绑定应用项的布局
        return ItemImageVxatBinding.class;
    }

    /**
     * Each position gets its own type, but the same binding class serves all of them.
     */
    @Override
    public int getItemViewType(int position, HashMap<String, Object> item) {
        // 默认返回位置作为视图类型
        return position;
    }

    /**
     * SIZE_ORIGINAL together with dontTransform decodes the icon at its source dimensions without
     * cropping. Priority IMMEDIATE asks Glide to run this load ahead of normal-priority requests.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindView(ViewBinding binding, final HashMap<String, Object> item, final int position, int viewType,
                           ArrayList<HashMap<String, Object>> dataList) {

        // 强转为具体的视图绑定类
        ItemImageVxatBinding bind = (ItemImageVxatBinding) binding;

        // 使用 Glide 加载应用图标，设置动画显示
        Glide.with(context)
                .load(String.valueOf(item.get(stringDecrypt("", 79)))).dontTransform()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .priority(Priority.IMMEDIATE)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true))).into(bind.image);

        // 设置名称和内容文本，使用HTML解析
        bind.name.setText(HtmlCompat.fromHtml(String.valueOf(item.get(stringDecrypt("", 79))), HtmlCompat.FROM_HTML_MODE_COMPACT));
        // Compact mode separates block elements with single line breaks. A missing entry becomes
        // the literal text "null" before it is parsed.
        bind.content.setText(HtmlCompat.fromHtml(String.valueOf(item.get(stringDecrypt("", 79))), HtmlCompat.FROM_HTML_MODE_COMPACT));
    }
}
