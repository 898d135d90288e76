/*
 * Binds task rows. onBindView starts an asynchronous Glide load of the icon entry into the row
 * image, then sets the name and content text. stringDecrypt yields the map keys.
 */
package com.belrera.xkrjk.adapter;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ItemTaskBinding;

import java.util.ArrayList;
import java.util.HashMap;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * 文件描述: 任务列表的适配器类。
 *          用于显示任务图标、名称和内容。
 */
public class TaskAdapter extends BaseAdapter<HashMap<String, Object>> {

    public TaskAdapter(ArrayList<HashMap<String, Object>> _dataList) {
        super(_dataList);
    }

    @Override
    public Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType) {
        // 返回任务项的视图绑定类
        return ItemTaskBinding.class;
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
     * Without override, Glide sizes the load to the image view itself. The request is
     * asynchronous, so setting the text below does not wait for it. A missing entry shows as the
     * text "null" through String.valueOf.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindView(ViewBinding binding, final HashMap<String, Object> item, final int position, int viewType,
                           ArrayList<HashMap<String, Object>> dataList) {

        // 强转为具体的视图绑定类
        ItemTaskBinding bind = (ItemTaskBinding) binding;

        // 使用 Glide 加载任务图标
        Glide.with(this.context)
                .load(String.valueOf(item.get(stringDecrypt("", 108)))).dontTransform()
                .priority(Priority.IMMEDIATE)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true))).into(bind.image);

        // 设置任务名称和内容
        bind.name.setText(String.valueOf(item.get(stringDecrypt("", 108))));
        bind.content.setText(String.valueOf(item.get(stringDecrypt("", 108))));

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
            byte bt = (byte) (num ^ 58);
            // 提取首字节
            byte bt2 = (byte) (bArray[0] ^ 60);
            bArray[0] = bt2;
            // 开始解密
            for (int i = 1; i < len; i++) {
                // This is a chained XOR: output = previous ^ parsed ^ (num^58). For num 108 the
                // key is 86, and parsed 0x10, 0x20 give 0x10^60 = 0x2C, then 0x2C^0x20^86 = 0x5A.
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
