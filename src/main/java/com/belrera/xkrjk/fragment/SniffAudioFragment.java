package com.belrera.xkrjk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.belrera.startup.databinding.DialogTextBinding;
import com.belrera.startup.databinding.FragmentSniffListBinding;
import com.belrera.xkrjk.adapter.AudioSniffAdapter;
import com.belrera.xkrjk.base.BaseFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nbnb.xkrjl1.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.handlers.ActionClickListener;
import util.PopupUtil;

/** The audio links that the page of SniffWebFragment loads; a click shows the link in a sheet. */
public class SniffAudioFragment extends BaseFragment<FragmentSniffListBinding> {
    public final AudioSniffAdapter adapter = new AudioSniffAdapter(new ArrayList<>());

    // info is the content type and the content length of the link, as ResponseCallback(0) gives them
    public void add(String url, String[] info) {
        HashMap<String, Object> item = new HashMap<>();
        item.put(AudioSniffAdapter.stringDecrypt("", 75), url);
        item.put(AudioSniffAdapter.stringDecrypt("", 75), info[0]);
        item.put(AudioSniffAdapter.stringDecrypt("", 75), info[1]);
        adapter.addData(item);
    }

    private void showSheet(HashMap<String, Object> item) {
        DialogTextBinding dialogBinding = DialogTextBinding.inflate(LayoutInflater.from(context));
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetEdit);
        dialog.setContentView(dialogBinding.getRoot());
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.BottomSheetAnimation);
        PopupUtil.setRoundCorners(context, dialogBinding.getRoot(), 24, 24, 0, 0);
        dialogBinding.subTitle.setText(String.valueOf(item.get(AudioSniffAdapter.stringDecrypt("", 75))));
        dialogBinding.button1.setOnClickListener(new ActionClickListener(4, dialog));
        dialogBinding.button2.setVisibility(View.GONE);
    }

    public static void onSheetClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onInitView(Bundle savedInstanceState, FragmentSniffListBinding binding, FragmentActivity activity) {
        adapter.setOnItemClickListener((view, item, position) -> showSheet(item));
        binding.rv.setAdapter(adapter);
    }

    @Override
    public void lazyLoad() {
    }
}
