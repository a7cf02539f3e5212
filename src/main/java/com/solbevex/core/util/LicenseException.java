/*
 * Exception for licensing errors; each constructor passes a message and optional arguments on to
 * BaseException, with a single string argument wrapped in a one-element array.
 */
package com.solbevex.core.util;

import com.solbevex.core.server.BaseException;

public class LicenseException extends BaseException {
    
    public LicenseException(Message msg) {
	super(msg);
    }

    public LicenseException(Message msg, String[] arg) {
	super(msg, arg);
    }

    public LicenseException(Message msg, String arg) {
	super(msg, new String[]{arg});
    }

    /**
     * msgTemplate is forwarded as BaseException's third argument.
     */
    public LicenseException(Message msg, String arg, String msgTemplate) {
	super(msg, new String[]{arg}, msgTemplate);
    }

}
