/*
 * Holds one request envelope in plain mutable fields: an action name and a data string beside four
 * nested part objects. Each setter and getter stores or returns the reference unchanged, without
 * checks, and a part that was never set stays null.
 */
package com.obbetro.login.net.request;

/**
 * The parts of one request envelope; ActionTypeBuilder writes them as JSON.
 */
public class ActionType {
    private String action;
    private Developer developer;
    private Device device;
    private User user;
    private Param param;
    private String data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Developer getDeveloper() {
        return developer;
    }

    public void setDeveloper(Developer developer) {
        this.developer = developer;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
