/*
 * Shows WallFragment's wallpaper grid. Each item map becomes one ItemImageBinding whose picture
 * Glide loads at immediate priority. A click listener is set once per holder when the holder is
 * created, and it reports the holder's adapter position at click time together with the holder
 * itself.
 */
package com.belrera.xkrjk.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belrera.startup.databinding.ItemImageBinding;
import com.belrera.xkrjk.base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import java.util.ArrayList;
import java.util.HashMap;

/** WallFragment's wallpaper grid: one picture an item; a click hands on its position and holder. */
public class WallOneAdapter extends BaseAdapter<HashMap<String, Object>> {
    /**
     * Stays null until set; clicks are dropped while it is null.
     */
    private OnHolderClickListener onHolderClickListener;

    public interface OnHolderClickListener {
        void onItemClick(int position, BindingHolder holder);
    }

    public WallOneAdapter(ArrayList<HashMap<String, Object>> data) {
        super(data);
    }

    public void setOnItemClickListener(OnHolderClickListener listener) {
        this.onHolderClickListener = listener;
    }

    @Override
    public Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType) {
        // Only the binding class is returned here.
        return ItemImageBinding.class;
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(view -> {
            // The position is read on each click rather than at creation because holders are
            // rebound; NO_POSITION while an item is being removed or laid out is ignored.
            int position = holder.getBindingAdapterPosition();
            if (onHolderClickListener != null && position != RecyclerView.NO_POSITION) {
                onHolderClickListener.onItemClick(position, holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindView(ViewBinding binding, HashMap<String, Object> item, int position, int currentListSize,
            ArrayList<HashMap<String, Object>> currentList) {
        Glide.with(context)
                .load(String.valueOf(item.get(HcWallAdapter.stringDecrypt("", 50))))
                .priority(Priority.IMMEDIATE)
                .transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
                .into(((ItemImageBinding) binding).image);
    }
}
