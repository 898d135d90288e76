/*
 * Binds the item_inform_list layout into a holder exposing its card root, a date text, an icon
 * card, an image view and a name text. Both inflate overloads hand the inflated root to bind. bind
 * checks each required child in turn and stops with an exception naming the first one it cannot
 * find. Once built, the holder's fields do not change.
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

public final class ItemInformListBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardview;

  @NonNull
  public final AppCompatTextView date;

  @NonNull
  public final MaterialCardView iconCard;

  @NonNull
  public final AppCompatImageView imageview1;

  @NonNull
  public final AppCompatTextView name;

  private ItemInformListBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardview,
      @NonNull AppCompatTextView date, @NonNull MaterialCardView iconCard,
      @NonNull AppCompatImageView imageview1, @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.date = date;
    this.iconCard = iconCard;
    this.imageview1 = imageview1;
    this.name = name;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInformListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInformListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params during inflation. Adding to it happens in
    // the next step, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_inform_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInformListBinding bind(@NonNull View rootView) {
    // A root of any other type fails this cast with ClassCastException.
    MaterialCardView cardview = (MaterialCardView) rootView;

    int id;
    // Lookups run date, icon card, imageview1, name. Because id is set first each time, a break
    // leaves id on the first absent view.
    missingId: {
      id = R.id.date;
      AppCompatTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.icon_card;
      MaterialCardView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.imageview1;
      AppCompatImageView imageview1 = ViewBindings.findChildViewById(rootView, id);
      if (imageview1 == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemInformListBinding((MaterialCardView) rootView, cardview, date, iconCard,
          imageview1, name);
    }
    // The resource name of the missing id is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(stringDecrypt("",101).concat(missingId));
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
      // With the 101 passed from bind, the key is 0x65 ^ 0x3a = 0x5f.
      byte tmpKey = (byte) (line ^ 0x0000003a);
      byte currByte = (byte) (bytes[0] ^ 0x0000002a);
      bytes[0] = currByte;
      // Each result feeds the next step, so bytes cannot be decoded out of order. With key 0x5f
      // and bytes 0x10 and 0x20, the first becomes 0x10 ^ 0x2a = 0x3a and the second becomes 0x3a
      // ^ 0x20 ^ 0x5f = 0x45.
      for (int i = 1; i < length; i++) {
        currByte = (byte) (currByte ^ bytes[i] ^ tmpKey);
        bytes[i] = currByte;
      }
      return new String(bytes, "");
    } catch (Exception e) {
      // On any exception the trace is printed and an empty string is returned.
      e.printStackTrace();
    }
    return "";
  }
}
