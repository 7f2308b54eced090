/*
 * Carries the user's phone number; Caches builds it from Settings, so the number is null when no
 * one is logged in.
 */
package com.bradator.youlibao.framework.model;

/**
 * The signed-in user.
 */
public class UserQuery {
    private String userPhone;

    public UserQuery(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
