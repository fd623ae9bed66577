/*
 * Read-only holder of the plan query's status code and its list of VipGoodsModel plans.
 */
package com.miriza.camera.inscription.loginAndVip.model;

import java.util.List;

/** The VIP server's answer to the plan query: 200 with the plans in obj. */
public class VipConfigModel {

    private int code;

    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
