/*
 * Reads the BAC user name and password from server properties, using keys held in the nested
 * private interface.
 */
package com.solbevex.core.btointeg.bac;

import com.solbevex.core.server.Server;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.StringUtils;

public class BACParameters {

    public static String getUserName() {
        return Server.getStringServerProperty(PropertyConsts.USER_NAME_KEY);
    }


    public static String getPassword() {
        String password = Server.getStringServerProperty(PropertyConsts.PASSWORD_KEY);
        // The stored value goes through trimString with "#!#" and then decryption; an absent
        // property skips both and returns null.
        if (password != null)
            password = PasswordManager.decrypt(StringUtils.trimString(password, "#!#"));
        return password;
    }


    private interface PropertyConsts {
        public static final String USER_NAME_KEY = "BAC_USER";
        public static final String PASSWORD_KEY = "BAC_PASSWORD";
    }
}
