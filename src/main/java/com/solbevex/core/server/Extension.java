/*
 * Declares one plugin entry point that takes the plugin and properties and returns a serializable
 * result.
 */
package com.solbevex.core.server;

import java.io.Serializable;
import java.util.Properties;

public interface Extension {
	public abstract Serializable run(BasePluginImpl pluginImpl, Properties properties) throws AppException;
}
