/*
 * Result callback for the lower-case setqq script on the purchase page; its shared instance
 * discards the value.
 */
package com.miriza.camera.inscription.activity;

import android.webkit.ValueCallback;

final class SetQqCallback<T> implements ValueCallback<String> {
    public static final SetQqCallback INSTANCE = new SetQqCallback<>();

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String s) {
    }
}
