package com.solbevex.core.net;

import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;

public class CustomContentHandlerFactory implements ContentHandlerFactory {
	/**
	 * Holds the single proxy given to URLConnection; synchronization on register() keeps two
	 * threads from both trying to install it, since a second setContentHandlerFactory call throws
	 * Error.
	 */
	private static ContentHandlerFactoryProxy proxy = null;

	public CustomContentHandlerFactory() {
	}

	public ContentHandler createContentHandler(String mimetype) {
		// Every MIME type gets a zip-reading FileContentHandler, whatever the content type.
		return (new FileContentHandler());
	}

	//factory can only be installed once for the duration of an application, so the proxy is installed
	//once and only its actual factory is replaced afterwards.
	public static synchronized void register() {
		if (proxy == null) {
			proxy = new ContentHandlerFactoryProxy(new CustomContentHandlerFactory());
			URLConnection.setContentHandlerFactory(proxy);
		} else
			proxy.setActualContentHandlerFactory(new CustomContentHandlerFactory());
	}

}
