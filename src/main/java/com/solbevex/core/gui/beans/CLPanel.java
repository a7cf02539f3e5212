/*
 * Panel with code-based font and colours, an optional titled border, shared default layout
 * constraints and a dispose step. resetBorder rebuilds the border whenever the title or bevel
 * style changes. The bevel style picks a base border from CLGuiUtils, and
 * BorderFactory.createTitledBorder lays the title over it. No titled border is installed until
 * setTitle or setBevelStyle is first called. getConstraints builds a single CLLayoutConstraints
 * object on first use, and every CLPanel returns that same object.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.GCUtils;

import java.awt.Font;
import java.awt.LayoutManager;

import javax.accessibility.Accessible;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class CLPanel extends JPanel implements CLGuiConstant,CLCommonGuiMethods,CLConstrainable,CLDisposable {
	// ----------------------------------------------------------
	// protected data members
	// ----------------------------------------------------------

	protected String	title					= new String("");
	/**
	 * Base border that resetBorder wraps with the title. It starts as EMPTY_BORDER and is replaced
	 * by setBevelStyle.
	 */
	protected Border	tmpBorder			= EMPTY_BORDER;
	protected int		bevelStyle			= 0;
	protected int		currFont				= 0;
	protected int		currBackground	= 0;
	protected int		currForeground	= 0;

	// ----------------------------------------------------------
	// constraints
	// ----------------------------------------------------------

	protected static CLLayoutConstraints	constraints;

	// ----------------------------------------------------------
	// constructors
	// ----------------------------------------------------------

	public CLPanel() {
		super();
	}

	public CLPanel(boolean c) {
		super(c);
	}

	public CLPanel(LayoutManager c) {
		super(c);
	}

	public CLPanel(LayoutManager c, boolean e) {
		super(c, e);
	}

	// ----------------------------------------------------------
	// setFont() is overriden to make sure the font choice remains static
	// ----------------------------------------------------------

	public synchronized void setFont(Font f) {
		// The font passed in is dropped, so a panel's font changes only through setCLFont, which
		// calls super.setFont directly.
		f = null;
	}

	// ==========================================================
	// constant font getters and setters
	// ==========================================================

	// ----------------------------------------------------------

	public void setCLFont(int v) {
		currFont = v;

		// Code 0 is stored without touching the current font; the colour setters below work the
		// same way.
		if (v != 0) {
			super.setFont(CLGuiUtils.getFont(v));
		}
	}

	public int getCLFont() {
		return currFont;
	}

	// ----------------------------------------------------------

	public void setCLBackground(int v) {
		currBackground = v;

		if (v != 0) {
			super.setBackground(CLGuiUtils.getColor(v));
		}
	}

	public int getCLBackground() {
		return currBackground;
	}

	// ----------------------------------------------------------

	public void setCLForeground(int v) {
		currForeground = v;

		if (v != 0) {
			super.setForeground(CLGuiUtils.getColor(v));
		}
	}

	public int getCLForeground() {
		return currForeground;
	}

	// ==========================================================
	// identification message handlers
	// ==========================================================

	// ----------------------------------------------------------

	public void setComponentID(String v) {
		// The ID is kept as the accessible name, so getComponentID reads back whatever that name
		// is.
		getAccessibleContext().setAccessibleName(v);
	}

	public String getComponentID() {
		return getAccessibleContext().getAccessibleName();
	}

	// ----------------------------------------------------------

	public Accessible getComponentParent() {
		return getAccessibleContext().getAccessibleParent();
	}

	// ==========================================================
	// data message handlers
	// ==========================================================

	// ----------------------------------------------------------

	public void setData(Object o) {
		// Plain panels hold no data; setData ignores its argument and getData returns null.
		return;
	}

	public Object getData() {
		return null;
	}

	public void setTitle(String newTitle) {
		// Only the title changes. The base border from the last setBevelStyle, or EMPTY_BORDER if
		// none, is reused.
		title = newTitle;
		resetBorder();
	}

	public String getTitle() {
		return title;
	}

	public void setBevelStyle(int newStyle) {
		bevelStyle = newStyle;
		// The base border is looked up once here and kept in tmpBorder, so later setTitle calls
		// can rebuild the border without another lookup.
		tmpBorder = CLGuiUtils.getBorder(bevelStyle);
		resetBorder();
	}

	public int getBevelStyle() {
		return bevelStyle;
	}

	protected void resetBorder() {
		// Each call builds a fresh titled border that replaces the previous one rather than
		// wrapping it, so repeated calls do not nest titles.
		setBorder(BorderFactory.createTitledBorder(tmpBorder, title));
	}

	// ==========================================================
	// layout constraints message handler
	// ==========================================================

	public CLLayoutConstraints getConstraints() {
		// The object is static and created once, so all CLPanels share it; a change made through
		// the object returned to one panel is seen by every panel. Weights of 1.0 give the panel
		// extra space in both directions.
		if (constraints == null) {
			constraints = new CLLayoutConstraints();
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.fill = 98;
		}

		return constraints;
	}

	public void dispose() {
		// Listeners are removed from listenerList first, then the general dispose helper runs on
		// the panel.
		GCUtils.removeListeners(listenerList);
		GCUtils.disposeHelper(this);
	}

}
