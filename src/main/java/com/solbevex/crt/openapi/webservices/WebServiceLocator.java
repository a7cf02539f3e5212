/*
 * Hands out a new QCService for the given user on every call.
 */
package com.solbevex.crt.openapi.webservices;

public class WebServiceLocator {
	public static IQCService getQCService(int userId) {
		QCService mQCService = new QCService(userId);
		return mQCService;
	}
}
