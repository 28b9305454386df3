package com.mitario.lib_network.entity;

/**
 * The code and msg that every server answer carries.
 */
public class BaseEntity {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
