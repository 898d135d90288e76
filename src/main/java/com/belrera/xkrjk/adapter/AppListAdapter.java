/*
 * Binds app entries, each a string-keyed map, into app-manager rows that show a name with one
 * substring removed, a size, a Glide-loaded icon and an optional slanted label. onBindView picks
 * the icon source from the map values. The label step may then reload the icon, and it shows the
 * label in red or in the primary color, or hides it. Every lookup key and literal comes from
 * stringDecrypt with seed 126.
 */
package com.belrera.xkrjk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.startup.databinding.ItemAppManagerBinding;
import com.haozhang.lib.SlantedTextView;
import com.nbnb.xkrjl1.R;

import java.util.ArrayList;
import java.util.HashMap;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AppListAdapter extends BaseAdapter<HashMap<String, Object>> {
   @Override
   public void onBindView(ViewBinding binding, HashMap<String, Object> item, int position, int viewType,
         ArrayList<HashMap<String, Object>> list) {
      // The cast works only for an ItemAppManagerBinding, the class onCreateView gives for every
      // view type; any other binding throws ClassCastException.
      ItemAppManagerBinding itemBinding = (ItemAppManagerBinding) binding;
      itemBinding.name.setText(String.valueOf(item.get(stringDecrypt("", 126)))
            .replace(stringDecrypt("", 126), ""));
      // The value is cast, not converted, so it must be a CharSequence or null; any other type
      // throws ClassCastException.
      itemBinding.size.setText((CharSequence) item.get(stringDecrypt("", 126)));
      RequestBuilder fileIcon;
      RequestBuilder iconRequest;
      BaseRequestOptions<RequestOptions> options;
      // The value is loaded directly only when it differs from the decoded constant and the next
      // value contains the marker; the other two paths load a prefixed value with the same crop
      // and cache options.
      if (!String.valueOf(item.get(stringDecrypt("", 126))).equals(stringDecrypt("", 126))) {
         itemBinding.versionName.setText(String.valueOf(item.get(stringDecrypt("", 126))));
         if (String.valueOf(item.get(stringDecrypt("", 126)))
               .contains(stringDecrypt("", 126))) {
            // The value is used unchanged as the load source, with no transform and a 300 ms
            // cross-fade.
            fileIcon = Glide.with(this.context)
                  .load(String.valueOf(item.get(stringDecrypt("", 126)))).dontTransform()
                  .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(
                  true)));
         } else {
            iconRequest = Glide.with(this.context)
                  .load(stringDecrypt("", 126) + item.get(stringDecrypt("", 126)));
            // Center crop with a 200 by 200 override and DiskCacheStrategy.ALL keeps icons small
            // and lets them be reused from the disk and memory caches.
            options = new RequestOptions();
            fileIcon = iconRequest.apply(options.centerCrop()
                  .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(200, 200));
         }
      } else {
         iconRequest = Glide.with(this.context)
               .load(stringDecrypt("", 126) + item.get(stringDecrypt("", 126)));
         options = new RequestOptions();
         fileIcon = iconRequest.apply(options.centerCrop()
               .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(200, 200));
      }
      fileIcon.into(itemBinding.imgIcon);
      SlantedTextView st;
      Context context;
      int colorRes;
      // This test runs after the first icon request has started; when it holds, a second Glide
      // load into the same imgIcon replaces that request, so the earlier choice is not shown.
      if (String.valueOf(item.get(stringDecrypt("", 126))).equals(stringDecrypt("", 126))
            && !String.valueOf(item.get(stringDecrypt("", 126)))
            .contains(stringDecrypt("", 126))) {
         Glide.with(this.context)
               .load(String.valueOf(item.get(stringDecrypt("", 126))))
               .apply(new RequestOptions()
               .centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
               .override(200, 200)).into(itemBinding.imgIcon);
         itemBinding.st.setVisibility(View.VISIBLE);
         SlantedTextView label = itemBinding.st;
         label.setText(stringDecrypt("", 126));
         label.postInvalidate();
         st = itemBinding.st;
         context = this.context;
         colorRes = R.color.red;
      } else {
         // When neither value contains its marker, the label is hidden and the method returns
         // before any background color is set.
         if (!String.valueOf(item.get(stringDecrypt("", 126))).contains(stringDecrypt("", 126))
               && !String.valueOf(item.get(stringDecrypt("", 126)))
               .contains(stringDecrypt("", 126))) {
            itemBinding.st.setVisibility(View.GONE);
            return;
         }
         itemBinding.st.setVisibility(View.VISIBLE);
         SlantedTextView label = itemBinding.st;
         label.setText(stringDecrypt("", 126));
         label.postInvalidate();
         st = itemBinding.st;
         context = this.context;
         colorRes = R.color.color_primary;
      }
      // Both branches that show the label end here: red for the first case and color_primary for
      // the second.
      st.setSlantedBackgroundColor(ContextCompat.getColor(context, colorRes));
   }

   @Override
   public int getItemViewType(int position, HashMap<String, Object> item) {
      // Every row uses view type 0, so all rows share one layout.
      return 0;
   }

   @Override
   public Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType) {
      return ItemAppManagerBinding.class;
   }

   public AppListAdapter(ArrayList<HashMap<String, Object>> data) {
      super(data);
   }

   // Decodes a hex string with a chained XOR key derived from the given seed.
   public static String stringDecrypt(String hex, int seed) {
      // Each pair of characters becomes one byte: the index of the first character in the lookup
      // string gives the high four bits and the index of the second gives the low four; an odd
      // trailing character is ignored.
      try {
         int length = hex.length() / 2;
         char[] chars = hex.toCharArray();
         byte[] bytes = new byte[length];
         for (int index = 0; index < length; index++) {
            int pos = index * 2;
            int high = "".indexOf(chars[pos]) << 4;
            bytes[index] = (byte) ("".indexOf(chars[pos + 1]) | high);
         }
         // With seed 126 the key is 0x7e ^ 0x1b = 0x65. The first byte is only XORed with 0x38,
         // and each later byte is XORed with the key and with the previous decoded byte, so one
         // wrong byte corrupts every byte after it.
         byte key = (byte) (seed ^ 0x1b);
         byte prev = (byte) (bytes[0] ^ 0x38);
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
