package com.belrera.startup;

import com.belrera.xkrjk.adapter.AppListAdapter;
import app.handlers.ItemClickRouter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ActivityLanzouFolderBinding;

import java.util.ArrayList;
import java.util.HashMap;

public final class LanzouFolderRefreshCallback extends util.ResponseCallback {
   public final LanzouFolderActivity activity;

   @Override
   public final void onResult(int code, Object result) {
      String txt = (String) result;
      LanzouFolderActivity callback = this.activity;

      try {
         LanzouFolderActivity outer = callback;
         ((ActivityLanzouFolderBinding) outer.binding).srl.finishRefresh(true);
         outer.map = (HashMap) new com.google.gson.Gson().fromJson(txt, new MapTypeToken4().getType());
         outer.list = (ArrayList) new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(outer.map.get(stringDecrypt(""))), new ListMapTypeToken1().getType());
         outer.listmap.addAll(outer.list);
      } catch (com.google.gson.JsonParseException parseError) {
         parseError.printStackTrace();
      } catch (NullPointerException nullError) {
         nullError.printStackTrace();
      }

      BaseAdapter adapter = (BaseAdapter) (new AppListAdapter(this.activity.listmap));
      adapter.setOnItemClickListener(new ItemClickRouter(this));
      ((ActivityLanzouFolderBinding) this.activity.binding).rv.setAdapter(adapter);
   }

   @Override
   public final void onError() {
      ((ActivityLanzouFolderBinding) this.activity.binding).srl.finishRefresh(false);
   }

   public LanzouFolderRefreshCallback(LanzouFolderActivity activity) {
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
