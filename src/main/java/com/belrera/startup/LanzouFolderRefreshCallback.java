/*
 * Refreshes LanzouFolderActivity's list from a JSON reply. The reply is parsed into a map, and one
 * entry of that map is converted into a list of maps and appended to the activity's listmap. A new
 * AppListAdapter over listmap is then set on the RecyclerView, whether or not parsing worked.
 * onError only ends the refresh as failed.
 */
package com.belrera.startup;

import com.belrera.xkrjk.adapter.AppListAdapter;
import app.handlers.ItemClickRouter;
import com.belrera.xkrjk.base.BaseAdapter;

public final class LanzouFolderRefreshCallback extends util.ResponseCallback {
   public final LanzouFolderActivity activity;

   @Override
   public final void onResult(int code, Object result) {
      String txt = (String) result;

      try {
         // The refresh ends as successful before parsing, so the indicator stops even when the
         // JSON is bad.
         this.activity.binding.srl.finishRefresh(true);
         this.activity.map = new com.google.gson.Gson().fromJson(txt, new FolderMapToken().getType());
         // Gson leaves the entry as a plain Object, so it is written back to JSON and read again
         // as ArrayList<HashMap<String, Object>>. A missing key gives null, then the string
         // "null", then null, and addAll throws the NullPointerException caught below.
         this.activity.list = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(this.activity.map.get(stringDecrypt(""))), new FolderListToken().getType());
         this.activity.listmap.addAll(this.activity.list);
      } catch (com.google.gson.JsonParseException parseError) {
         parseError.printStackTrace();
      } catch (NullPointerException nullError) {
         nullError.printStackTrace();
      }

      // listmap is appended to above, not cleared, and the adapter is rebuilt over all of it each
      // time.
      BaseAdapter adapter = new AppListAdapter(this.activity.listmap);
      // The router receives this callback, through which it can reach the activity.
      adapter.setOnItemClickListener(new ItemClickRouter(this));
      this.activity.binding.rv.setAdapter(adapter);
   }

   @Override
   public final void onError() {
      this.activity.binding.srl.finishRefresh(false);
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
         // The same chained XOR is used with 0x76 for the first byte and 46 after it: raw 0x10,
         // 0x20 gives 0x66, then 0x66^0x20^0x2E = 0x68.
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
