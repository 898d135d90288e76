package banner;

import android.view.View;

import com.belrera.startup.databinding.ItemBannerBinding;
import com.zhpan.bannerview.BaseViewHolder;

import model.BannerItem;

/** The holder of one banner page; keeps the link of the item it shows. */
public class BannerHolder extends BaseViewHolder<BannerItem> {
    public final ItemBannerBinding binding;
    public String link;

    public BannerHolder(View itemView) {
        super(itemView);
        binding = ItemBannerBinding.bind(itemView);
    }
}
