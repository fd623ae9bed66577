package com.miriza.camera.inscription.ad;

/**
 * 本次未展示插屏广告时发送
 */
public class AdDialogCloseEvent {}
