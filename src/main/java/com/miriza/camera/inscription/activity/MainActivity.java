/*
 * Main screen with two switchable lists read from the LitePal database: taiben records, newest
 * first, and taiben folders, each with an empty-state image. initViews builds both lists, starts
 * SuspendwindowService, and wires the tab buttons, the create sheet and the folder delete dialog;
 * it then sets up ads unless the user is VIP. The two tabs are kept mutually exclusive through the
 * buttons' selected state, and each empty-image update is skipped while the other tab is selected.
 * Events delivered on the main thread reload or prepend rows, and views are looked up once and
 * then cached by id.
 */
package com.miriza.camera.inscription.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.ViewIds;
import com.miriza.camera.inscription.ad.AdConfig;
import com.miriza.camera.inscription.ad.AdGateActivity;
import com.miriza.camera.inscription.ad.AdManager;
import com.miriza.camera.inscription.adapter.TaibenAdapter;
import com.miriza.camera.inscription.adapter.TaibenFolderAdapter;
import com.miriza.camera.inscription.entity.RefreshMainEvent;
import com.miriza.camera.inscription.entity.TaibenFolderItemModel;
import com.miriza.camera.inscription.entity.TaibenFolderListModel;
import com.miriza.camera.inscription.entity.TaibenFolderModel;
import com.miriza.camera.inscription.entity.TaibenModel;
import com.miriza.camera.inscription.suspension.SuspendwindowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import kotlin.Pair;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 主页面
 */
public final class MainActivity extends AdGateActivity {

    /**
     * Adapter for the taiben tab; created in setupViews, then refilled or prepended by
     * doRefreshMainEvent.
     */
    private TaibenAdapter taibenAdapter;
    /**
     * Adapter for the folder tab; its items wrap TaibenFolderModel rows and are filled by
     * loadFolders.
     */
    private TaibenFolderAdapter taibenFolderAdapter;

