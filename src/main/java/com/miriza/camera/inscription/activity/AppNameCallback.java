/*
 * Result callback for the textModify script that PrivacyActivity runs; its one shared instance
 * ignores the returned value.
 */
package com.miriza.camera.inscription.activity;

import android.webkit.ValueCallback;

final class AppNameCallback<T> implements ValueCallback<String> {
    public static final AppNameCallback INSTANCE = new AppNameCallback<>();

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String s) {
    }
}
