package com.belrera.xkrjk.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belrera.startup.databinding.FragmentSniffListBinding;
import com.belrera.xkrjk.adapter.ImageSniffAdapter;
import com.belrera.xkrjk.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

/** The images that the page of SniffWebFragment loads. */
public class SniffImageFragment extends BaseFragment<FragmentSniffListBinding> {
    public final ImageSniffAdapter adapter = new ImageSniffAdapter(new ArrayList<>());

    // info is the content type and the content length of the link, as ResponseCallback(0) gives them
    public void add(String url, String[] info) {
        HashMap<String, Object> item = new HashMap<>();
        item.put(ImageSniffAdapter.stringDecrypt("", 34), url);
        item.put(ImageSniffAdapter.stringDecrypt("", 34), info[0]);
        item.put(ImageSniffAdapter.stringDecrypt("", 34), info[1]);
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
