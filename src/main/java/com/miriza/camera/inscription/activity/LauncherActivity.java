package com.miriza.camera.inscription.activity;

import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.base.BaseActivity;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

/**
 * Reached once the privacy terms are accepted; the only page that opens MainActivity.
 */
public final class LauncherActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        AnkoInternals.internalStartActivity(this, MainActivity.class, new Pair[0]);
        finish();
    }
}
