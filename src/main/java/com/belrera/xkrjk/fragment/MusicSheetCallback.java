package com.belrera.xkrjk.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.belrera.startup.databinding.DialogMusicPlayBinding;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import util.PopupUtil;

/** Follows the slide of MusicOneFragment's play sheet: the handle line widens as the sheet opens. */
public final class MusicSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final MusicOneFragment fragment;
    private final DialogMusicPlayBinding binding;

    public MusicSheetCallback(MusicOneFragment fragment, DialogMusicPlayBinding binding) {
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        ViewGroup.LayoutParams params = binding.line.getLayoutParams();
        params.width = PopupUtil.dpToPx(fragment.context, (slideOffset + 1F) * 40F);
        binding.line.setLayoutParams(params);
    }
}
