/*
 * Binds the item_music_one layout, a card root with singer and song text views, into a holder. The
 * inflate overloads and bind share one path, and bind throws if either text view is missing from
 * the given root.
 */
package com.belrera.startup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.nbnb.app.R;

public final class ItemMusicOneBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardview;

  @NonNull
  public final AppCompatTextView singer;

  @NonNull
  public final AppCompatTextView song;

  private ItemMusicOneBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardview,
      @NonNull AppCompatTextView singer, @NonNull AppCompatTextView song) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.singer = singer;
    this.song = song;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation. It is attached afterwards, and
    // only when requested.
    View root = inflater.inflate(R.layout.item_music_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicOneBinding bind(@NonNull View rootView) {
    // A non-card root throws ClassCastException here.
    MaterialCardView cardview = (MaterialCardView) rootView;

    int id;
    // Singer is checked before song. A break leaves id set to whichever was not found first.
    missingId: {
      id = R.id.singer;
      AppCompatTextView singer = ViewBindings.findChildViewById(rootView, id);
      if (singer == null) {
        break missingId;
      }

      id = R.id.song;
      AppCompatTextView song = ViewBindings.findChildViewById(rootView, id);
      if (song == null) {
        break missingId;
      }

      return new ItemMusicOneBinding((MaterialCardView) rootView, cardview, singer, song);
    }
    // The message carries the missing view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(stringDecrypt("",81).concat(missingId));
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
      // For the 81 passed from bind, the key is 0x51 ^ 0x17 = 0x46.
      byte tmpKey = (byte) (line ^ 0x00000017);
      byte currByte = (byte) (bytes[0] ^ 0x0000000e);
      bytes[0] = currByte;
      // With key 0x46 and bytes 0x10 and 0x20, the first becomes 0x10 ^ 0x0e = 0x1e and the second
      // becomes 0x1e ^ 0x20 ^ 0x46 = 0x78. Each byte depends on its predecessor.
      for (int i = 1; i < length; i++) {
        currByte = (byte) (currByte ^ bytes[i] ^ tmpKey);
        bytes[i] = currByte;
      }
      return new String(bytes, "");
    } catch (Exception e) {
      // Errors are printed and swallowed, and an empty string comes back.
      e.printStackTrace();
    }
    return "";
  }
}
