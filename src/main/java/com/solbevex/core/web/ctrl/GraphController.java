package com.solbevex.core.web.ctrl;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.jsp.PageContext;

/**
 * This is the controller logic responsible for rendering graphs to the UI. This is an abstract class
 * so subclasses must implement the <code>getHTML()</code> method.
 *
 */
public abstract class GraphController extends WebBaseController
{
	/**
	 * Renders the graph described by the packet as HTML.
	 */
	public abstract String getHTML(PageContext pageContext,
	 GraphDataPacket gdPacket) throws AppException, IOException ;


	/**
	 * A null or empty array means the default stylesheet is used.
	 */
	private String[] styleSheets = null;
	/**
	 * Sets the array of stylesheets.
	 */
	public void setStyleSheets(String[] styleSheets) {
		this.styleSheets = styleSheets;
	}
	
	/**
	 * Takes a comma delimited string containing full paths of stylesheets. The string is 
	 * transformed into a String[].
	 */
	public void setStyleSheets(String styleSheets) {
		StringTokenizer st = new StringTokenizer(styleSheets, ",", false);
		ArrayList styleSheetList = new ArrayList();
		
		while(st.hasMoreTokens()) {
			styleSheetList.add(st.nextToken());
		}
		
		setStyleSheets((String[]) styleSheetList.toArray( new String[0] ));
	}
	
	/**
	 * Returns the array of stylesheets. If no stylesheets have been set, a single item array
	 * mimicking the default behaviour is returned.
	 */
	protected String[] getStyleSheets() {
		// This returns a new single-entry array each call when nothing usable is set; a set array
		// is returned as is, not copied.
		return styleSheets != null  && styleSheets.length > 0? styleSheets : 
			new String[] { "/web/knta/global/css/ChartDefault.css" };
	}
	
	private int width = -1;
	/**
	 * Sets the desired width of the graph.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * Returns the desired width of the graph.
	 */
	protected int getWidth() {
		// Any width of zero or less, including the unset -1, falls back to 350.
		return width > 0 ? width : Integer.parseInt( "350" );
	}
	
	private int height = -1;
	/**
	 * Sets the desired height of the graph.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Returns the desired height of the graph.
	 */
	protected int getHeight() {
		// Any height of zero or less, including the unset -1, falls back to 230.
		return height > 0 ? height : Integer.parseInt( "230" );
	}	
}
