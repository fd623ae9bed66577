/*
 * Result callback for the setVipContent script on the purchase page; its shared instance ignores
 * the result.
 */
package com.miriza.camera.inscription.activity;

import android.webkit.ValueCallback;

final class VipContentCallback<T> implements ValueCallback<String> {
    public static final VipContentCallback INSTANCE = new VipContentCallback<>();

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String s) {
    }
}
