/*
 * Holds four Base64 text values behind the api.bean RemotePinData interface. The interface getters
 * return them and plain setters fill them, with no encoding, decoding or checking done here.
 */
package com.lormevo.pebble.api.comms.bean;

public class RemotePinData implements com.lormevo.pebble.api.bean.RemotePinData{

    /**
     * Each field is null until its setter runs. Unlike the other beans in this package, this class
     * is not Serializable.
     */
    private String base64Iksn;
    private String base64RemotePinCheck;
    private String base64RemotePinData;
    private String base64RemotePinSignature;


    @Override
    public String getBase64Iksn() {
        return base64Iksn;
    }

    public void setBase64Iksn(String base64Iksn) {
        this.base64Iksn = base64Iksn;
    }

    @Override
    public String getBase64RemotePinData() {
        return this.base64RemotePinData;
    }

    public void setBase64RemotePinData(String base64RemotePinData) {
        this.base64RemotePinData = base64RemotePinData;
    }

    @Override
    public String getBase64RemotePinSignature() {
        return this.base64RemotePinSignature;
    }

    public void setBase64RemotePinSignature(String base64RemotePinSignature) {
        this.base64RemotePinSignature = base64RemotePinSignature;
    }

    @Override
    public String getBase64RemotePinCheck() {
        return this.base64RemotePinCheck;
    }

    public void setBase64RemotePinCheck(String base64RemotePinCheck) {
        this.base64RemotePinCheck = base64RemotePinCheck;
    }
}
