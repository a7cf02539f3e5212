/*
 * Maps request header token names to the token that stores their value, and flags whether the
 * looked-up name is the visible form. A static map is filled once when the class loads. Each code
 * or ID token maps to itself as not visible, and each matching name token maps to that same code
 * or ID as visible, so both forms translate to one stored token. getTranslatedTokenName and
 * isHeaderTokenVisibleValue only read this shared map.
 */
package com.solbevex.crt.util;

import com.solbevex.core.db.DBConstants;

import java.util.Hashtable;

/**
 * Translates request header token names and tells whether a token holds a
 * visible value.
 */
public class HeaderTokenTranslator implements DBConstants, com.solbevex.crt.db.DBConstants {

    /**
     * One map entry: the stored token name, and whether the key that leads to it is the visible
     * form.
     */
    static class HeaderTokenTranslation {
        protected String translatedToken;
        protected boolean visibleToken;

        HeaderTokenTranslation(String a_translatedToken, boolean a_visibleToken) {
            translatedToken = a_translatedToken;
            visibleToken = a_visibleToken;
        }

        public String getTranslatedToken() {
            return translatedToken;
        }

        public boolean isVisibleToken() {
            return visibleToken;
        }
    }

    /**
     * Keyed by the full token name, such as "REQ.STATUS_NAME". loadTokenTranslationMap replaces it
     * with a fresh Hashtable on each call.
     */
    protected static Hashtable tokenTranslationMap = null;

    static {
        loadTokenTranslationMap();
    }

