/*
 * Abstract panel whose subclasses must hand over their query parameters as a Map.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLPanel;

import java.util.Map;

public abstract class QueryPanel extends CLPanel
{

	public abstract Map getParameters();

}
