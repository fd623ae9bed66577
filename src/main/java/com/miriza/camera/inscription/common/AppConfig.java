/*
 * Holds the contact QQ shown by the about and feedback pages; it is never instantiated.
 */
package com.miriza.camera.inscription.common;

/**
 * App-wide contact settings shown on the information pages.
 */
public final class AppConfig {
    /** Contact QQ number */
    public static final String qq = "YOUR_QQ_NUMBER";

    private AppConfig() {
    }
}
