package com.solbevex.core.capsule;

/**
 * Notification User Info Capsule
 *
 * This capsule just represents an information set for an user that
 *  will receive the notification for the actual step
 */
public final class NotificationUserInfo
{
    private String ADDRESS;
    private String RECIPIENT_TYPE_CODE;
    private String TOKEN_TYPE_CODE;

    /**
     * Copies each argument with new String, so none of them may be null. Use the no-argument
     * constructor and the setters when values are missing.
     */
    public NotificationUserInfo(String addr, String rtc, String ttc) {

	ADDRESS = new String(addr);
	RECIPIENT_TYPE_CODE = new String(rtc);
	TOKEN_TYPE_CODE = new String(ttc);
    }

    public NotificationUserInfo() {
	ADDRESS = null;
	RECIPIENT_TYPE_CODE = null;
	TOKEN_TYPE_CODE = null;
    }

    public String getAddress() {
	return ADDRESS;
    }

    public String getRecipientTypeCode() {
	return RECIPIENT_TYPE_CODE;
    }

    public String getTokenTypeCode() {
	return TOKEN_TYPE_CODE;
    }

    public void setAddress(String s) {
	ADDRESS = s;
    }

    public void setRecipientTypeCode(String s) {
	RECIPIENT_TYPE_CODE = s;
    }

    public void setTokenTypeCode(String s) {
	TOKEN_TYPE_CODE = s;
    }
}
