/*
 * Result callback for the setQQ script in PrivacyActivity; its shared instance discards the
 * returned value.
 */
package com.miriza.camera.inscription.activity;

import android.webkit.ValueCallback;

final class QqCallback<T> implements ValueCallback<String> {
    public static final QqCallback INSTANCE = new QqCallback<>();

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String s) {
    }
}
