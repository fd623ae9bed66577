/*
 * Shows one script, read from the LitePal database by the long extra "id". Companion.start opens
 * the page and puts that extra through Anko. If no row matches the id, the page closes at once
 * instead of showing empty fields.
 */
package com.miriza.camera.inscription.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.base.BaseActivity;
import com.miriza.camera.inscription.entity.TaibenModel;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.internals.AnkoInternals;
import org.litepal.LitePal;

/**
 * 台本详情
 */
public final class DetailsTaibenActivity extends BaseActivity {

    /**
     * Static entry point, used in place of building the intent by hand.
     */
    public static final Companion Companion = new Companion(null);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_details_taiben;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewById(R.id.topbar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        // Without the extra, the id defaults to 0. The null check below handles any id that finds
        // no row.
        TaibenModel model = LitePal.find(TaibenModel.class, getIntent().getLongExtra("id", 0L));
        // The script was deleted meanwhile: nothing to show.
        if (model == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_details_title)).setText(model.getTitle());
        ((TextView) findViewById(R.id.tv_details_content)).setText(model.getContent());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Does nothing on a null context. Otherwise it starts the page with the id boxed as a
         * Long, so getLongExtra reads it back unchanged.
         */
        public final void start(Context context, long id) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, DetailsTaibenActivity.class, new Pair[]{TuplesKt.to("id", Long.valueOf(id))});
            }
        }
    }
}
