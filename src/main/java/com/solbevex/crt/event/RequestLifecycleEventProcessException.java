/*
 * Checked exception for a lifecycle event that cannot be processed; the cause-taking constructors
 * let callers inspect the underlying failure through getCause.
 */
package com.solbevex.crt.event;

public class RequestLifecycleEventProcessException extends Exception {
	public RequestLifecycleEventProcessException() {
		super();
	}

	public RequestLifecycleEventProcessException(String msg) {
		super(msg);
	}

	public RequestLifecycleEventProcessException(Throwable cause) {
		super(cause);
	}

	public RequestLifecycleEventProcessException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
