/*
 * Drives a search screen: the user picks a category from a pop-up list, types a query, and starts
 * the search from the keyboard or from the label beside the field. switchTab turns the category
 * label and the query into a set of fragments shown in a ViewPager2 with a TabLayout, rebuilding
 * both lists and the adapter each time. Titles and fragments are shared lists that must stay the
 * same length, because the tab mediator reads one title for each page position. Fragment fields
 * keep the latest instances so back handling and onDestroy can reach the web page of one category.
 * Display strings, map keys and service names are produced at run time by two small decoders.
 */
package com.belrera.startup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.belrera.xkrjk.adapter.SwitchListAdapter;
import com.belrera.xkrjk.adapter.ViewPager2Adapter;
import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.startup.databinding.ActivitySearchBinding;
import com.belrera.xkrjk.fragment.HcWallFragment;
import com.belrera.xkrjk.fragment.HlxAppFragment;
import com.belrera.xkrjk.fragment.HlxSqAppFragment;
import com.belrera.xkrjk.fragment.MusicOneFragment;
import com.belrera.xkrjk.fragment.MusicTwoFragment;
import com.belrera.xkrjk.fragment.SniffAudioFragment;
import com.belrera.xkrjk.fragment.SniffImageFragment;
import com.belrera.xkrjk.fragment.SniffVideoFragment;
import com.belrera.xkrjk.fragment.SniffWebFragment;
import com.belrera.xkrjk.fragment.StickerFragment;
import com.belrera.xkrjk.fragment.VxatAppFragment;
import com.belrera.xkrjk.fragment.WallFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import util.PopupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity<ActivitySearchBinding> {
    /**
     * Each field holds the instance created by the latest switchTab call for its category; a new
     * search replaces it, and fields of other categories keep their old values.
     */
    public MusicOneFragment musicOneFragment;
    public MusicTwoFragment musicTwoFragment;
    public StickerFragment stickerFragment;
    public SniffWebFragment sniffWebFragment;
    public SniffImageFragment sniffImageFragment;
    public SniffVideoFragment sniffVideoFragment;
    public SniffAudioFragment sniffAudioFragment;
    public VxatAppFragment vxatAppFragment;
    public HlxAppFragment hlxAppFragment;
    public HlxSqAppFragment hlxSqAppFragment;

    /**
     * Both wall pages use the same class and query and differ only in the boolean passed to the
     * constructor, false for the first tab and true for the second.
     */
    public WallFragment wallFragment1;
    public WallFragment wallFragment2;
    public HcWallFragment hcWallFragment;

    // 配置 Fragment 显示顺序
    private List<Fragment> fragments=new ArrayList<>();
    /**
     * Filled in step with fragments: index i here is the tab title for page i, read lazily by the
     * TabLayoutMediator lambdas and by setFirstTabTitle and setSecondTabTitle.
     */
    private List<String> titles = new ArrayList<>();

    private void initData() {

    }


    /**
     * Rebuilds the pager for a category label and query. Both lists are cleared first so titles
     * from an earlier search never shift the positions of the new pages. With an empty query
     * nothing is built and tabs and pager are hidden; otherwise each block compares the type with
     * its own decoded constant and, on a match, adds titles and fragments, installs a new adapter
     * and attaches a mediator.
     */
    private void switchTab(String type,String word) {
        titles.clear();
        fragments.clear();
        if (TextUtils.isEmpty(word)) {
            binding.tabs.setVisibility(View.GONE);
            binding.viewpager.setVisibility(View.GONE);
        } else {
            binding.tabs.setVisibility(View.VISIBLE);
            binding.viewpager.setVisibility(View.VISIBLE);
            // Four titles and four fragments here, so the offscreen limit becomes 4 and no page of
            // this category is dropped while the user switches tabs.
            if (type.equals(stringDecrypt("", 105))) {
                titles.add(stringDecrypt("", 105));
                titles.add(stringDecrypt("", 105));
                titles.add(stringDecrypt("", 105));
                titles.add(stringDecrypt("", 105));
                // Only the web page gets the query; the image, video and audio pages are built
                // without it.
                sniffWebFragment = new SniffWebFragment(word);
                sniffImageFragment = new SniffImageFragment();
                sniffVideoFragment = new SniffVideoFragment();
                sniffAudioFragment = new SniffAudioFragment();
                fragments.add(sniffWebFragment);
                fragments.add(sniffImageFragment);
                fragments.add(sniffVideoFragment);
                fragments.add(sniffAudioFragment);
                ViewPager2Adapter viewpager2Adapter = new ViewPager2Adapter(this, fragments);
                binding.viewpager.setOffscreenPageLimit(fragments.size());
                binding.viewpager.setAdapter(viewpager2Adapter);
                // Swiping is turned off only for this category; the other three blocks turn it
                // back on, since the pager object is reused across searches.
                binding.viewpager.setUserInputEnabled(false); // 禁止滑动
                // The mediator is attached after the adapter is set and after titles are filled,
                // because it creates one tab per adapter item and asks for titles.get(position)
                // for each.
                new TabLayoutMediator(binding.tabs, binding.viewpager, (tab, position) -> {
                    tab.setText(titles.get(position));
                }).attach();
            }

            // Two titles, two pages, both given the query; the offscreen limit becomes 2.
            if (type.equals(stringDecrypt("", 105))) {
                titles.add(stringDecrypt("", 105));
                titles.add(stringDecrypt("", 105));
                musicOneFragment = new MusicOneFragment(word);
                musicTwoFragment = new MusicTwoFragment(word);
                fragments.add(musicOneFragment);
                fragments.add(musicTwoFragment);
                ViewPager2Adapter viewpager2Adapter = new ViewPager2Adapter(this, fragments);
                binding.viewpager.setOffscreenPageLimit(fragments.size());
                binding.viewpager.setAdapter(viewpager2Adapter);
                binding.viewpager.setUserInputEnabled(true); // 允许滑动
                new TabLayoutMediator(binding.tabs, binding.viewpager, (tab, position) -> {
                    tab.setText(titles.get(position));
                }).attach();
            }

            // Four pages: two walls, a sticker page and another wall page, all given the query.
            if (type.equals(stringDecrypt("", 105))) {
                titles.add(stringDecrypt("", 105));
                titles.add(stringDecrypt("", 105));
                titles.add(stringDecrypt("", 105));
                titles.add(stringDecrypt("", 105));
                wallFragment1 = new WallFragment(word,false);
                wallFragment2 = new WallFragment(word,true);
                stickerFragment = new StickerFragment(word);
                hcWallFragment = new HcWallFragment(word);
                fragments.add(wallFragment1);
                fragments.add(wallFragment2);
                fragments.add(stickerFragment);
                fragments.add(hcWallFragment);
                ViewPager2Adapter viewpager2Adapter = new ViewPager2Adapter(this, fragments);
                binding.viewpager.setOffscreenPageLimit(fragments.size());
                binding.viewpager.setAdapter(viewpager2Adapter);
                binding.viewpager.setUserInputEnabled(true); // 允许滑动
                new TabLayoutMediator(binding.tabs, binding.viewpager, (tab, position) -> {
                    tab.setText(titles.get(position));
                }).attach();
            }

            // Three titles and three app pages, each built with the query, so the offscreen limit
            // becomes 3.
            if (type.equals(stringDecrypt("", 105))) {
                titles.add(stringDecrypt("", 105));
                titles.add(stringDecrypt("", 105));
                titles.add(stringDecrypt("", 105));
                vxatAppFragment = new VxatAppFragment(word);
                hlxAppFragment = new HlxAppFragment(word);
                hlxSqAppFragment = new HlxSqAppFragment(word);
                fragments.add(vxatAppFragment);
                fragments.add(hlxAppFragment);
                fragments.add(hlxSqAppFragment);

                ViewPager2Adapter viewpager2Adapter = new ViewPager2Adapter(this, fragments);
                binding.viewpager.setOffscreenPageLimit(fragments.size());
                binding.viewpager.setAdapter(viewpager2Adapter);
                binding.viewpager.setUserInputEnabled(true); // 允许滑动
                new TabLayoutMediator(binding.tabs, binding.viewpager, (tab, position) -> {
                    tab.setText(titles.get(position));
                }).attach();
            }
        }
    }


    public ActivitySearchBinding getBinding() {
        return binding;
    }

    // Decodes a hex-encoded, XOR-chained string constant
    public static String stringDecrypt(String string,int decryptKey) {
        // Reads the input as pairs of characters: each pair is looked up in an alphabet string,
        // the first index giving the high four bits and the second the low four, so a string of
        // length n yields n / 2 bytes and an odd trailing character is ignored.
        try {
            byte[] buf = new byte[string.length() / 2];
            char[] chars = string.toCharArray();
            for (int idx = 0; idx < buf.length; idx++)
                buf[idx] = (byte) ((("").indexOf(chars[idx * 2]) << 4) | ("").indexOf(chars[idx * 2 + 1]));
            // The working key is decryptKey XOR 79; for the 105 passed everywhere in this class
            // that is 38.
            byte key = (byte) (decryptKey ^ 79);
            // The first byte is unmasked with a fixed 26, then each later byte is XORed with the
            // already decoded byte before it and with the key, so bytes must be processed in order
            // from index 1 upward.
            buf[0] = (byte) (buf[0] ^ 26);
            for (int idx = 1; idx < buf.length; idx++) {
                buf[idx] = (byte) (buf[idx] ^ buf[idx - 1] ^ key);
            }
            return new String(buf, "");
        } catch (Exception e) {
            // Any exception during decoding is printed and an empty string returned, so callers
            // get a string rather than null.
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Transparent bars with the background color; dark icons and dark status text are used
        // whenever uiMode differs from 33.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentBar();
        immersionBar.statusBarColor(R.color.color_background);
        immersionBar.fullScreen(true);
        immersionBar.navigationBarDarkIcon(getResources().getConfiguration().uiMode != 33);
        immersionBar.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
        immersionBar.init();

        // Keeps the label beside the search field in sync with whether the field is empty.
        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            // Decodes a hex-encoded, XOR-chained string constant with this listener's own key
            private String decrypt(String string) {
                try {
                    byte[] buf = new byte[string.length() / 2];
                    char[] chars = string.toCharArray();
                    for (int idx = 0; idx < buf.length; idx++)
                        buf[idx] = (byte) ((("").indexOf(chars[idx * 2]) << 4) | ("").indexOf(chars[idx * 2 + 1]));
                    byte key = (byte) 122;
                    buf[0] = (byte) (buf[0] ^ 68);
                    for (int idx = 1; idx < buf.length; idx++) {
                        buf[idx] = (byte) (buf[idx] ^ buf[idx - 1] ^ key);
                    }
                    return new String(buf, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // On an empty field the label is set to one decoded text and tabs and pager are
                // hidden, with beginDelayedTransition called first so the app bar animates the
                // visibility change; a non-empty field only changes the label.
                if (TextUtils.isEmpty(s)) {
                    binding.searchText.setText(decrypt(""));
                    TransitionManager.beginDelayedTransition(binding.appBarLayout, new AutoTransition());
                    binding.tabs.setVisibility(View.GONE);
                    binding.viewpager.setVisibility(View.GONE);
                } else {
                    binding.searchText.setText(decrypt(""));
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        // Three parallel arrays of six entries each; index i of all three forms the i-th row of
        // the category list.
        String[] strs = new String[]{stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105)};
        String[] strs2 = new String[]{stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105)};
        String[] strs3 = new String[]{stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105), stringDecrypt("", 105)};


        ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            // Each row map stores one value from each array under three decoded keys;
            // handleSwitchItemClick reads these keys back to set the button text, hint and type.
            map.put(stringDecrypt("", 105), strs[i]);
            map.put(stringDecrypt("", 105), strs2[i]);
            map.put(stringDecrypt("", 105), strs3[i]);
            dataList.add(map);
        }


        SwitchListAdapter adapter = new SwitchListAdapter(dataList);
        adapter.setOnItemClickListener((view, map, position) -> handleSwitchItemClick(adapter, view, map, position));
        binding.switchRv.setAdapter(adapter);

        // Tapping the overlay outside the card closes the category picker without changing the
        // selection.
        binding.switchLayout.setOnClickListener(view -> onHideSwitchClick(view));

        binding.switchButton.setOnClickListener(view -> onShowSwitchClick(view));

        binding.searchText.setOnClickListener(view -> onSearchTextClick(view));

        // The search key runs a search only when the label is not empty, hiding the keyboard
        // first. The search action is always reported as handled; any other action returns false
        // so the default handling still applies.
        binding.searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    if (!TextUtils.isEmpty(String.valueOf(binding.searchText.getText()))) {
                        // The service name is decoded at run time and the result cast to
                        // InputMethodManager.
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(stringDecrypt("", 105));
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        binding.tabs.setVisibility(View.VISIBLE);
                        switchTab(String.valueOf(binding.switchButton.getText()), String.valueOf(binding.searchEdit.getText()));
                    }
                    return true;
            }
            return false;
        });

        // Builds the first tab set from the starting button text and field text; when the field
        // starts empty this only hides tabs and pager.
        switchTab(String.valueOf(binding.switchButton.getText()), String.valueOf(binding.searchEdit.getText()));
        initData();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the web page's history only when the current category matches the
        // decoded constant, a web fragment exists, page 0 is showing and mAgentWeb.back() returns
        // true; the && order means back() is called only after the first two checks pass. Every
        // other case closes the activity.
        if (binding.switchButton.getText().equals(stringDecrypt("", 105))) {
            if (sniffWebFragment != null && binding.viewpager.getCurrentItem() == 0 && sniffWebFragment.mAgentWeb.back()) {
                sniffWebFragment.mAgentWeb.getWebCreator().getWebView().goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The web view of the latest web fragment is destroyed before super.onDestroy; the check
        // covers sessions that never opened that category.
        if (sniffWebFragment != null) {
            sniffWebFragment.mAgentWeb.getWebCreator().getWebView().destroy();
        }
        super.onDestroy();
    }

    /**
     * Closes the picker, animating the card back into the button (the reverse of
     * onShowSwitchClick), copies the row's label and hint, marks the row as selected and rebuilds
     * the tabs for the new type with the text already in the field.
     */
    private void handleSwitchItemClick(SwitchListAdapter adapter, View view, HashMap<String, Object> map, int position) {
        binding.switchLayout.setVisibility(View.INVISIBLE);
        PopupUtil.transformView(binding.getRoot(), binding.switchCard, binding.switchButton);
        binding.switchButton.setText(String.valueOf(map.get(stringDecrypt("", 105))));
        binding.searchEdit.setHint(String.valueOf(map.get(stringDecrypt("", 105))));
        adapter.setSelection(position);
        switchTab(String.valueOf(map.get(stringDecrypt("", 105))), String.valueOf(binding.searchEdit.getText()));
    }

    private void onHideSwitchClick(View view) {
        binding.switchLayout.setVisibility(View.INVISIBLE);
        PopupUtil.transformView(binding.getRoot(), binding.switchCard, binding.switchButton);
    }

    /**
     * The keyboard is hidden before the picker opens, then the button is animated into the card.
     */
    private void onShowSwitchClick(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(stringDecrypt("", 105));
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
        binding.switchLayout.setVisibility(View.VISIBLE);
        PopupUtil.transformView(binding.getRoot(), binding.switchButton, binding.switchCard);
    }

    /**
     * When the label equals the decoded constant and is not empty, the tap runs the same search as
     * the keyboard's search key; for any other label text it acts like the back button.
     */
    private void onSearchTextClick(View view) {
        if (binding.searchText.getText().equals(stringDecrypt("", 105))) {
            if (!TextUtils.isEmpty(String.valueOf(binding.searchText.getText()))) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(stringDecrypt("", 105));
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                binding.tabs.setVisibility(View.VISIBLE);
                switchTab(String.valueOf(binding.switchButton.getText()), String.valueOf(binding.searchEdit.getText()));
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Static forms of the tab title and click handlers take the activity explicitly and forward to
     * it; the title helpers read the shared titles list, so position must be below its size.
     */
    public static void setFirstTabTitle(SearchActivity activity, TabLayout.Tab tab, int position) {
        tab.setText(activity.titles.get(position));
    }

    public static void setSecondTabTitle(SearchActivity activity, TabLayout.Tab tab, int position) {
        tab.setText(activity.titles.get(position));
    }

    public static void handleSwitchItemClick(SearchActivity activity, SwitchListAdapter adapter, View view,
            HashMap<String, Object> map, int position) {
        activity.handleSwitchItemClick(adapter, view, map, position);
    }

    public static void onHideSwitchClick(SearchActivity activity, View view) {
        activity.onHideSwitchClick(view);
    }

    public static void onShowSwitchClick(SearchActivity activity, View view) {
        activity.onShowSwitchClick(view);
    }

    public static void onSearchTextClick(SearchActivity activity, View view) {
        activity.onSearchTextClick(view);
    }
}
