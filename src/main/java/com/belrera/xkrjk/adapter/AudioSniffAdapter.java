/*
 * Binds sniffed audio entries, each a string-keyed map, into rows that show a file name guessed
 * from one value and a size formatted from another. Lookup keys and replacement text come from
 * stringDecrypt with seed 75.
 */
package com.belrera.xkrjk.adapter;

import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.viewbinding.ViewBinding;

import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ItemAudioSniffBinding;

import java.util.ArrayList;
import java.util.HashMap;

import util.PopupUtil;

public class AudioSniffAdapter extends BaseAdapter<HashMap<String, Object>> {
   @Override
   public void onBindView(ViewBinding binding, HashMap<String, Object> data, int position, int viewType,
         ArrayList<HashMap<String, Object>> list) {
      ItemAudioSniffBinding itemBinding = (ItemAudioSniffBinding) binding;
      // guessFileName gets no content disposition and no MIME type, so the name depends on the
      // value alone.
      itemBinding.name.setText(URLUtil.guessFileName(String.valueOf(data.get(stringDecrypt("", 75))), null,
            null));
      // After one text replacement the value must parse as a number, or Double.parseDouble throws
      // NumberFormatException and the bind fails; Math.round then turns it into a long for
      // PopupUtil.formatSize.
      itemBinding.content.setText(PopupUtil.formatSize(Math.round(Double.parseDouble(String.valueOf(data.get(stringDecrypt("",
            75))).replace(stringDecrypt("", 75), stringDecrypt("", 75))))));
   }

   @Override
   public int getItemViewType(int position, HashMap<String, Object> item) {
      // Returning the position gives each row its own view type, although onCreateView returns the
      // same binding class for all of them.
      return position;
   }

   @Override
   public Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType) {
      return ItemAudioSniffBinding.class;
   }

   public AudioSniffAdapter(ArrayList<HashMap<String, Object>> data) {
      super(data);
   }

   // Decodes a hex string with a chained XOR key derived from the given seed.
   public static String stringDecrypt(String hex, int seed) {
      try {
         int length = hex.length() / 2;
         char[] chars = hex.toCharArray();
         byte[] bytes = new byte[length];
         for (int index = 0; index < length; index++) {
            int pos = index * 2;
            int high = "".indexOf(chars[pos]) << 4;
            bytes[index] = (byte) ("".indexOf(chars[pos + 1]) | high);
         }
         // With seed 75 the key is 0x4b ^ 0x62 = 0x29, and the first byte is XORed with 0x5e; each
         // later byte chains with the key and with the previous decoded byte.
         byte key = (byte) (seed ^ 0x62);
         byte prev = (byte) (bytes[0] ^ 0x5e);
         bytes[0] = prev;
         for (int index = 1; index < length; index++) {
            prev = (byte) (prev ^ bytes[index] ^ key);
            bytes[index] = prev;
         }
         return new String(bytes, "");
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }
}
