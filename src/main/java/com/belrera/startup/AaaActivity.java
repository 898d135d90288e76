/*
 * Screen that configures an immersive blue status bar, rounds the corners of two cards, and wires
 * the back button; its data loading step is empty.
 */
package com.belrera.startup;

import android.os.Bundle;
import android.view.View;

import com.belrera.xkrjk.base.BaseActivity;
import com.belrera.startup.databinding.ActivityAaaBinding;
import com.gyf.immersionbar.ImmersionBar;
import com.nbnb.xkrjl1.R;

import app.handlers.MenuClickListener;
import util.PopupUtil;

public class AaaActivity extends BaseActivity<ActivityAaaBinding> {

    private void goBack(View view) {
        onBackPressed();
    }

    @Override // com.belrera.xkrjk.base.BaseActivity
    public void initActivity(Bundle bundle) {
        ImmersionBar with = ImmersionBar.with(this);
        with.transparentBar();
        with.statusBarColor(R.color.blue);
        with.fullScreen(true);
        with.navigationBarDarkIcon(false);
        // Dark status-bar icons are used unless the whole uiMode value equals exactly 33.
        with.statusBarDarkFont(getResources().getConfiguration().uiMode != 33);
        with.init();
        this.binding.back.setOnClickListener(new MenuClickListener(0, this));
        PopupUtil.setRoundCorners(this.context, this.binding.cardOne, 18, 18, 0, 0);
        PopupUtil.setRoundCorners(this.context, this.binding.cardTwo, 24, 24, 24, 24);
        initData();
    }

    private void initData() {

    }

    /**
     * Static bridge so a listener outside the class can reach the private goBack.
     */
    public static void handleBackClick(AaaActivity activity, View v) {
        activity.goBack(v);
    }
}
