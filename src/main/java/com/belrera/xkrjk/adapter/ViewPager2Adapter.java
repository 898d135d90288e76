package com.belrera.xkrjk.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * 文件描述: 适配 ViewPager2 的适配器类。
 *          用于管理多个 Fragment 的显示。
 */
public class ViewPager2Adapter extends FragmentStateAdapter {

    private List<Fragment> mFragments;

    /**
     * 构造方法，初始化适配器。
     * @param componentActivity 宿主 FragmentActivity
     * @param data 要显示的 Fragment 列表
     */
    public ViewPager2Adapter(@NonNull androidx.fragment.app.FragmentActivity componentActivity, List<Fragment> data) {
        super(componentActivity);
        this.mFragments = data;
    }

    /**
     * 创建 Fragment 的方法。
     * @param position 当前 Fragment 的位置
     * @return 对应位置的 Fragment
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    /**
     * 获取 Fragment 总数的方法。
     * @return Fragment 的数量
     */
    @Override
    public int getItemCount() {
        return mFragments.size();
    }

    /**
     * 获取 Fragment 唯一标识符的方法。
     * @param position 当前 Fragment 的位置
     * @return Fragment 的唯一 ID
     */
    @Override
    public long getItemId(int position) {
        return mFragments.get(position).hashCode();
    }

    /**
     * 判断 ID 是否属于当前列表中的 Fragment（与 getItemId 一致）。
     * @param itemId Fragment 的 ID
     * @return 列表中有此 ID 的 Fragment 时为 true
     */
    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : mFragments) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }
}
