/*
 * Shows a header built from app-wide config values and a list of notices taken from
 * FirstActivity.inform. Tapping a notice opens BrowserActivity with two values from that notice's
 * map as extras. Tapping the icon card sends a config value to a system share chooser. The header
 * and click handler are set in onInitView, while the list adapter is only built in lazyLoad.
 */
package com.belrera.xkrjk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.belrera.startup.BrowserActivity;
import com.belrera.startup.FirstActivity;
import com.belrera.xkrjk.adapter.InformListAdapter;
import com.belrera.xkrjk.base.BaseAdapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.FragmentThreeBinding;
import com.just.agentweb.AgentWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.PopupUtil;

public class ThreeFragment extends BaseFragment<FragmentThreeBinding> {

    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public AgentWeb mAgentWeb;

    // Decodes a hex string whose bytes are XOR-chained with the given key.
    public static String stringDecrypt(String content, int key) {
        try {
            int len = content.length() / 2;
            char[] arr1 = content.toCharArray();
            byte[] arr2 = new byte[len];
            for (int i = 0; i < len; i++) {
                int quot = i * 2;
                arr2[i] = (byte) (("".indexOf(arr1[quot]) << 4 | "".indexOf(arr1[quot + 1])));
            }
            // The key offset and first-byte constant here differ from the copies in the other
            // fragments, so a string must be decoded with the copy in the class it was encoded
            // for.
            int newKey = key ^ 0x60;
            arr2[0] = (byte) (arr2[0] ^ 0x51);
            for (int i = 1; i < len; i++) {
                arr2[i] = (byte) (arr2[i] ^ arr2[i - 1] ^ newKey);
            }
            return new String(arr2, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void onInformItemClick(View view, HashMap map, int position) {
        Intent i = new Intent(view.getContext(), BrowserActivity.class);
        // String.valueOf turns a missing map entry into the text "null" rather than a null extra.
        i.putExtra(stringDecrypt("", 63), String.valueOf(map.get(stringDecrypt("", 63))));
        i.putExtra(stringDecrypt("", 63), String.valueOf(map.get(stringDecrypt("", 63))));
        startActivity(i);
    }

    private void onShareClick(View view) {
        Intent i = new Intent();
        // The action, extra key, MIME type and chooser title all come from decoded constants; the
        // shared value is read from FirstActivity.config.
        i.setAction(stringDecrypt("", 63));
        i.putExtra(stringDecrypt("", 63), String.valueOf(FirstActivity.config.get(stringDecrypt("", 63))));
        i.setType(stringDecrypt("", 63));
        // Wrapping the intent in a chooser makes the system ask which app receives it.
        startActivity(Intent.createChooser(i, stringDecrypt("", 63)));
    }

    @Override
    public void lazyLoad() {
        // Any exception while building the list is only logged, which leaves the list without an
        // adapter.
        try {
            TransitionManager.beginDelayedTransition(binding.getRoot(), new AutoTransition());

            BaseAdapter<HashMap<String, Object>> adapter = new InformListAdapter(FirstActivity.inform);
            adapter.setOnItemClickListener((view, map, position) -> onInformItemClick(view, map, position));
            binding.rv.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentThreeBinding binding, FragmentActivity activity) {
        // A config key that is missing shows as the text "null".
        binding.title.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 63))));
        binding.subtitle.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 63))));

        // cardOne gets 12 on its first two corner arguments and 0 on the last two; cardTwo gets 24
        // on all four.
        PopupUtil.setRoundCorners(context, binding.cardOne, 12, 12, 0, 0);
        PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);

        binding.iconCard.setOnClickListener(view -> onShareClick(view));
    }

    /**
     * Static entry point that forwards to the instance share handler.
     */
    public static void onShareClick(ThreeFragment fragment, View view) {
        fragment.onShareClick(view);
    }
}
