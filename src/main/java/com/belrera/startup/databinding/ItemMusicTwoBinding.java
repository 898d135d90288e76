/*
 * Holds the views of the item_music_two layout: a card root with a content text, an icon card, an
 * image and a name text. Inflating through either overload or passing an existing root to bind
 * produces the same immutable holder. bind fails with an exception as soon as one of the four
 * children cannot be found.
 */
package com.belrera.startup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.nbnb.app.R;

public final class ItemMusicTwoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardview;

  @NonNull
  public final AppCompatTextView content;

  @NonNull
  public final MaterialCardView iconCard;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatTextView name;

  private ItemMusicTwoBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardview,
      @NonNull AppCompatTextView content, @NonNull MaterialCardView iconCard,
      @NonNull AppCompatImageView image, @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.content = content;
    this.iconCard = iconCard;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent for layout params but never attaches. addView runs only
    // when attachToParent is true, so a null parent then throws.
    View root = inflater.inflate(R.layout.item_music_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicTwoBinding bind(@NonNull View rootView) {
    // Any root type other than MaterialCardView makes this cast throw.
    MaterialCardView cardview = (MaterialCardView) rootView;

    int id;
    // The order is content, icon card, image, name. Assigning id first means a break keeps the id
    // of the first missing child.
    missingId: {
      id = R.id.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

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

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemMusicTwoBinding((MaterialCardView) rootView, cardview, content, iconCard,
          image, name);
    }
    // The missing child's resource name is appended to the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(stringDecrypt("",76).concat(missingId));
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
      // Given the 76 from bind, the key is 0x4c ^ 0x3e = 0x72.
      byte tmpKey = (byte) (line ^ 0x0000003e);
      byte currByte = (byte) (bytes[0] ^ 0x00000035);
      bytes[0] = currByte;
      // The chain makes each byte depend on the previous decoded one. With key 0x72 and bytes 0x10
      // and 0x20, the first becomes 0x10 ^ 0x35 = 0x25 and the second becomes 0x25 ^ 0x20 ^ 0x72 =
      // 0x77.
      for (int i = 1; i < length; i++) {
        currByte = (byte) (currByte ^ bytes[i] ^ tmpKey);
        bytes[i] = currByte;
      }
      return new String(bytes, "");
    } catch (Exception e) {
      // Exceptions are printed only. The method then returns an empty string.
      e.printStackTrace();
    }
    return "";
  }
}
