/*
 * Shows scripts as item_taiben rows that hold only the title. The list given to the constructor
 * becomes the adapter's data, and the content is never rendered in this list.
 */
package com.miriza.camera.inscription.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.entity.TaibenModel;

import java.util.List;

/**
 * 台本列表
 */
public final class TaibenAdapter extends BaseQuickAdapter<TaibenModel, BaseViewHolder> {

    public TaibenAdapter(List<TaibenModel> list) {
        super(R.layout.item_taiben, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaibenModel item) {
        holder.setText(R.id.tv_item_title, item.getTitle());
    }
}
