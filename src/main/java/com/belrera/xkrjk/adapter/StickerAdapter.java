/*
 * Binds sticker rows. onBindView builds a Glide request whose address is a fixed prefix joined to
 * an entry value. Two other numeric entries set its size, and the image cross-fades into the row.
 * stringDecrypt supplies the prefix and the map keys.
 */
package com.belrera.xkrjk.adapter;

import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ItemImageBinding;

import java.util.ArrayList;
import java.util.HashMap;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * 文件描述: 贴纸图片列表的适配器类。
 *          使用 Glide 加载图片并显示渐变效果。
 */
public class StickerAdapter extends BaseAdapter<HashMap<String, Object>> {

    public StickerAdapter(ArrayList<HashMap<String, Object>> _dataList) {
        super(_dataList);
    }

    @Override
    public Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType) {
        // 返回视图绑定类，绑定图片项的布局
        return ItemImageBinding.class;
    }

    /**
     * Each position gets a distinct view type, but the layout never changes with it.
     */
    @Override
    public int getItemViewType(int position, HashMap<String, Object> item) {
        // 默认返回位置作为视图类型
        return position;
    }

    /**
     * The width and height entries must be numeric text, or parseDouble throws. Each is rounded
     * and cast, so "120.4" gives 120, and override makes Glide decode at exactly that size.
     * dontTransform skips any crop or scale, and the cross-fade runs for 300 ms.
     */
    @Override
    public void onBindView(ViewBinding binding, final HashMap<String, Object> item, final int position, int viewType,
                           ArrayList<HashMap<String, Object>> dataList) {

        // 强转为具体的视图绑定类
        ItemImageBinding bind = (ItemImageBinding) binding;

        // 使用 Glide 加载图片，设置动画显示
        Glide.with(context).load(stringDecrypt("", 32) + item.get(stringDecrypt("", 32))).dontTransform()
                .override((int) Math.round(Double.parseDouble(String.valueOf(item.get(stringDecrypt("", 32))))), (int) Math.round(Double.parseDouble(String.valueOf(item.get(stringDecrypt("", 32))))))
                .priority(Priority.IMMEDIATE)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true))).into(bind.image);
    }

    /**
     * 解密字符串的方法。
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
                // Two characters form one byte: the first character's table index, shifted left
                // four bits, OR the second's index. Indices 3 and 10 give 58. An odd trailing
                // character is dropped.
                bArray[i] = (byte) (("").indexOf(chars[index]) << 4 | ("").indexOf(chars[index + 1]));
            }
            // 计算密钥字节
            byte bt = (byte) (num ^ 15);
            // 提取首字节
            byte bt2 = (byte) (bArray[0] ^ 6);
            bArray[0] = bt2;
            // 开始解密
            for (int i = 1; i < len; i++) {
                // This is a chained XOR with key num^15. For num 32 the key is 47, so parsed bytes
                // 0x10, 0x20 decode to 0x10^6 = 0x16, then 0x16^0x20^47 = 0x19.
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
}
