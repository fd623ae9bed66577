/*
 * Binds a list of drawable resource ids to item_mine rows. convert sets each row's iv_mine_item
 * image from its Integer, and the list given to the constructor becomes the adapter's data.
 */
package com.miriza.camera.inscription.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.miriza.camera.inscription.R;

import java.util.List;

/**
 * The Mine page's menu: one row per icon; the icon carries the row's word.
 */
public final class MineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MineAdapter(List<Integer> icons) {
        super(R.layout.item_mine, icons);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer icon) {
        holder.setImageResource(R.id.iv_mine_item, icon);
    }
}
