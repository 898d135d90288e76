package com.belrera.startup;

import com.belrera.xkrjk.adapter.AppListAdapter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ActivityLanzouFolderBinding;

import java.util.ArrayList;
import java.util.HashMap;

public final class LanzouFolderCallback2 extends util.ResponseCallback {
   public final LanzouFolderActivity$2 activity;

   @Override
   public final void onResult(int code, Object result) {
      String txt = (String) result;
      LanzouFolderActivity$2 callback = this.activity;

      try {
         LanzouFolderActivity outer = callback.this$0;
         ((ActivityLanzouFolderBinding) outer.binding).srl.finishRefresh(true);
         outer.map = (HashMap) new ufeedu630ufea9ufeb5.u641u645u636ufe9d_2().ﺯﺵتﻝ(txt, new MapTypeToken4().ﺯﺵتﻝ);
         outer.list = (ArrayList) new ufeedu630ufea9ufeb5.u641u645u636ufe9d_2().ﺯﺵتﻝ(new ufeedu630ufea9ufeb5.u641u645u636ufe9d_2().ﺙلﺩج(outer.map.get(stringDecrypt(""))), new ListMapTypeToken1().ﺯﺵتﻝ);
         outer.listmap.addAll(outer.list);
      } catch (ufeedu630ufea9ufeb5.u63au637u62fu633_2 parseError) {
         parseError.printStackTrace();
      } catch (NullPointerException nullError) {
         nullError.printStackTrace();
      }

      BaseAdapter adapter = (BaseAdapter) (new AppListAdapter(this.activity.this$0.listmap));
      adapter.setOnItemClickListener(new androidx.core.view.inputmethod.ufeddu628u640u642_2(this));
      ((ActivityLanzouFolderBinding) this.activity.this$0.binding).rv.setAdapter(adapter);
   }

   @Override
   public final void onError() {
      ((ActivityLanzouFolderBinding) this.activity.this$0.binding).srl.finishRefresh(false);
   }

   public LanzouFolderCallback2(LanzouFolderActivity$2 activity) {
      super(1);
      this.activity = activity;
   }

   // Decodes a hex string with a chained XOR key.
   public static String stringDecrypt(String hex) {
      try {
         int length = hex.length() / 2;
         char[] chars = hex.toCharArray();
         byte[] bytes = new byte[length];
         for (int index = 0; index < length; index++) {
            int pos = index * 2;
            int high = "".indexOf(chars[pos]) << 4;
            bytes[index] = (byte) ("".indexOf(chars[pos + 1]) | high);
         }
         byte key = (byte) 46;
         byte prev = (byte) (bytes[0] ^ 0x76);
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
