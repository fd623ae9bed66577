/*
 * Creates a new script. The page has a title field and a content field, and a save button in the
 * top bar that checks both. Saving stores a TaibenModel through LitePal, posts a "Create"
 * RefreshMainEvent with the new id, and closes the page. No extra is read, so this page never
 * loads an existing script.
 */
package com.miriza.camera.inscription.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.entity.RefreshMainEvent;
import com.miriza.camera.inscription.entity.TaibenModel;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 新建台本
 */
public final class ModifyTaibenActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);
    private EditText titleEdit;
    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_taiben;
    }

    @Override
    protected void initViews() {
        titleEdit = findViewById(R.id.et_taiben_title);
        contentEdit = findViewById(R.id.et_taiben_content);
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("新建台本");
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
     * 保存台本，通知主页面插入到顶部
     */
    private void save() {
        // The title is trimmed before it is stored, but the content is kept exactly as typed,
        // including leading and trailing whitespace.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString();
        if (title.length() == 0) {
            showErrorTip(titleEdit, "请输入标题");
            return;
        }
        // Trimming here is only for the check: content made only of spaces or newlines is
        // rejected.
        if (content.trim().length() == 0) {
            showErrorTip(contentEdit, "请输入台本内容");
            return;
        }
        TaibenModel model = new TaibenModel();
        model.setTitle(title);
        model.setContent(content);
        // save assigns the id that the event carries, so the post has to come after it.
        model.save();
        EventBus.getDefault().post(new RefreshMainEvent("Create", model.getId()));
        finish();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Starts the page with no extras; a null context does nothing.
         */
        public final void startCreate(Context context) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, ModifyTaibenActivity.class, new Pair[0]);
            }
        }
    }
}