    protected static void loadTokenTranslationMap() {
        tokenTranslationMap = new Hashtable(33);

        tokenTranslationMap.put("REQ.ASSIGNED_TO_GROUP_ID", new HeaderTokenTranslation("REQ.ASSIGNED_TO_GROUP_ID", false));
        // The name form translates to the group ID token and is marked visible, while the ID key
        // just above is not visible.
        tokenTranslationMap.put("REQ.ASSIGNED_TO_GROUP_NAME", new HeaderTokenTranslation("REQ.ASSIGNED_TO_GROUP_ID", true));

        tokenTranslationMap.put("REQ.ASSIGNED_TO_USER_ID", new HeaderTokenTranslation("REQ.ASSIGNED_TO_USER_ID", false));
        tokenTranslationMap.put("REQ.ASSIGNED_TO_NAME", new HeaderTokenTranslation("REQ.ASSIGNED_TO_USER_ID", true));

        // A token with no separate code, such as this one, maps to itself as visible.
        tokenTranslationMap.put("REQ.CONTACT_EMAIL", new HeaderTokenTranslation("REQ.CONTACT_EMAIL", true));

        // Here the pairing runs the other way by name: CONTACT_NAME is the stored token and is not
        // visible, and CONTACT_NAME_ID is its visible form.
        tokenTranslationMap.put("REQ.CONTACT_NAME", new HeaderTokenTranslation("REQ.CONTACT_NAME", false));
        tokenTranslationMap.put("REQ.CONTACT_NAME_ID", new HeaderTokenTranslation("REQ.CONTACT_NAME", true));

        tokenTranslationMap.put("REQ.CONTACT_PHONE_NUMBER", new HeaderTokenTranslation("REQ.CONTACT_PHONE_NUMBER", true));

        tokenTranslationMap.put("REQ.CREATED_BY", new HeaderTokenTranslation("REQ.CREATED_BY", false));
        tokenTranslationMap.put("REQ.CREATED_BY_NAME", new HeaderTokenTranslation("REQ.CREATED_BY", true));

        tokenTranslationMap.put("REQ.DEPARTMENT_CODE", new HeaderTokenTranslation("REQ.DEPARTMENT_CODE", false));
        tokenTranslationMap.put("REQ.DEPARTMENT_NAME", new HeaderTokenTranslation("REQ.DEPARTMENT_CODE", true));

        tokenTranslationMap.put("REQ.DESCRIPTION", new HeaderTokenTranslation("REQ.DESCRIPTION", true));

        tokenTranslationMap.put("REQ.REQUEST_ID", new HeaderTokenTranslation("REQ.REQUEST_ID", true));

        tokenTranslationMap.put("REQ.REQUEST_SUB_TYPE_ID", new HeaderTokenTranslation("REQ.REQUEST_SUB_TYPE_ID", false));
        tokenTranslationMap.put("REQ.REQUEST_SUB_TYPE_NAME", new HeaderTokenTranslation("REQ.REQUEST_SUB_TYPE_ID", true));

        tokenTranslationMap.put("REQ.REQUEST_TYPE_ID", new HeaderTokenTranslation("REQ.REQUEST_TYPE_ID", false));
        tokenTranslationMap.put("REQ.REQUEST_TYPE_NAME", new HeaderTokenTranslation("REQ.REQUEST_TYPE_ID", true));

        tokenTranslationMap.put("REQ.APPLICATION_CODE", new HeaderTokenTranslation("REQ.APPLICATION_CODE", false));
        tokenTranslationMap.put("REQ.APPLICATION_NAME", new HeaderTokenTranslation("REQ.APPLICATION_CODE", true));
        // Four keys share APPLICATION_CODE: APPLICATION and APPLICATION_CODE are not visible,
        // while APPLICATION_NAME and MODULE_NAME are.
        tokenTranslationMap.put("REQ.APPLICATION", new HeaderTokenTranslation("REQ.APPLICATION_CODE", false));
        tokenTranslationMap.put("REQ.MODULE_NAME", new HeaderTokenTranslation("REQ.APPLICATION_CODE", true));

        tokenTranslationMap.put("REQ.PRIORITY_CODE", new HeaderTokenTranslation("REQ.PRIORITY_CODE", false));
        tokenTranslationMap.put("REQ.PRIORITY_NAME", new HeaderTokenTranslation("REQ.PRIORITY_CODE", true));

        tokenTranslationMap.put("REQ.REQUEST_GROUP_CODE", new HeaderTokenTranslation("REQ.REQUEST_GROUP_CODE", false));
        tokenTranslationMap.put("REQ.REQUEST_GROUP_NAME", new HeaderTokenTranslation("REQ.REQUEST_GROUP_CODE", true));

        tokenTranslationMap.put("REQ.STATUS_ID", new HeaderTokenTranslation("REQ.STATUS_ID", false));
        tokenTranslationMap.put("REQ.STATUS_NAME", new HeaderTokenTranslation("REQ.STATUS_ID", true));

        tokenTranslationMap.put("REQ.WORKFLOW_ID", new HeaderTokenTranslation("REQ.WORKFLOW_ID", false));
        tokenTranslationMap.put("REQ.WORKFLOW_NAME", new HeaderTokenTranslation("REQ.WORKFLOW_ID", true));

        // A stored token with no visible partner, so isHeaderTokenVisibleValue reports false for
        // it.
        tokenTranslationMap.put("REQ.CREATION_DATE", new HeaderTokenTranslation("REQ.CREATION_DATE", false));

        tokenTranslationMap.put("REQ.COMPANY", new HeaderTokenTranslation("REQ.COMPANY", false));
        tokenTranslationMap.put("REQ.COMPANY_NAME", new HeaderTokenTranslation("REQ.COMPANY", true));

        tokenTranslationMap.put("REQ.PERCENT_COMPLETE", new HeaderTokenTranslation("REQ.PERCENT_COMPLETE", true));
    }

    /**
     * Looks up a request header token and returns its translated name. A token
     * without a "." is prefixed with "REQ." first. Returns null if the token
     * is unknown.
     *
     * @param token the request header token name
     * @return the translated token name, or null
     */
    public static String getTranslatedTokenName(String token) {
        // Any dot counts, so "OTHER.X" is looked up unchanged and yields null. A null token throws
        // NullPointerException here.
        if (token.indexOf(".") == -1) {
            token = "REQ." + token;
        }

        // For example, "STATUS_NAME" becomes "REQ.STATUS_NAME", whose entry returns
        // "REQ.STATUS_ID".
        HeaderTokenTranslation translator = (HeaderTokenTranslation) tokenTranslationMap.get(token);
        if (translator == null) {
            return null;
        }

        return translator.getTranslatedToken();
    }

    /**
     * Returns the visible flag for the exact key given, with no "REQ." prefix added. So
     * "REQ.STATUS_NAME" gives true, while "REQ.STATUS_ID", a bare "STATUS_NAME" and any unknown
     * token give false.
     */
    public static boolean isHeaderTokenVisibleValue(String token) {
        // Hashtable rejects a null key, so a null token throws NullPointerException.
        HeaderTokenTranslation translator = (HeaderTokenTranslation) tokenTranslationMap.get(token);
        if (translator == null) {
            return false;
        }

        return translator.isVisibleToken();
    }

}
