/*
 * Result callback for the setCompany script that PrivacyActivity runs; its one shared instance
 * ignores whatever the page returns.
 */
package com.miriza.camera.inscription.activity;

import android.webkit.ValueCallback;

final class CompanyNameCallback<T> implements ValueCallback<String> {
    public static final CompanyNameCallback INSTANCE = new CompanyNameCallback<>();

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String s) {
    }
}
