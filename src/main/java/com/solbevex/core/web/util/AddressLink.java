package com.solbevex.core.web.util;

/**
 * The addresses of the pages of the web tier that other pages and filters send the user to.
 */
public class AddressLink {

    /**
     * Both getters build on this one name, so the file name and the forward path always name the
     * same page.
     */
    private static final String LOGON_PAGE = "Logon.jsp";

    /** The file name of the logon page: requests for it need no logon. */
    public static String getLogonPage() {
        return LOGON_PAGE;
    }

    /** The path of the logon page below the context, to forward a request to. */
    public static String getLogonJSPPath() {
        return "/web/knta/global/" + LOGON_PAGE;
    }
}
