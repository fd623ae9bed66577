package com.miriza.camera.inscription.ad;

/**
 * 广告流程结束（广告关闭、加载失败或无需展示）时发送
 */
public class AdCloseEvent {}
