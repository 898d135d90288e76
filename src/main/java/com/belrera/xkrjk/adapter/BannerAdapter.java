/*
 * Supplies the pages of a zhpan banner. Each holder is built once from item_banner, and its image
 * gets a click listener that keeps the holder. Each bind writes the shown item's link, caption and
 * picture into that holder. onBannerClick opens whatever link the holder holds at click time with
 * ACTION_VIEW.
 */
package com.belrera.xkrjk.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.nbnb.xkrjl1.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.handlers.SwitchClickListener;
import banner.BannerHolder;
import model.BannerItem;

/** The home banner's pages: each shows its item's picture and caption and opens its link when clicked. */
public class BannerAdapter extends BaseBannerAdapter<BannerItem> {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_banner;
    }

    @Override
    public BaseViewHolder<BannerItem> createViewHolder(ViewGroup parent, View itemView, int viewType) {
        BannerHolder holder = new BannerHolder(itemView);
        // The listener is attached once per holder and keeps the holder rather than an item, so it
        // must read the link from the holder when clicked.
        holder.binding.image.setOnClickListener(new SwitchClickListener(3, holder));
        return holder;
    }

    @Override
    protected void bindData(BaseViewHolder<BannerItem> holder, BannerItem data, int position, int pageSize) {
        BannerHolder bannerHolder = (BannerHolder) holder;
        // A recycled holder gets its new item's link here, so a click opens the page now on
        // screen.
        bannerHolder.link = data.link;
        bannerHolder.binding.title.setText(data.title);
        // Glide loads into the image with a 300 ms cross-fade, tied to the item view's lifecycle.
        Glide.with(bannerHolder.itemView)
                .load(data.image)
                .transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
                .into(bannerHolder.binding.image);
    }

    public static void onBannerClick(BannerHolder holder, View view) {
        try {
            // A null link or a link no app can open throws; the exception is printed and the click
            // does nothing.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(holder.link)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
