/*
 * Shows a panel built from two shared sources: text entries of FirstActivity.config and the first
 * four maps of FirstActivity.fourItem. onInitView fills the labels, rounds two cards and wires
 * every click: open the download screen, send config text through a chooser, fetch a token and
 * start a background LoadTask, or open an item in BrowserActivity or through a view intent. Both
 * collections must be filled before the view is built. The static methods forward to the instance
 * actions, so a caller holding only the fragment can fire the same clicks.
 */
package com.belrera.xkrjk.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.belrera.startup.BrowserActivity;
import com.belrera.startup.DownActivity;
import com.belrera.startup.FirstActivity;
import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.FragmentFourBinding;

import task.LoadTask;

import token.TokenUtil;

import util.PopupUtil;
import util.TaskHandler;

public class FourFragment extends BaseFragment<FragmentFourBinding> {
    /**
     * Set by the third button before its task starts, and overwritten on each click.
     */
    public String str;

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentFourBinding binding, FragmentActivity activity) {
        binding.title.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 121))));
        binding.subtitle.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 121))));
        binding.name.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 121))));
        binding.content.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 121))));
        binding.size.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 121))));

        // cardOne gets a radius in only two of its four radius arguments, so only two of its
        // corners are rounded, while cardTwo is rounded on all four.
        PopupUtil.setRoundCorners(context, binding.cardOne, 12, 12,0,0);
        PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24,24, 24);

        binding.one.setOnClickListener(v -> startActivity(new Intent(context, DownActivity.class)));

        // Runs the same share chooser that iconCard builds inline below.
        binding.two.setOnClickListener(v -> shareConfigText(v));

        binding.three.setOnClickListener(v -> {
            // The token is read on the UI thread before the loading popup appears, so a failure is
            // rethrown as a RuntimeException and no popup or task starts.
            try {
                str = TokenUtil.getToken(context);
            }catch (Exception e){throw new RuntimeException(e);}
            PopupUtil.showLoading(context);
            TaskHandler taskHandler = new TaskHandler(context) {
            };
            // LoadTask runs on a new thread with code 1 and reports through the handler; the
            // anonymous subclass adds nothing to TaskHandler.
            new Thread(new LoadTask(1,taskHandler)).start();
        });

        // Items are bound in index order, so with only two maps, items one and two get bound and
        // get(2) throws, leaving items three and four without text or click listeners.
        try {
            binding.oneName.setText(String.valueOf(FirstActivity.fourItem.get(0).get(stringDecrypt("", 121))));
            binding.oneContent.setText(String.valueOf(FirstActivity.fourItem.get(0).get(stringDecrypt("", 121))));
            binding.itemOne.setOnClickListener(v -> openItemOne(v));
            binding.twoName.setText(String.valueOf(FirstActivity.fourItem.get(1).get(stringDecrypt("", 121))));
            binding.twoContent.setText(String.valueOf(FirstActivity.fourItem.get(1).get(stringDecrypt("", 121))));
            binding.itemTwo.setOnClickListener(v -> {
                Intent intent = new Intent(context,BrowserActivity.class);
                // The list is read again at click time, so the extras reflect fourItem when
                // tapped, not when bound.
                intent.putExtra(stringDecrypt("", 121),String.valueOf(FirstActivity.fourItem.get(1).get(stringDecrypt("", 121))));
                intent.putExtra(stringDecrypt("", 121),String.valueOf(FirstActivity.fourItem.get(1).get(stringDecrypt("", 121))));
                startActivity(intent);
            });
            binding.threeName.setText(String.valueOf(FirstActivity.fourItem.get(2).get(stringDecrypt("", 121))));
            binding.threeContent.setText(String.valueOf(FirstActivity.fourItem.get(2).get(stringDecrypt("", 121))));
            binding.itemThree.setOnClickListener(v -> {
                Intent intent = new Intent(context,BrowserActivity.class);
                intent.putExtra(stringDecrypt("", 121),String.valueOf(FirstActivity.fourItem.get(2).get(stringDecrypt("", 121))));
                intent.putExtra(stringDecrypt("", 121),String.valueOf(FirstActivity.fourItem.get(2).get(stringDecrypt("", 121))));
                startActivity(intent);
            });
            binding.fourName.setText(String.valueOf(FirstActivity.fourItem.get(3).get(stringDecrypt("", 121))));
            binding.fourContent.setText(String.valueOf(FirstActivity.fourItem.get(3).get(stringDecrypt("", 121))));
            binding.itemFour.setOnClickListener(v -> openItemFourUrl(v));
        }catch (IndexOutOfBoundsException| NullPointerException e){e.printStackTrace();}

        binding.iconCard.setOnClickListener(v -> {
            Intent in = new Intent();
            in.setAction(stringDecrypt("", 121));
            in.putExtra(stringDecrypt("", 121), String.valueOf(FirstActivity.config.get(stringDecrypt("", 121))));
            in.setType(stringDecrypt("", 121));
            startActivity(Intent.createChooser(in, stringDecrypt("", 121)));
        });
    }

    /**
     * Nothing is deferred: all setup happens in onInitView.
     */
    @Override
    public void lazyLoad() {}

    private void setGradientDrawable(View view, String startColor, String endColor) {
        // Draws a two-colour gradient from top-left to bottom-right; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{Color.parseColor(startColor), Color.parseColor(endColor)}));
    }

    // Decodes a hex-encoded string whose bytes are XOR-chained with the given key.
    public static String stringDecrypt(String content, int password) {
        try {
            // Two input characters make one byte, so an odd trailing character is ignored.
            int len = content.length() / 2;
            char[] chars = content.toCharArray();
            byte[] bs = new byte[len];
            for (int i = 0; i < len; i++) {
                // Each character's position in the alphabet string gives one nibble, high then
                // low.
                bs[i] = (byte) ((("").indexOf(chars[2 * i]) << 4) | ("").indexOf(chars[2 * i + 1]));
            }
            // With the key 121 used throughout this class, k is 0x79 ^ 0x24 = 0x5D.
            byte k = (byte) (password ^ 0x24);
            bs[0] = (byte) (bs[0] ^ 0x6a);
            for (int i = 1; i < len; i++) {
                // bs[i - 1] has already been decoded, so each byte is unmasked with the previous
                // plain byte and k.
                bs[i] = (byte) (bs[i] ^ bs[i - 1] ^ k);
            }
            return new String(bs, "");
        } catch (Exception e) {
            // Any failure, such as a bad character set or too short input, is only logged and
            // yields an empty string.
            e.printStackTrace();
        }
        return "";
    }

    private void shareConfigText(View v) {
        // The text to share comes from config at the time of the click.
        Intent in = new Intent();
        in.setAction(stringDecrypt("", 121));
        in.putExtra(stringDecrypt("", 121), String.valueOf(FirstActivity.config.get(stringDecrypt("", 121))));
        in.setType(stringDecrypt("", 121));
        startActivity(Intent.createChooser(in, stringDecrypt("", 121)));
    }

    private void openItemOne(View v) {
        // Opens BrowserActivity with two extras taken from the first item.
        Intent intent = new Intent(context,BrowserActivity.class);
        intent.putExtra(stringDecrypt("", 121),String.valueOf(FirstActivity.fourItem.get(0).get(stringDecrypt("", 121))));
        intent.putExtra(stringDecrypt("", 121),String.valueOf(FirstActivity.fourItem.get(0).get(stringDecrypt("", 121))));
        startActivity(intent);
    }

    private void openItemFourUrl(View v) {
        try{
            Intent intent = new Intent();
            intent.setAction(stringDecrypt("", 121));
            // Any error, such as a missing fourth item or no app that can handle the intent, is
            // only logged.
            Uri content_url = Uri.parse(String.valueOf(FirstActivity.fourItem.get(3).get(stringDecrypt("", 121))));
            intent.setData(content_url);
            startActivity(intent);
        }catch (Exception e){e.printStackTrace();}
    }

    public static void openDownloads(FourFragment fragment, View view) {
        fragment.startActivity(new Intent(fragment.context, DownActivity.class));
    }

    public static void openItemOne(FourFragment fragment, View view) {
        fragment.openItemOne(view);
    }

    public static void openItemFourUrl(FourFragment fragment, View view) {
        fragment.openItemFourUrl(view);
    }

    public static void shareConfigText(FourFragment fragment, View view) {
        fragment.shareConfigText(view);
    }

    /**
     * Does exactly what shareConfigText does.
     */
    public static void shareConfigChooser(FourFragment fragment, View view) {
        fragment.shareConfigText(view);
    }
}
