/*
 * Shows folders as item_taiben_folder rows, each with its folder's title. The adapter starts with
 * no data, so its rows must be supplied after it is built, and convert reads only the wrapped
 * folder model.
 */
package com.miriza.camera.inscription.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.entity.TaibenFolderListModel;

/**
 * 台本文件夹列表，每行带删除按钮 qib_item
 */
public final class TaibenFolderAdapter extends BaseQuickAdapter<TaibenFolderListModel, BaseViewHolder> {

    public TaibenFolderAdapter() {
        super(R.layout.item_taiben_folder);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaibenFolderListModel item) {
        holder.setText(R.id.tv_item_title, item.getFolderModel().getTitle());
    }
}
