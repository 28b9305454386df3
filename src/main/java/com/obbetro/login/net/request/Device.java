/*
 * Holds the device part of a request as six plain strings: brand, client type, model, mac, ethMac
 * and dnum. Each is kept by a plain setter and getter, with no checking or formatting, and stays
 * null until set.
 */
package com.obbetro.login.net.request;

public class Device {
    private String brand;
    private String clientType;
    private String model;
    private String mac;
    private String ethMac;
    private String dnum;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getEthMac() {
        return ethMac;
    }

    public void setEthMac(String ethMac) {
        this.ethMac = ethMac;
    }

    public String getDnum() {
        return dnum;
    }

    public void setDnum(String dnum) {
        this.dnum = dnum;
    }
}
