/*
 * Creates or edits a folder of scripts. initViews loads every script, newest first, into a
 * multiple-choice list. When a "folderId" extra is given, it loads that folder and checks the
 * scripts the folder already holds. save checks the title and the selection, writes the folder,
 * rewrites its item rows and posts a RefreshMainEvent so the main page updates. The taibens list
 * and the list rows share one order, and save relies on that order to map checked positions back
 * to scripts.
 */
package com.miriza.camera.inscription.activity;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.entity.RefreshMainEvent;
import com.miriza.camera.inscription.entity.TaibenFolderItemModel;
import com.miriza.camera.inscription.entity.TaibenFolderModel;
import com.miriza.camera.inscription.entity.TaibenModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;
import org.litepal.LitePal;

/**
 * 新建或编辑文件夹：标题及选中的台本
 */
public final class ModifyFolderActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);
    private EditText titleEdit;
    private ListView taibenList;
    /**
     * Index i here is row i of taibenList, because the adapter's titles are built from this list
     * in the same order.
     */
    private List<TaibenModel> taibens;
    /** null while creating a new folder */
    private TaibenFolderModel folder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_folder;
    }

    @Override
    protected void initViews() {
        titleEdit = findViewById(R.id.et_folder_title);
        taibenList = findViewById(R.id.lv_folder_taiben);
        // "id desc" puts the newest script first; both the titles and the checks below follow this
        // order.
        taibens = LitePal.order("id desc").find(TaibenModel.class);
        List<String> titles = new ArrayList<>();
        for (TaibenModel taiben : taibens) {
            titles.add(taiben.getTitle());
        }
        taibenList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        // 0 means create: startCreate passes no extra, so the default 0 is read.
        long folderId = getIntent().getLongExtra("folderId", 0L);
        if (folderId != 0) {
            folder = LitePal.find(TaibenFolderModel.class, folderId);
            // The folder was deleted meanwhile: nothing to edit.
            if (folder == null) {
                finish();
                return;
            }
            titleEdit.setText(folder.getTitle());
            // For each item row, every script is scanned and the matching row is checked. An item
            // whose script was deleted matches no row and stays unchecked. Example: scripts 9, 7
            // and 4 are listed in that order, and the items name 7 and 5; only row 1 (script 7) is
            // checked.
            for (TaibenFolderItemModel item : LitePal.where("folderId=?", String.valueOf(folderId)).find(TaibenFolderItemModel.class)) {
                for (int i = 0; i < taibens.size(); i++) {
                    if (taibens.get(i).getId() == item.getTaibenId()) {
                        taibenList.setItemChecked(i, true);
                    }
                }
            }
        }
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        // Runs after the folder lookup, so the title reflects whether an existing folder was
        // found.
        topbar.setTitle(folder == null ? "新建文件夹" : "编辑文件夹");
        topbar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        topbar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                save();
            }
        });
    }

    /**
     * Saves the folder and replaces its item rows. A new folder posts "CreateFolder" with its id,
     * an edited one "Refresh".
     */
    private void save() {
        String title = titleEdit.getText().toString().trim();
        if (title.length() == 0) {
            showErrorTip(titleEdit, "请输入文件夹名称");
            return;
        }
        List<TaibenModel> chosen = new ArrayList<>();
        // Positions never checked read as false from get, so only rows the user or the loading
        // step checked are collected.
        SparseBooleanArray checked = taibenList.getCheckedItemPositions();
        for (int i = 0; i < taibens.size(); i++) {
            if (checked.get(i)) {
                chosen.add(taibens.get(i));
            }
        }
        // The main page deletes folders without scripts, so one must be chosen.
        if (chosen.isEmpty()) {
            showErrorTip(taibenList, "请选择台本");
            return;
        }
        // Taken before folder is assigned, so it records whether the page started without a
        // folder; the event type depends on it.
        boolean create = folder == null;
        if (create) {
            folder = new TaibenFolderModel();
        }
        folder.setTitle(title);
        // Saved first so that a new folder has its id before the item rows and the event use it.
        folder.save();
        // Deleting every row of the folder and then inserting the chosen ones replaces membership
        // in full, and it works the same for create, where nothing is deleted. Example: the folder
        // held scripts 7 and 5, and now 7 and 4 are chosen. Both old rows go, and rows for 7 and 4
        // are written.
        LitePal.deleteAll(TaibenFolderItemModel.class, "folderId=?", String.valueOf(folder.getId()));
        for (TaibenModel taiben : chosen) {
            new TaibenFolderItemModel(folder.getId(), taiben.getId()).save();
        }
        // A new folder posts "CreateFolder" and an edited one posts "Refresh"; either way the
        // folder's id is carried.
        EventBus.getDefault().post(new RefreshMainEvent(create ? "CreateFolder" : "Refresh", folder.getId()));
        finish();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void startCreate(Context context) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, ModifyFolderActivity.class, new Pair[0]);
            }
        }

        /**
         * Passes the id boxed as a Long under "folderId", which initViews reads with getLongExtra;
         * a null context does nothing.
         */
        public final void startEdit(Context context, long folderId) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, ModifyFolderActivity.class, new Pair[]{TuplesKt.to("folderId", Long.valueOf(folderId))});
            }
        }
    }
}
