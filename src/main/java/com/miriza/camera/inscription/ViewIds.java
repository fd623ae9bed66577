/*
 * Copies the generated R.id values into named int constants, so code can refer to views through
 * one class. Each field holds the R.id entry of the same name, and the private constructor keeps
 * the class from being instantiated.
 */
package com.miriza.camera.inscription;

/**
 * The view ids that the pages look up, by the names they use.
 */
public final class ViewIds {
    /**
     * Each constant reads the R.id value of the same name. If a layout id is renamed or removed in
     * resources, compilation fails here rather than at lookup.
     */
    public static final int agree = R.id.agree;
    public static final int agreeLayout = R.id.agreeLayout;
    public static final int agreementLink = R.id.agreementLink;
    public static final int banner_container = R.id.banner_container;
    public static final int btnCheck = R.id.btnCheck;
    public static final int changePassword = R.id.changePassword;
    public static final int continueVip = R.id.continueVip;
    public static final int deleteAccount = R.id.deleteAccount;
    /**
     * etPassword, etPassword1 and etPassword2 are three distinct ids, separate from et_password
     * and et_password1 below. A page must use the one that its own layout declares.
     */
    public static final int etPassword = R.id.etPassword;
    public static final int etPassword1 = R.id.etPassword1;
    public static final int etPassword2 = R.id.etPassword2;
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    public static final int et_password1 = R.id.et_password1;
    public static final int iv_create_close = R.id.iv_create_close;
    public static final int iv_create_folder = R.id.iv_create_folder;
    public static final int iv_create_taiben = R.id.iv_create_taiben;
    public static final int iv_main_create = R.id.iv_main_create;
    public static final int iv_main_empty_taiben = R.id.iv_main_empty_taiben;
    public static final int iv_main_empty_taiben_folder = R.id.iv_main_empty_taiben_folder;
    public static final int iv_mine_vip = R.id.iv_mine_vip;
    public static final int limitDayLayout = R.id.limitDayLayout;
    public static final int loginBtn = R.id.loginBtn;
    public static final int logout = R.id.logout;
    public static final int name1 = R.id.name1;
    public static final int name2 = R.id.name2;
    public static final int name3 = R.id.name3;
    public static final int nick = R.id.nick;
    public static final int openVip = R.id.openVip;
    /**
     * originalPrice1 to originalPrice3 share the suffixes 1 to 3 with the name, price and
     * vipLayout ids. A change to one group's numbering has to be matched in the others.
     */
    public static final int originalPrice1 = R.id.originalPrice1;
    public static final int originalPrice2 = R.id.originalPrice2;
    public static final int originalPrice3 = R.id.originalPrice3;
    public static final int password1Op = R.id.password1Op;
    public static final int passwordOp = R.id.passwordOp;
    public static final int price1 = R.id.price1;
    public static final int price2 = R.id.price2;
    public static final int price3 = R.id.price3;
    public static final int privacyLink = R.id.privacyLink;
    public static final int privacyPolicy = R.id.privacyPolicy;
    public static final int qib_taiben = R.id.qib_taiben;
    public static final int qib_taiben_folder = R.id.qib_taiben_folder;
    public static final int recycler_main_taiben = R.id.recycler_main_taiben;
    public static final int recycler_main_taiben_folder = R.id.recycler_main_taiben_folder;
    public static final int recycler_mine = R.id.recycler_mine;
    public static final int register = R.id.register;
    /**
     * topBar and topbar differ only in case and are different ids. The pages in this document look
     * up R.id.topbar directly.
     */
    public static final int topBar = R.id.topBar;
    public static final int topbar = R.id.topbar;
    public static final int tv_personal = R.id.tv_personal;
    public static final int userAgreement = R.id.userAgreement;
    public static final int username = R.id.username;
    public static final int vipAgreement = R.id.vipAgreement;
    public static final int vipAvailableDays = R.id.vipAvailableDays;
    public static final int vipLayout1 = R.id.vipLayout1;
    public static final int vipLayout2 = R.id.vipLayout2;
    public static final int vipLayout3 = R.id.vipLayout3;
    public static final int vipState = R.id.vipState;
    public static final int vipType = R.id.vipType;
    public static final int webView = R.id.webView;
    public static final int wechatLogin = R.id.wechatLogin;

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private ViewIds() {
    }
}