    /**
     * Builds the views and listeners of the screen; both adapter fields stay null until this runs,
     * so it must come before any event handler or tab switch uses them.
     */
    private void setupViews() {
        startService(new Intent(this, SuspendwindowService.class));
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar))
                .addRightImageButton(R.mipmap.ic_main_setting, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The top bar's right image button opens MineActivity with no extras.
                        AnkoInternals.internalStartActivity(MainActivity.this, MineActivity.class, new Pair[0]);
                    }
                });
        ((ImageView) findCachedView(ViewIds.iv_main_create)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // 创建窗口
                openCreateSheet(MainActivity.this);
            }
        });
        ImageButton tabTaibenBtn = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben);
        // The taiben tab starts selected, which is why updateTaibenEmptyView below runs fully
        // while updateFolderEmptyView inside loadFolders returns early on startup.
        tabTaibenBtn.setSelected(true);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // 设置台本标签
                selectTaibenTab(MainActivity.this, true);
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben_folder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // 设置文件夹标签
                selectFolderTab(MainActivity.this, true);
            }
        });
        // 台本
        taibenAdapter = new TaibenAdapter(LitePal.order("id desc").find(TaibenModel.class));
        // Rows were loaded ordered by id descending, so the newest record sits at position 0, the
        // same place doRefreshMainEvent inserts new ones. A click opens the details screen with
        // the clicked row's id.
        taibenAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // 点击条目
                DetailsTaibenActivity.Companion.start(MainActivity.this, getTaibenAdapter(MainActivity.this).getItem(position).getId());
            }
        });
        RecyclerView rv_main_taiben = (RecyclerView) findCachedView(ViewIds.recycler_main_taiben);
        rv_main_taiben.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView rv_main_taiben2 = (RecyclerView) findCachedView(ViewIds.recycler_main_taiben);
        rv_main_taiben2.setAdapter(taibenAdapter);
        // 更新空显示图片
        updateTaibenEmptyView();
        // 文件夹
        taibenFolderAdapter = new TaibenFolderAdapter();
        // Only taps on a row's qib_item child reach the child listener below; taps elsewhere in
        // the row go to the item listener that opens the folder editor.
        taibenFolderAdapter.addChildClickViewIds(R.id.qib_item);
        taibenFolderAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter<?, ?> aBaseQuickAdapter, View view, int position) {
                // Asks for confirmation before deleting the folder at the tapped position; the
                // cancel action only dismisses the dialog and changes nothing.
                final TaibenFolderModel folderModel = getTaibenFolderAdapter(MainActivity.this).getItem(position).getFolderModel();
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(MainActivity.this);
                builder.setMessage("确定删除" + folderModel.getTitle() + "？");
                builder.addAction("取消", DismissDialogListener.instance);
                builder.addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public final void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // 删除文件夹
                        LitePal.deleteAll(TaibenFolderItemModel.class, "folderId=?", String.valueOf(folderModel.getId()));
                        LitePal.delete(TaibenFolderModel.class, folderModel.getId());
                        // Removes the adapter row at the position captured when the delete button
                        // was tapped, then re-evaluates the folder empty image.
                        getTaibenFolderAdapter(MainActivity.this).removeAt(position);
                        refreshFolderEmptyView(MainActivity.this);
                    }
                });
                builder.show();
            }
        });
        taibenFolderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // 跳转到文件夹编辑
                final long folderId = getTaibenFolderAdapter(MainActivity.this).getItem(position).getFolderModel().getId();
                // Opens the folder editor for the tapped folder's database id.
                ModifyFolderActivity.Companion.startEdit(MainActivity.this, folderId);
            }
        });
        // 文件夹rv
        RecyclerView rv_main_taiben_folder = (RecyclerView) findCachedView(ViewIds.recycler_main_taiben_folder);
        rv_main_taiben_folder.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView rv_main_taiben_folder2 = (RecyclerView) findCachedView(ViewIds.recycler_main_taiben_folder);
        rv_main_taiben_folder2.setAdapter(taibenFolderAdapter);
        // 读入文件列表
        loadFolders();
    }

    /**
     * 更新台本空显示
     */
    private void updateTaibenEmptyView() {
        // Returns early while the folder tab is selected, so the taiben empty image never appears
        // over the folder list; setTaibenTabVisible(true) recomputes it when this tab comes back.
        ImageButton qib_taiben_folder = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben_folder);
        if (qib_taiben_folder.isSelected()) {
            return;
        }
        ImageView iv_main_empty_taiben = (ImageView) findCachedView(ViewIds.iv_main_empty_taiben);
        // The image shows only when the adapter has no items.
        iv_main_empty_taiben.setVisibility(taibenAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 刷新文件夹空显示
     */
    private void updateFolderEmptyView() {
        // Mirror of updateTaibenEmptyView: nothing changes while the taiben tab is selected, so
        // folder changes made then show only once setFolderTabVisible(true) runs.
        ImageButton qib_taiben = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben);
        if (qib_taiben.isSelected()) {
            return;
        }
        ImageView iv_main_empty_taiben_folder = (ImageView) findCachedView(ViewIds.iv_main_empty_taiben_folder);
        // Example: zero folders makes the image VISIBLE; one or more folders sets it to GONE.
        iv_main_empty_taiben_folder.setVisibility(taibenFolderAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 读入文件夹列表
     */
    private void loadFolders() {
        // Rebuilds the whole folder list from the database on each call; each folder's
        // TaibenFolderListModel is loaded so its taiben count can be checked.
        List<TaibenFolderListModel> listModelList = new ArrayList<>();
        for (TaibenFolderModel folderModel : LitePal.findAll(TaibenFolderModel.class)) {
            TaibenFolderListModel listItem = new TaibenFolderListModel(folderModel);
            listItem.load();
            // A folder whose load() reports zero taiben is purged from the database instead of
            // being shown. For example, with three folders of which one is empty, two rows reach
            // the adapter and two folders stay in the table.
            if (listItem.getTaibenCount() == 0) {
                // 删除空的文件夹
                LitePal.deleteAll(TaibenFolderItemModel.class, "folderId=?", String.valueOf(folderModel.getId()));
                LitePal.delete(TaibenFolderModel.class, folderModel.getId());
                continue;
            }
            listModelList.add(listItem);
        }
        // setList replaces the adapter contents, so any earlier removal or insertion is
        // overwritten by the current database state.
        taibenFolderAdapter.setList(listModelList);
        // 更新空显示图片
        updateFolderEmptyView();
    }

    /**
     * 新建窗口
     */
    private void showCreateSheet() {
        // A new bottom sheet is built on every call; its three image views come from the
        // dialog_create layout set below.
        final com.google.android.material.bottomsheet.BottomSheetDialog sheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        sheetDialog.setDismissWithAnimation(true);
        sheetDialog.setContentView(R.layout.dialog_create);
        ((ImageView) sheetDialog.findViewById(ViewIds.iv_create_taiben)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The isShowing check turns a second tap during dismissal into a no-op, so only
                // one create screen is scheduled.
                if (sheetDialog.isShowing()) {
                    // 关闭对话
                    sheetDialog.cancel();
                    // 打开新的创建

                    findCachedView(ViewIds.topbar).postDelayed(new Runnable() {
                        // Runs 500 ms later on the main thread through the top bar view, letting
                        // the animated dismissal begin before the create screen opens.
                        public final void run() {
                            // 创建台本
                            ModifyTaibenActivity.Companion.startCreate(MainActivity.this);
                        }
                    }, 500L);
                }
            }
        });
        ((ImageView) sheetDialog.findViewById(ViewIds.iv_create_folder)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Same guard and 500 ms delay as the taiben option, but this one opens the folder
                // creator.
                if (sheetDialog.isShowing()) {
                    // 关闭对话
                    sheetDialog.cancel();
                    // 打开新的创建
                    findCachedView(ViewIds.topbar).postDelayed(new Runnable() {
                        public final void run() {
                            // 创建文件夹
                            ModifyFolderActivity.Companion.startCreate(MainActivity.this);
                        }
                    }, 500L);
                }
            }
        });
        ((ImageView) sheetDialog.findViewById(ViewIds.iv_create_close)).setOnClickListener(new BottomSheetCancelListener(sheetDialog));
        sheetDialog.show();
    }

    /**
     * 初始化广告，并根据情况显示
     */
    private void initAds() {
        // VIP users get no full-screen ad, no banner and no showAdOrContinue call.
        if (AdConfig.vipUser)
            return;
        // Each AdManager use is preceded by setActivity(this); the banner goes into the
        // banner_container FrameLayout found through the view cache.
        final AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.loadFullScreenAd(false);
        final AdManager bannerAdManager = AdManager.getInstance();
        bannerAdManager.setActivity(this);
        bannerAdManager.showBannerAd((FrameLayout) findCachedView(ViewIds.banner_container));
        // Inherited gate call, reached only for non-VIP users and only after both ad requests have
        // been made.
        showAdOrContinue();
    }

    /**
     * 设置台本标签
     *
     * @param select 是否选中
     */
    private void setTaibenTabVisible(final boolean select) {
        // Returns early when the tab is already selected, so repeated taps neither redraw nor
        // recurse.
        if (select) {
            final ImageButton qib_taiben = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben);
            if (qib_taiben.isSelected())
                return;
            final ImageButton qib_taiben2 = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben);
            // The selected flag is set before the folder tab is deselected. The false branch of
            // setFolderTabVisible never calls back here, so the mutual calls stop after one step.
            qib_taiben2.setSelected(true);
            setFolderTabVisible(false);
            ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben)).setImageResource(R.mipmap.ic_main_taiben_sel);
            final RecyclerView rv_main_taiben = (RecyclerView) findCachedView(ViewIds.recycler_main_taiben);
            rv_main_taiben.setVisibility(View.VISIBLE);
            // 更新台本空显示
            updateTaibenEmptyView();
        } else {
            // Deselecting hides both the list and its empty image, whatever the item count.
            final ImageButton qib_taiben3 = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben);
            qib_taiben3.setSelected(false);
            ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben)).setImageResource(R.mipmap.ic_main_taiben_nor);
            final RecyclerView rv_main_taiben2 = (RecyclerView) findCachedView(ViewIds.recycler_main_taiben);
            rv_main_taiben2.setVisibility(View.GONE);
            final ImageView iv_main_empty_taiben = (ImageView) findCachedView(ViewIds.iv_main_empty_taiben);
            iv_main_empty_taiben.setVisibility(View.GONE);
        }
    }

    /**
     * 设置台本文件夹标签
     *
     * @param select 是否选中
     */
    private void setFolderTabVisible(final boolean select) {
        // Same rules as setTaibenTabVisible with the roles swapped: return early when already
        // selected, deselect the other tab, then show this list and recompute its empty image.
        if (select) {
            final ImageButton qib_taiben_folder = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben_folder);
            if (qib_taiben_folder.isSelected())
                return;
            final ImageButton qib_taiben_folder2 = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben_folder);
            qib_taiben_folder2.setSelected(true);
            setTaibenTabVisible(false);
            ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben_folder)).setImageResource(R.mipmap.ic_main_taiben_folder_sel);
            final RecyclerView rv_main_taiben_folder = (RecyclerView) findCachedView(ViewIds.recycler_main_taiben_folder);
            rv_main_taiben_folder.setVisibility(View.VISIBLE);
            // 更新文件夹空显示
            updateFolderEmptyView();
        } else {
            final ImageButton qib_taiben_folder3 = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben_folder);
            qib_taiben_folder3.setSelected(false);
            ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_taiben_folder)).setImageResource(R.mipmap.ic_main_taiben_folder_nor);
            final RecyclerView rv_main_taiben_folder2 = (RecyclerView) findCachedView(ViewIds.recycler_main_taiben_folder);
            rv_main_taiben_folder2.setVisibility(View.GONE);
            final ImageView iv_main_empty_taiben_folder = (ImageView) findCachedView(ViewIds.iv_main_empty_taiben_folder);
            iv_main_empty_taiben_folder.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the activity_main layout id to the base class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Applies the fade transition first, then builds the views, then sets up ads; initAds
        // looks up banner_container through the same view cache.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setupViews();
        initAds();
    }

    /**
     * Delivered on the main thread, so the adapters and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doRefreshMainEvent(RefreshMainEvent event) {
        String type = event.getType();
        // The switch on hashCode picks a case, and equals then confirms the exact string. A
        // different string with the same hash falls through to a plain return, and any other type
        // does nothing.
        switch (type.hashCode()) {
            case -1544869189:
                if (type.equals("Refresh")) {
                    // 更新管理界面
                    taibenAdapter.setList(LitePal.order("id desc").find(TaibenModel.class));
                    updateTaibenEmptyView();
                    loadFolders();
                    return;
                }
                return;
            case 1323126954:
                // An id of 0 is ignored. Otherwise the folder is read by id, inserted at the top,
                // and the list scrolls there.
                if (type.equals("CreateFolder") && event.getId() != 0) {
                    TaibenFolderModel model = LitePal.find(TaibenFolderModel.class, event.getId());
                    taibenFolderAdapter.addData(0, new TaibenFolderListModel(model));
                    ((RecyclerView) findCachedView(ViewIds.recycler_main_taiben_folder)).scrollToPosition(0);
                    updateFolderEmptyView();
                    return;
                }
                return;
            case 2026540316:
                // Same pattern for a new taiben record; index 0 matches the descending id order
                // used when loading.
                if (type.equals("Create") && event.getId() != 0) {
                    TaibenModel model = LitePal.find(TaibenModel.class, event.getId());
                    taibenAdapter.addData(0, model);
                    ((RecyclerView) findCachedView(ViewIds.recycler_main_taiben)).scrollToPosition(0);
                    updateTaibenEmptyView();
                    return;
                }
                return;
            default:
        }
    }

    /**
     * These static accessors let the anonymous listeners reach this activity's private adapters
     * and helpers through an explicit instance.
     */
    public static final TaibenAdapter getTaibenAdapter(MainActivity activity) {
        return activity.taibenAdapter;
    }

    public static final TaibenFolderAdapter getTaibenFolderAdapter(MainActivity activity) {
        return activity.taibenFolderAdapter;
    }

    public static final void refreshFolderEmptyView(MainActivity activity) {
        activity.updateFolderEmptyView();
    }

    public static final void openCreateSheet(MainActivity activity) {
        activity.showCreateSheet();
    }

    public static final void selectTaibenTab(MainActivity activity, boolean select) {
        activity.setTaibenTabVisible(select);
    }

    public static final void selectFolderTab(MainActivity activity, boolean select) {
        activity.setFolderTabVisible(select);
    }

    /**
     * 缓存的View
     */
    private HashMap viewCache;

    /**
     * 缓存View
     *
     * @param viewId 查找目标View的id
     * @return 返回View
     */
    public View findCachedView(int viewId) {
        // The map is created on first lookup and keys views by their id, boxed as Integer.
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(viewId);
        // On a miss it calls findViewById and stores the result. A null result is stored too, but
        // it still counts as a miss, so an id with no view is searched again on every call.
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
