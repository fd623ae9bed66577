/*
 * Read-only holder of the account server's answer: a status code, a message, and the User in obj.
 * It has getters only.
 */
package com.miriza.camera.inscription.loginAndVip.model;

/** The account server's answer: 200 with the user in obj, 1 for an existing account, else msg. */
public class ApiModel {

    private int code;

    private String msg;

    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
