/*
 * Shows a header built from config and a tabbed ViewPager2 with one AppListFragment for each entry
 * of FirstActivity.lanzou. onInitView builds the tab fragments and titles on a background thread.
 * It then posts back to the main thread to attach the adapter and link the tabs to the pages. The
 * two cards open the download screen and the app-search screen. lazyLoad does nothing, so all
 * loading starts from onInitView.
 */
package com.belrera.xkrjk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.belrera.startup.DownActivity;
import com.belrera.startup.FirstActivity;
import com.belrera.startup.SearchAppActivity;
import com.belrera.xkrjk.adapter.ViewPager2Adapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.belrera.startup.databinding.FragmentTwoBinding;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import util.PopupUtil;

public class TwoFragment extends BaseFragment<FragmentTwoBinding> {

    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Created only after the background tab build has finished.
     */
    private ViewPager2Adapter mAdapter;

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
            int newKey = key ^ 0x3e;
            arr2[0] = (byte) (arr2[0] ^ 0x67);
            for (int i = 1; i < len; i++) {
                arr2[i] = (byte) (arr2[i] ^ arr2[i - 1] ^ newKey);
            }
            return new String(arr2, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * position comes from TabLayoutMediator and indexes titles, which loadTabs fills in step with
     * mFragments.
     */
    private void bindTabTitle(TabLayout.Tab tab, int position) {
        tab.setText(titles.get(position));
    }

    private void onDownClick(View view) {
        startActivity(new Intent(context, DownActivity.class));
    }

    private void onSearchClick(View view) {
        startActivity(new Intent(context, SearchAppActivity.class));
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentTwoBinding binding, FragmentActivity activity) {
        binding.title.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 53))));
        binding.subtitle.setText(String.valueOf(FirstActivity.config.get(stringDecrypt("", 53))));

        PopupUtil.setRoundCorners(context, binding.cardOne, 12, 12, 0, 0);
        PopupUtil.setRoundCorners(context, binding.cardTwo, 24, 24, 24, 24);
        // A single-thread executor runs loadTabs off the main thread. Calling shutdown right after
        // still lets that queued task finish, and then the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> loadTabs(binding));
        executor.shutdown();

        binding.iconCard.setOnClickListener(view -> onDownClick(view));

        binding.searchCard.setOnClickListener(view -> onSearchClick(view));
    }

    private void loadTabs(FragmentTwoBinding binding) {
        // Each entry yields one fragment and one title in the same step, so index i in mFragments
        // and in titles always refers to the same tab.
        for (int i = 0; i < FirstActivity.lanzou.size(); i++) {
            // The entry's nested value is written back to JSON and parsed again, so the fragment
            // receives an ArrayList of string-keyed maps whatever types the first parse produced.
            // The index i is passed as the fragment's position.
            mFragments.add(new AppListFragment(String.valueOf(FirstActivity.lanzou.get(i).get(stringDecrypt("", 53))),
                    i, new Gson().fromJson(new Gson().toJson(FirstActivity.lanzou.get(i).get(stringDecrypt("", 53))), new TypeToken<ArrayList<HashMap<String, Object>>>() {
                    }.getType())));
            titles.add(String.valueOf(FirstActivity.lanzou.get(i).get(stringDecrypt("", 53))));
        }

        // 更新UI
        context.runOnUiThread(() -> setupViewPager(binding));
    }

    /**
     * Views can only be touched here on the main thread, after loadTabs has filled both lists.
     */
    private void setupViewPager(FragmentTwoBinding binding) {
        mAdapter = new ViewPager2Adapter(context, mFragments);
        ViewPager2 viewPager2 = binding.viewpager;
        viewPager2.setAdapter(mAdapter);
        // Keeps up to two pages on each side of the current one created while the user swipes
        // between tabs.
        viewPager2.setOffscreenPageLimit(2);
        TabLayout tabLayout = binding.tabs;
        // The mediator asks bindTabTitle for each tab's text; titles has one entry per fragment in
        // mFragments.
        new TabLayoutMediator(tabLayout, viewPager2,
                (tab, position) -> bindTabTitle(tab, position)).attach();

    }

    /**
     * Static forwarders to the click handlers that take the fragment instance explicitly.
     */
    public static void onDownClick(TwoFragment fragment, View view) {
        fragment.onDownClick(view);
    }

    public static void onSearchClick(TwoFragment fragment, View view) {
        fragment.onSearchClick(view);
    }
}
