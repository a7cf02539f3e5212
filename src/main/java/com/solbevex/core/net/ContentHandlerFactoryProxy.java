package com.solbevex.core.net;

import java.net.ContentHandler;
import java.net.ContentHandlerFactory;

/**
 * This class is needed because there is no way to remove a ContentHandlerFactory
 * once it's installed: URLConnection accepts a factory only once, so this proxy
 * stays installed and delegates to a replaceable factory.
 */
public class ContentHandlerFactoryProxy implements ContentHandlerFactory {
	/**
	 * Never null-checked; a null factory makes createContentHandler throw NullPointerException.
	 */
	ContentHandlerFactory actualFactory;

	public ContentHandlerFactoryProxy(ContentHandlerFactory actualFactory) {
		this.actualFactory = actualFactory;
	}

	public void setActualContentHandlerFactory(ContentHandlerFactory actualFactory) {
		this.actualFactory = actualFactory;
	}

	public ContentHandlerFactory getActualContentHandlerFactory() {
		return actualFactory;
	}

	public ContentHandler createContentHandler(String mimetype) {
		return actualFactory.createContentHandler(mimetype);
	}
}
