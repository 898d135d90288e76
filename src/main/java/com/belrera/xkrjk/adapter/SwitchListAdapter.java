/*
 * Binds switch-list rows from map entries. On every bind it sets the name and content text and
 * colours the card and both texts from the current theme. setSelection stores a position in
 * selected and triggers a full rebind. stringDecrypt yields the map keys.
 */
package com.belrera.xkrjk.adapter;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ItemSwitchListBinding;
import com.nbnb.xkrjl1.R;

import java.util.ArrayList;
import java.util.HashMap;

import theme.ThemeUtil;

/**
 * 文件描述: 用于显示开关列表项的适配器类。
 *          负责绑定视图，并设置数据显示和样式。
 */
public class SwitchListAdapter extends BaseAdapter<HashMap<String, Object>> {

    /**
     * 当前选中的项目位置
     */
    private int selected = 0;

    public SwitchListAdapter(ArrayList<HashMap<String, Object>> _dataList) {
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
                // Byte i comes from characters 2i and 2i+1. The high nibble is the first
                // character's table index and the low nibble is the second's, so indices 3 and 10
                // give 58.
                bArray[i] = (byte) (("").indexOf(chars[index]) << 4 | ("").indexOf(chars[index + 1]));
            }
            // 计算密钥字节
            byte bt = (byte) (num ^ 106);
            // 提取首字节
            byte bt2 = (byte) (bArray[0] ^ 126);
            bArray[0] = bt2;
            // 开始解密
            for (int i = 1; i < len; i++) {
                // Each byte depends on the one decoded before it: output = previous ^ parsed ^
                // (num^106). For num 78 the key is 36, and parsed 0x10, 0x20 give 0x10^126 = 0x6E,
                // then 0x6E^0x20^36 = 0x6A.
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
        // 返回视图绑定类，用于绑定开关列表项的布局
        return ItemSwitchListBinding.class;
    }

    @Override
    public int getItemViewType(int position, HashMap<String, Object> item) {
        // 默认返回位置作为视图类型
        return position;
    }

    /**
     * Colours are reapplied on every bind, so a recycled row picks up the current theme. ThemeUtil
     * receives both a theme attribute and a colour resource. The root view must be a card for
     * setCardBackgroundColor to apply.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindView(ViewBinding binding, final HashMap<String, Object> item, final int position, int viewType,
                           ArrayList<HashMap<String, Object>> dataList) {
        // 强转为具体的视图绑定类
        ItemSwitchListBinding bind = (ItemSwitchListBinding) binding;

        // 设置名称和内容文本
        bind.name.setText(String.valueOf(item.get(stringDecrypt("", 78))));
        bind.content.setText(String.valueOf(item.get(stringDecrypt("", 78))));

        // 设置背景颜色，根据当前主题
        bind.getRoot().setCardBackgroundColor(ThemeUtil.getThemeColor(context,
                R.attr.colorSecondary, R.color.color_secondary));

        // 设置文本颜色
        bind.name.setTextColor(ThemeUtil.getThemeColor(context,
                R.attr.colorOnBackground, R.color.color_onBackground));
        bind.content.setTextColor(ThemeUtil.getThemeColor(context,
                R.attr.colorOnBackground, R.color.color_onBackground));
    }

    /**
     * 设置当前选中的项目。
     * @param selection 要选中的项目位置
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelection(int selection) {
        // notifyDataSetChanged rebinds every visible row, not just the rows for the old and new
        // selection.
        this.selected = selection;
        // 通知数据集变化
        notifyDataSetChanged();
    }

}
