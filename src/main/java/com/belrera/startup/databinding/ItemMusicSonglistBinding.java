/*
 * Binds the item_music_songlist layout, a card root containing an icon card and an image, into a
 * holder. Unlike the text-bearing items, it exposes no text views. All paths go through bind,
 * which requires both children and throws naming the first one missing.
 */
package com.belrera.startup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.nbnb.app.R;

public final class ItemMusicSonglistBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardview;

  @NonNull
  public final MaterialCardView iconCard;

  @NonNull
  public final AppCompatImageView image;

  private ItemMusicSonglistBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardview, @NonNull MaterialCardView iconCard,
      @NonNull AppCompatImageView image) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.iconCard = iconCard;
    this.image = image;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicSonglistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicSonglistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. Attaching is done by addView only when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_music_songlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicSonglistBinding bind(@NonNull View rootView) {
    // If the root is not a MaterialCardView, the cast fails before any lookup.
    MaterialCardView cardview = (MaterialCardView) rootView;

    int id;
    // The icon card is looked up before the image. A break leaves id on the first one absent.
    missingId: {
      id = R.id.icon_card;
      MaterialCardView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ItemMusicSonglistBinding((MaterialCardView) rootView, cardview, iconCard, image);
    }
    // Reached only on a failed lookup. It reports the missing view by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(stringDecrypt("",8).concat(missingId));
  }

  // Rebuilds bytes from pairs of nibble characters, then undoes the XOR chain.
  public static String stringDecrypt(String string, int line) {
    try {
      int length = string.length() / 2;
      char[] chars = string.toCharArray();
      byte[] bytes = new byte[length];
      for (int index = 0; index < length; index++) {
        int charIndex = index * 2;
        bytes[index] = (byte) (
            "".indexOf(chars[charIndex + 0]) << 0x00000004 | "".indexOf(chars[charIndex + 0x00000001]));
      }
      // With the 8 passed from bind, the key is 8 ^ 0x05 = 0x0d.
      byte tmpKey = (byte) (line ^ 0x00000005);
      byte currByte = (byte) (bytes[0] ^ 0x0000001f);
      bytes[0] = currByte;
      // Bytes are decoded in sequence, each XORed with the previous result. With key 0x0d and
      // bytes 0x10 and 0x20, the first becomes 0x10 ^ 0x1f = 0x0f and the second becomes 0x0f ^
      // 0x20 ^ 0x0d = 0x22.
      for (int i = 1; i < length; i++) {
        currByte = (byte) (currByte ^ bytes[i] ^ tmpKey);
        bytes[i] = currByte;
      }
      return new String(bytes, "");
    } catch (Exception e) {
      // Any exception is printed, and the method returns an empty string rather than failing.
      e.printStackTrace();
    }
    return "";
  }
}
