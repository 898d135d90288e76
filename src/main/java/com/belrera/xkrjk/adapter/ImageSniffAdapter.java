/*
 * Renders image rows from a list of string-keyed maps. onBindView loads one map value into the
 * image view at full source size, sets the name from another value, sets a fixed content string,
 * and shows a size value passed through PopupUtil.formatSize. The size text has one substring
 * replaced, then is parsed and rounded before formatting. All keys and literals come from
 * stringDecrypt, which is run again on every bind, with its key derived from randomKey ^ 0x45.
 */
package com.belrera.xkrjk.adapter;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;
import com.belrera.startup.databinding.ItemImageSniffBinding;

import java.util.ArrayList;
import java.util.HashMap;

import util.PopupUtil;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public class ImageSniffAdapter extends com.belrera.xkrjk.base.BaseAdapter<HashMap<String, Object>> {
    
    public ImageSniffAdapter(ArrayList<HashMap<String, Object>> _arr) {
        super(_arr);
        
    }
    
    @SuppressLint("CheckResult")
    @Override
    public void onBindView(ViewBinding _viewBinding, HashMap<String, Object> _data, int _position, int _currentListSize, ArrayList<HashMap<String, Object>> _currentList)
    {
        ItemImageSniffBinding item = (ItemImageSniffBinding) _viewBinding;
        
        Glide.with(context)
        .load(String.valueOf(_data.get(stringDecrypt("", 34))))
        .dontTransform()
        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)  
        .priority(Priority.IMMEDIATE)
        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)))
        .into(item.image);
        
        item.name.setText(String.valueOf(_data.get(stringDecrypt("", 34))));
        
        // The content text is a decoded literal, so it is the same for every row.
        item.content.setText(stringDecrypt("", 34));
        // Steps: turn the map value into a string, replace one decoded substring with another,
        // parse the result as a double, round it to a long, then format it. For example "2048.4"
        // rounds to 2048. Text that is still not numeric after the replace throws
        // NumberFormatException from the bind.
        item.size.setText(PopupUtil.formatSize(Math.round(Double.parseDouble(String.valueOf(_data.get(stringDecrypt("", 34))).replace(stringDecrypt("", 34), stringDecrypt("", 34))))));
    }
    
    @Override
    public Class<? extends ViewBinding> onCreateView(ViewGroup _parent, int _viewType) {
        return ItemImageSniffBinding.class;
    }
    
    @Override
    public int getItemViewType(int _position, HashMap<String, Object> _data) {
    	// Each position is its own view type, while onCreateView ignores _viewType.
    	return _position;
    }

    public static String stringDecrypt(String encrypted, int randomKey) {
        try {
            // 将十六进制字符串转换为字节数组
            int length = encrypted.length() / 2;
            char[] chars = encrypted.toCharArray();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) ((HEX_CHARS.indexOf(chars[i * 2]) << 4)
                        | HEX_CHARS.indexOf(chars[i * 2 + 1]));
            }

            // 使用密钥进行解密
            byte key = (byte) (randomKey ^ 0x45);
            // With randomKey 34 (0x22) the key is 0x22 ^ 0x45 = 0x67, and the first byte is
            // restored by XOR with 0x1d alone.
            byte prev = (byte) (bytes[0] ^ 0x1d);
            bytes[0] = prev;
            for (int i = 1; i < length; i++) {
                byte current = bytes[i];
                // Example: raw 0x30 after a decoded 0x41 gives 0x30 ^ 0x41 ^ 0x67 = 0x16.
                bytes[i] = (byte) (current ^ prev ^ key);
                prev = bytes[i];
            }

            // The charset is given by name, so an unknown name raises an exception that the catch
            // turns into "".
            return new String(bytes, UTF8_CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return ""; // 发生异常返回空字符串
        }
    }

    private static final String HEX_CHARS = "";
    private static final String UTF8_CHARSET = "";
}
