package com.belrera.xkrjk.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belrera.startup.databinding.FragmentSniffListBinding;
import com.belrera.xkrjk.adapter.VideoSniffAdapter;
import com.belrera.xkrjk.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

/** The videos that the page of SniffWebFragment loads. */
public class SniffVideoFragment extends BaseFragment<FragmentSniffListBinding> {
    public final VideoSniffAdapter adapter = new VideoSniffAdapter(new ArrayList<>());

    // info is the content type and the content length of the link, as ResponseCallback(0) gives them
    public void add(String url, String[] info) {
        HashMap<String, Object> item = new HashMap<>();
        item.put(VideoSniffAdapter.stringDecrypt("", 85), url);
        item.put(VideoSniffAdapter.stringDecrypt("", 85), info[0]);
        item.put(VideoSniffAdapter.stringDecrypt("", 85), info[1]);
        adapter.addData(item);
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentSniffListBinding binding, FragmentActivity activity) {
        binding.rv.setAdapter(adapter);
    }

    @Override
    public void lazyLoad() {
    }
}
