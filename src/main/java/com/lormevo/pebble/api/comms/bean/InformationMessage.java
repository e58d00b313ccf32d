package com.lormevo.pebble.api.comms.bean;

/**
 * Mutable bean with only the default constructor. uuid, title and text are null until set.
 */
public class InformationMessage implements com.lormevo.pebble.api.bean.InformationMessage {

    /**
     * No check ties uuid to any format; it is stored as given.
     */
    private String uuid;
    private String messageTitle;
    private String messageText;

    /**
     * @return the uuid
     */
    @Override
    public String getUuid() {
        return uuid;
    }

    /**
     * @param uuid
     *            the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * @return the messageText
     */
    @Override
    public String getMessageText() {
        return messageText;
    }

    /**
     * @param messageText
     *            the messageText to set
     */
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * @return the messageTitle
     */
    @Override
    public String getMessageTitle() {
        return messageTitle;
    }

    /**
     * @param messageTitle
     *            the messageTitle to set
     */
    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

}
