/*
 * Holds a SIP header type and value, and maps the type to the custom X-SC header name used for it.
 */
package com.weltevan.sce.models;

public class M5TSipHeader {

    private M5TSipHeaderType type;
    private String value;

    public M5TSipHeader(M5TSipHeaderType type, String value) {
        this.type = type;
        this.value = value;
    }

    public M5TSipHeaderType getType() {
        return type;
    }

    public void setType(M5TSipHeaderType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHeaderName() {
        // Switching on a null type throws NullPointerException.
        switch (type) {
            case TOKEN:
                return "X-SC-PN-Token";
            case CALL_ID:
                return "X-SC-Call-ID";
            case VOICEMAIL_MESSAGE_ID:
                return "X-SC-vm-message-id";
            case SRTP:
                return "X-SC-SRTP";
            case DBP:
                return "X-SC-DBP";
            case FAST_AUTH_TOKEN:
                return "X-SC-FAST-AUTH";
            // A type with no case here yields an empty header name rather than an error.
            default:
                return "";
        }
    }
}
