/*
 * Result callback for an OCR step: onSuccess carries text, onFailure a message.
 */
package com.miriza.camera.inscription.ocr;

public interface OcrCallback {

    void onSuccess(String result);

    void onFailure(String msg);
}
