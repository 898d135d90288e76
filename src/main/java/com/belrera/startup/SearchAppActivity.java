/*
 * Runs an app search screen: when the user submits a non-empty query from the keyboard, it asks
 * which source in FirstActivity.lanzou to search, then fetches that source's page. A value
 * extracted from that page and the query text are posted as a form request, and SearchAppCallback
 * handles the reply with this activity and the chosen index. The url field carries the chosen
 * source URL from the dialog's button handler into the first response callback. All string
 * constants are decoded at runtime by the two static helpers, which differ only in their XOR
 * constants.
 */
package com.belrera.startup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.startup.databinding.ActivitySearchAppBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.handlers.MenuClickListener;
import http.FormRequest;
import net.HttpRequest;
import util.PopupUtil;
import util.ResponseCallback;

public class SearchAppActivity extends BaseActivity<ActivitySearchAppBinding> {

    HashMap<String, Object> map = new HashMap<>();

    public ArrayList<HashMap<String, Object>> listmap = new ArrayList<>();

    /**
     * URL of the source picked last in the dialog; the first response callback reads it again to
     * cut out the segment used in the form URL.
     */
    public String url;

    @Override
    public void initActivity(Bundle savedInstanceState) {


        // Status bar setup; init() must come last so the settings made on this builder take
        // effect.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentBar();
        immersionBar.statusBarColor(R.color.blue);
        immersionBar.fullScreen(true);
        immersionBar.navigationBarDarkIcon(false);
        // Dark status bar text is used for every uiMode value except 33.
        immersionBar.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
        immersionBar.init();


        // MenuClickListener gets this activity; the static handleBackClick below is what reaches
        // the private onBackClick.
        binding.back.setOnClickListener(new MenuClickListener(2, this));

        
        // The first card gets 18-unit corners on two corners only, while the second is rounded on
        // all four at 24.
        PopupUtil.setRoundCorners(context, binding.cardOne, 18, 18, 0, 0);
        PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);

