// A small stand-in for the BannerViewPager library, written for this app: the adapter of the
// banner's pages. A subclass names the page layout and binds each item; a click on a page comes
// to onPageClicked.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.handlers.BannerClickListener;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    private List<T> mList = new ArrayList<>();

    void setData(List<T> list) {
        mList = new ArrayList<>(list);
    }

    // The layout of a page; its root must be match_parent in both directions.
    public abstract int getLayoutId(int viewType);

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public BaseViewHolder<T> createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new BaseViewHolder<>(itemView);
    }

    // Each page's click listener, BannerClickListener(1, adapter, holder), lands here: the app sets no
    // page click listener on the banner, so a click on a page does nothing.
    public static void onPageClick(BaseBannerAdapter adapter, BaseViewHolder holder, View view) {
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return createViewHolder(parent, itemView, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.itemView.setOnClickListener(new BannerClickListener(1, this, holder));
        bindData(holder, mList.get(position), position, mList.size());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
