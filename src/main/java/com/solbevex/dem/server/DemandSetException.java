/*
 * Runtime demand set error built from a bundle message with no arguments plus a detail string; the
 * two-argument form uses the KDEM_Messages bundle.
 */
package com.solbevex.dem.server;

import com.solbevex.core.server.RuntimeBaseException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;

/**
 * Runtime exception for demand set errors, built from a
 * message bundle entry.
 */
public class DemandSetException extends RuntimeBaseException {

	public DemandSetException(String messageName, String message) {
		this("KDEM_Messages", messageName, message);
	}

	public DemandSetException(String bundleName, String messageName, String message) {
		this(ResourceUtil.getMessage(bundleName, messageName), new String[] { }, message);
	}

	public DemandSetException(Message msg, String[] args, String detailMessage) {
		super(msg, args, detailMessage);
	}
		
}
