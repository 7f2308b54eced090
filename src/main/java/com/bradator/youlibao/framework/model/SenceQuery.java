/*
 * An unchangeable pair of a gateway scene's short id and its name, both set only by the
 * constructor.
 */
package com.bradator.youlibao.framework.model;

/**
 * A scene of the smart-home gateway.
 */
public class SenceQuery {
    private short scenceID;
    private String scenceName;

    public SenceQuery(short scenceID, String scenceName) {
        this.scenceID = scenceID;
        this.scenceName = scenceName;
    }

    public short getScenceID() {
        return scenceID;
    }

    public String getScenceName() {
        return scenceName;
    }
}