        // Runs after the bindings are set up, because initData attaches a listener to
        // binding.searchText.
        initData();

    }

    /**
     * Each pair of characters in Data becomes one byte: the index of the first character in
     * key__key gives the high nibble and the second gives the low nibble. The bytes are then
     * XOR-chained and read with the charset named by key__character. An odd trailing character is
     * ignored because the length is Data.length() / 2.
     */
    public static String stringDecrypt(String Data, int key) {

        String key__key = "";

        String key__character = "";

        String key__string = "";

        try {

            int key__length = Data.length() / 2;

            char key__chara[] = Data.toCharArray();

            byte key__byte[] = new byte[key__length];

            for (int i = 0; i < key__length; i++) {

                int l = key__key.indexOf(key__chara[i * 2]) << 4;

                int r = key__key.indexOf(key__chara[i * 2 + 1]);

                key__byte[i] = (byte) (r | l);

            }

            // For the key 87 used in this file, 0x57 ^ 0x60 gives e = 0x37.
            byte e = (byte) (key ^ 0x60);

            key__byte[0] ^= 0x7b;

            for (int i = 1; i < key__length; i++) {

                // key__byte[i - 1] has already been decoded, so each byte depends on the decoded
                // byte before it and the whole string must be decoded in order from index 0.
                key__byte[i] = (byte) (key__byte[i] ^ key__byte[i - 1] ^ e);

            }

            key__string = new String(key__byte, key__character);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return key__string;

    }

    // Decodes the string constants used while handling the search page response.
    public static String decryptCallbackString(String Data) {

        String key__key = "";

        String key__character = "";

        String key__string = "";

        try {

            int key__length = Data.length() / 2;

            char key__chara[] = Data.toCharArray();

            byte key__byte[] = new byte[key__length];

            for (int i = 0; i < key__length; i++) {

                int l = key__key.indexOf(key__chara[i * 2]) << 4;

                int r = key__key.indexOf(key__chara[i * 2 + 1]);

                key__byte[i] = (byte) (r | l);

            }

            // Same scheme as stringDecrypt, but it takes no key: e is fixed at 33 and the first
            // byte is XORed with 7.
            byte e = (byte) 33;

            key__byte[0] ^= 7;

            for (int i = 1; i < key__length; i++) {

                key__byte[i] = (byte) (key__byte[i] ^ key__byte[i - 1] ^ e);

            }

            key__string = new String(key__byte, key__character);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return key__string;

    }

    private void initData() {


        // Only the IME search action is handled here; any other action returns false so the
        // default editor behaviour still runs.
        binding.searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                // An empty query consumes the action but shows no dialog.
                if (!TextUtils.isEmpty(String.valueOf(binding.searchText.getText()))) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(stringDecrypt("",87));
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }



                    // Builds one label for each entry of FirstActivity.lanzou in list order, so a
                    // position in the dialog is also an index into that list.
                    String[] cat = new String[FirstActivity.lanzou.size()];
                    for (int i = 0; i < FirstActivity.lanzou.size(); i++) {
                        cat[i] = String.valueOf(FirstActivity.lanzou.get(i).get(stringDecrypt("",87)));
                    }

                    // The list starts with item 0 checked, so pressing the positive button without
                    // touching the list uses the first source.
                    final AlertDialog dialog = new MaterialAlertDialogBuilder(context).setPositiveButton(stringDecrypt("",87), (dialogInterface, i) -> {

                        ListView listView = ((AlertDialog) dialogInterface).getListView();
                        // The checked position is read from the dialog's ListView when the button
                        // is pressed, because setSingleChoiceItems was given no listener to record
                        // it.
                        int checked = listView.getCheckedItemPosition();

                        if (checked != ListView.INVALID_POSITION) {

                            url = String.valueOf(FirstActivity.lanzou.get(checked).get(stringDecrypt("",87)));

                            PopupUtil.showLoading(context);
                            HttpRequest httpRequest = new HttpRequest();


                            httpRequest.url = url;

                            // Sends the device's default WebView user agent as a header value.
                            httpRequest.addHeader(stringDecrypt("",87), WebSettings.getDefaultUserAgent(context));


                            httpRequest.build().enqueue(new ResponseCallback(1) {

                                @Override
                                public void onResult(int code, Object s) {

                                    String data = (String) s;

                                    try {
                                        // Takes the part of the fetched page between two decoded
                                        // markers; extract is then used again on this result for
                                        // the first form parameter.
                                        String search = PopupUtil.extract(data, decryptCallbackString(""), decryptCallbackString(""));

                                        FormRequest formRequest = new FormRequest();
                                        // The form URL is a decoded prefix, then a segment cut
                                        // from the chosen source URL, then a decoded suffix.
                                        formRequest.url = decryptCallbackString("")

                                                + PopupUtil.extract(url, decryptCallbackString(""), decryptCallbackString("")) + decryptCallbackString("");

                                        formRequest.addParam(decryptCallbackString("")
                                                , PopupUtil.extract(search , decryptCallbackString("")
                                                , decryptCallbackString("")));
                                        // The second form parameter is the query text as it is
                                        // when the response arrives, not when the search was
                                        // submitted.
                                        formRequest.addParam(decryptCallbackString(""),
                                                String.valueOf(binding.searchText.getText()));

                                        // The source index goes along with the form request so the
                                        // reply can be matched to the chosen entry.
                                        formRequest.build().enqueue(new SearchAppCallback(SearchAppActivity.this, checked));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Hides the loading dialog at once if building the form
                                        // request throws, for example when the page cannot be cast
                                        // or parsed.
                                        PopupUtil.loadingDialog.dismiss();
                                    }

                                }


                                @Override
                                public void onFinish() {
                                    PopupUtil.loadingDialog.dismiss();
                                }

                            });

                        }

                    }).setNegativeButton(stringDecrypt("",87), null).setSingleChoiceItems(cat, 0, null).create();

                    dialog.setTitle(stringDecrypt("",87));
                    dialog.show();
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    // Dividing before multiplying means that a 1085-pixel display gives 108 * 9 =
                    // 972 pixels.
                    attributes.width = context.getResources().getDisplayMetrics().widthPixels / 10 * 9;
                    dialog.getWindow().setAttributes(attributes);
                    // Window attributes and animation are set after show(), once the dialog has a
                    // window to change.
                    dialog.getWindow().setWindowAnimations(R.style.MyDialogScale);
                }

                return true;

            }

            return false;

        });

    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    // Called by the back button listener.
    public static void handleBackClick(SearchAppActivity activity, View view) {
        // Static bridge that lets the back-button listener call the private onBackClick, which
        // simply calls onBackPressed.
        activity.onBackClick(view);
    }

}
