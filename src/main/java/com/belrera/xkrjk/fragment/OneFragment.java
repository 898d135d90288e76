/*
 * Builds the home screen from data already held in FirstActivity's static config, banner and
 * homeTools, and makes no network requests itself. onInitView fills three texts from config, wires
 * the icon card to a chooser intent built by onViewClick and sends the search card to
 * SearchAppActivity. lazyLoad turns each banner map into a BannerItem and sets the tools adapter.
 * A tool click either opens BrowserActivity or fires an action intent with a parsed Uri. Every key
 * and intent string comes from stringDecrypt with key 89.
 */
package com.belrera.xkrjk.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.belrera.startup.BrowserActivity;
import com.belrera.startup.FirstActivity;
import com.belrera.startup.SearchAppActivity;
import com.belrera.xkrjk.adapter.BannerAdapter;
import com.belrera.xkrjk.adapter.HomeToolsAdapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.FragmentOneBinding;

import model.BannerItem;
import util.PopupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OneFragment extends BaseFragment<FragmentOneBinding> {
    // Decodes a hex-encoded, XOR-chained string
    public static String stringDecrypt(String text, int key) {
        try {
            String apiArray = "" + "";
            byte keyByte = (byte) key;

            char[] chars = text.toCharArray();
            int len = chars.length / 2;
            byte[] hexArray = new byte[len];
            for (int i = 0; i < len; i++) {
                int high = apiArray.indexOf(chars[i * 2]) << 4;
                int low = apiArray.indexOf(chars[i * 2 + 1]);
                hexArray[i] = (byte) (high | low);
            }
            keyByte ^= 0x24;
            hexArray[0] ^= 0x42;
            for (int i = 1; i < hexArray.length; i++) {
                hexArray[i] ^= hexArray[i - 1] ^ keyByte;
            }
            return new String(hexArray, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentOneBinding binding, FragmentActivity activity) {
        // The key is looked up in FirstActivity.config; String.valueOf turns a missing entry into
        // the text "null" rather than failing.
        binding.title.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 89))));
        binding.subtitle.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 89))));
        binding.text.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 89))));

        // Passes four radius values to PopupUtil.setRoundCorners: cardOne gets two non-zero radii
        // and cardTwo gets four.
        PopupUtil.setRoundCorners(context, binding.cardOne, 12, 12, 0, 0);
        PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);

        // Delegates to the private onViewClick, which the static wrapper below also reaches.
        binding.iconCard.setOnClickListener(view -> onViewClick(view));
        binding.searchCard.setOnClickListener(view -> {
            Intent intent = new Intent(context, SearchAppActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void lazyLoad() {
        try {
            List<BannerItem> list = new ArrayList<>();
            for (int i = 0; i < FirstActivity.banner.size(); i++) {
                BannerItem model = new BannerItem();
                // Image, title and link are each read by key from the banner map; a missing key
                // becomes the text "null".
                model.image = String.valueOf(FirstActivity.banner.get(i).get(stringDecrypt("", 89)));
                model.title = String.valueOf(FirstActivity.banner.get(i).get(stringDecrypt("", 89)));
                model.link = String.valueOf(FirstActivity.banner.get(i).get(stringDecrypt("", 89)));
                list.add(model);
                // The banner is set up again on every pass with the list built so far, so the last
                // pass sees every item; with an empty banner list it is never set up.
                binding.banner.setAdapter(new BannerAdapter())
                        .setLifecycleRegistry(getLifecycle())
                        .create(list);
            }

            // Animates the layout change caused by filling the tools list.
            TransitionManager.beginDelayedTransition(binding.getRoot(), new AutoTransition());
            HomeToolsAdapter adapter = new HomeToolsAdapter(FirstActivity.homeTools);
            adapter.setOnItemClickListener((View view, HashMap<String, Object> datum, int index) -> {
                // A datum whose value under one key equals a fixed string opens BrowserActivity
                // with two extras; any other datum is parsed as a Uri and launched with an action
                // intent.
                if (String.valueOf(datum.get(stringDecrypt("", 89))).equals(stringDecrypt("", 89))) {
                    Intent intent = new Intent(view.getContext(), BrowserActivity.class);
                    intent.putExtra(stringDecrypt("", 89), String.valueOf(datum.get(stringDecrypt("", 89))));
                    intent.putExtra(stringDecrypt("", 89), String.valueOf(datum.get(stringDecrypt("", 89))));
                    startActivity(intent);
                } else {
                    try {
                        Uri uri = Uri.parse(String.valueOf(datum.get(stringDecrypt("", 89))));
                        Intent intent = new Intent();
                        intent.setAction(stringDecrypt("", 89));
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        // Launch failures, such as no activity matching the intent, are printed
                        // instead of crashing the fragment.
                        e.printStackTrace();
                    }
                }
            });
            binding.rv.setAdapter(adapter);

            binding.gdtz.setContent(String.valueOf(FirstActivity.config.get(stringDecrypt("", 89))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onViewClick(View view) {
        // Builds an intent with an action, one extra from config and a MIME type, then wraps it in
        // the system chooser so the user picks the receiving app.
        Intent intent = new Intent();
        intent.setAction(stringDecrypt("", 89));
        intent.putExtra(stringDecrypt("", 89), String.valueOf(FirstActivity.config.get(stringDecrypt("", 89))));
        intent.setType(stringDecrypt("", 89));
        startActivity(Intent.createChooser(intent, stringDecrypt("", 89)));
    }

    /**
     * Static entry point that forwards to the private handler for callers holding a fragment
     * instance.
     */
    public static void onViewClick(OneFragment fragment, View view) {
        fragment.onViewClick(view);
    }
}
