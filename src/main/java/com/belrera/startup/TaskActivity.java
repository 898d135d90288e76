/*
 * Shows a task screen whose texts, image and list come from the shared FirstActivity.config map
 * and FirstActivity.task list. initActivity styles the system bars and card corners, then calls
 * initData to fill the views and attach click listeners. search compares the typed text with a
 * config value. On a match it writes a file under the app's files directory and closes the screen.
 * Config keys, toast texts, the path segment and the intent action all come from stringDecrypt,
 * always called with key 77.
 */
package com.belrera.startup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.belrera.xkrjk.adapter.TaskAdapter;
import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.startup.databinding.ActivityTaskBinding;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import app.handlers.AdapterItemClickListener2;
import app.handlers.ButtonClickListener;
import app.handlers.DialogButtonClickListener;
import app.handlers.TaskClickListener;

import utils.FileUtils;
import util.PopupUtil;

public class TaskActivity extends BaseActivity<ActivityTaskBinding> {

    private void initData() {
        // Each view value is looked up by a decrypted key. String.valueOf shows a missing entry as
        // the text "null" instead of throwing.
        binding.name.setText((String.valueOf(FirstActivity.config.get(stringDecrypt("", 77)))));
        binding.content.setText((String.valueOf(FirstActivity.config.get(stringDecrypt("", 77)))));
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(String.valueOf(FirstActivity.config.get(stringDecrypt("", 77))));
        // Downsampling is off and the target size is original, so the image loads at full
        // resolution with top priority and fades in over 300 ms.
        request.downsample(
                DownsampleStrategy.NONE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .priority(Priority.IMMEDIATE)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)))
                .into(binding.img);
        binding.button.setOnClickListener(new ButtonClickListener(2, this));
        SlideInUpAnimator adapterAnimator = new SlideInUpAnimator();
        adapterAnimator.setAddDuration(200);
        binding.rv.setItemAnimator(adapterAnimator);
        // The very large cache keeps almost every row's view alive instead of rebinding it,
        // trading memory for smooth scrolling.
        binding.rv.setItemViewCacheSize(9999);
        // The adapter wraps the shared FirstActivity.task list, so that list must be filled before
        // this screen opens.
        TaskAdapter adapter = new TaskAdapter(FirstActivity.task);
        adapter.setOnItemClickListener(new AdapterItemClickListener2(1));
        binding.rv.setAdapter(adapter);
        binding.button1.setOnClickListener(new TaskClickListener(0, this));
    }

    private void search(View v) {
        // An empty field only shows a toast. No comparison or file work happens.
        if (TextUtils.isEmpty((binding.searchEdit.getText()))) {
            Toast.makeText(this.context, stringDecrypt("", 77), Toast.LENGTH_SHORT).show();
        } else {
            if (String.valueOf((binding.searchEdit.getText())).equals(String.valueOf(FirstActivity.config.get(stringDecrypt("", 77))))) {
                // The path is built as the files directory, then a decrypted segment, then a
                // config value. Its parent folder is created only when a separator appears after
                // position 0.
                String str = getFilesDir() + stringDecrypt("", 77) + FirstActivity.config.get(stringDecrypt("", 77));
                int index = str.lastIndexOf(File.separator);
                if (index > 0) {
                    String dirPath = str.substring(0, index);
                    FileUtils.createFolder(dirPath);
                }
                File file = new File(str);
                try {
                    if (!file.exists()) {
                        // A failed creation is only logged. The writer below still tries to open
                        // the path.
                        file.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileWriter writer = null;
                try {
                    // Append is false, so any earlier content is replaced. Write or close errors
                    // are logged, and the toast and finish still run.
                    writer = new FileWriter(new File(str), false);
                    writer.write("");
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Toast.makeText(context, stringDecrypt("", 77), Toast.LENGTH_SHORT).show();
                // The activity closes only after a matching entry. A mismatch leaves it open with
                // a different toast.
                finish();
            } else {
                Toast.makeText(this.context, stringDecrypt("", 77), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.transparentBar();
        bar.statusBarColor(R.color.blue);
        bar.fullScreen(true);
        bar.navigationBarDarkIcon(false);
        // Dark status-bar text is chosen whenever uiMode is not exactly 33. Any other mode bits
        // therefore also count as the light case.
        bar.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
        bar.keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        bar.init();
        binding.back.setOnClickListener(new DialogButtonClickListener(1, this));
        PopupUtil.setRoundCorners(context, binding.cardOne, 18, 18, 0, 0);
        PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);
        // initData runs last, after the bars and card corners are set.
        initData();
    }

    private void back(View v) {
        onBackPressed();
    }

    private void openLink(View v) {
        try {
            // The URL comes from config and the action from a decrypted string. Any exception,
            // such as no app handling the intent, is logged and nothing opens.
            Uri webURL = Uri.parse(String.valueOf(FirstActivity.config.get(stringDecrypt("", 77))));
            Intent intent = new Intent();
            intent.setAction(stringDecrypt("", 77));
            intent.setData(webURL);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void emptyClick(View v, HashMap hashMap, int i) {
    }

    // Hex-decodes the input and reverses a chained XOR.
    public static String stringDecrypt(String str, int key) {
        try {
            // Two input characters make one byte, and an odd last character is ignored. Empty
            // input fails at byteArray[0] and returns an empty string.
            int len = str.length() / 2;
            byte[] byteArray = new byte[len];
            char[] charArray = str.toCharArray();
            for (int i = 0; i < len; i++) {
                int n = "".indexOf(charArray[i * 2]) << 4;
                n |= "".indexOf(charArray[i * 2 + 1]);
                byteArray[i] = (byte) (n & 0xff);
            }
            // The chain key mixes the caller's key with 0x6a. For the 77 used throughout, k = 0x4D
            // ^ 0x6A = 0x27.
            byte k = (byte) (key ^ 0x6a);
            byte pre = (byte) (byteArray[0] ^ 0x5e);
            byteArray[0] = pre;
            for (int i = 1; i < len; i++) {
                // With k = 0x27, bytes 0x20, 0x30 become 0x20 ^ 0x5e = 0x7E, then 0x7E ^ 0x30 ^
                // 0x27 = 0x69.
                pre = (byte) (pre ^ byteArray[i] ^ k);
                byteArray[i] = pre;
            }
            return new String(byteArray, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * These static wrappers let code outside the class reach the private openLink, search and back
     * methods, given an activity instance.
     */
    public static void openLinkClick(TaskActivity activity, View view) {
        activity.openLink(view);
    }

    public static void emptyClickHandler(View v, HashMap hashMap, int i) {
        emptyClick(v, hashMap, i);
    }

    public static void searchClick(TaskActivity activity, View view) {
        activity.search(view);
    }

    public static void backClick(TaskActivity activity, View view) {
        activity.back(view);
    }
}
