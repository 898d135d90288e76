/*
 * Receives one string array from a request started for a link. It posts an AddVideoRunnable with
 * the link key and that array to the UI thread of the activity that owns the outer
 * AtlasGetCallback. Errors are ignored. stringDecrypt decodes hex with a chained XOR.
 */
package com.belrera.startup;

import app.handlers.AddVideoRunnable;

public final class AtlasGetLinkCallback extends util.ResponseCallback {
   public final AtlasGetCallback outer;
   public final String key;

   @Override
   public final void onResult(int code, Object result) {
      String[] res = (String[]) result;
      // runOnUiThread moves the list update onto the activity's UI thread whatever thread
      // delivered the result.
      outer.activity.runOnUiThread(new AddVideoRunnable(this, key, res));
   }

   @Override
   public final void onError() {
   }

   public AtlasGetLinkCallback(AtlasGetCallback outer, String key) {
      super(0);
      this.outer = outer;
      this.key = key;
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
         byte key = (byte) 87;
         // prev carries the last decoded byte: raw 0x10, 0x20 gives 0x10^0x18 = 0x08, then
         // 0x08^0x20^0x57 = 0x7F.
         byte prev = (byte) (bytes[0] ^ 0x18);
         bytes[0] = prev;
         for (int index = 1; index < length; index++) {
            prev = (byte) (prev ^ bytes[index] ^ key);
            bytes[index] = prev;
         }
         // An empty input fails at bytes[0] and the method returns "".
         return new String(bytes, "");
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }
}
