package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.CLScrollPaneLayout;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.GCUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.accessibility.Accessible;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

/**
 * Scroll pane that scrolls in simple mode with larger unit increments and can stretch the viewport
 * border to cover the column header.
 */
public class CLScrollPane extends JScrollPane implements CLGuiConstant, CLCommonGuiMethods, CLConstrainable, CLDisposable {
	/**
	 * Border that draws a vertical divider on the left edge of the scroll pane
	 */
	public static final CompoundBorder VERTICAL_SCROLLPANE_DIVIDER = new CompoundBorder(new CompoundBorder(new MatteBorder(0, 1, 0, 0, Color.white), new MatteBorder(0, 2, 0, 0, SystemColor.control)), new MatteBorder(0, 2, 0, 0, SystemColor.controlShadow));

	/**
	 * Width of the Vertical Scrollpane Divider
	 */
	public static final int VERTICAL_SCROLLPANE_DIVIDER_WIDTH = 5;

	/**
	 * Is the Column Header included in the bounds defined by
	 * getViewportBorderBounds() or not
	 */
	protected boolean includeHeaderColumnInBorderViewport = false;

	protected int currFont = 0;
	protected int currForeground = 0;
	/**
	 * Starts at 1, not 0, yet nothing applies that colour until setCLBackground is called.
	 */
	protected int currBackground = 1;
	
	protected static CLLayoutConstraints constraints;

	// =========================================
	// CONSTRUCTORS
	// =========================================

	public CLScrollPane() {
		verticalScrollBar.setUnitIncrement(50);
		horizontalScrollBar.setUnitIncrement(50);
		getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
	}

	/**
	 * Creates a <code>JScrollPane</code> that displays the view component.
	 * 
	 * @param view
	 *            the component to display in the scrollpanes viewport
	 */
	public CLScrollPane(Component view, boolean includeHeaderColumnInBorderViewport) {
		this.includeHeaderColumnInBorderViewport = includeHeaderColumnInBorderViewport;
		setLayout(new CLScrollPaneLayout.UIResource());
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		setViewport(createViewport());
		setVerticalScrollBar(createVerticalScrollBar());
		setHorizontalScrollBar(createHorizontalScrollBar());
		verticalScrollBar.setUnitIncrement(50);
		horizontalScrollBar.setUnitIncrement(50);

		if (view != null) {
			setViewportView(view);
		}

		getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

		updateUI();
	}

	/**
	 * Creates a <code>JScrollPane</code> that displays the view component.
	 * 
	 * @param view
	 *            the component to display in the scrollpanes viewport
	 */
	public CLScrollPane(Component view) {
		super(view);
		verticalScrollBar.setUnitIncrement(50);
		horizontalScrollBar.setUnitIncrement(50);
		getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
	}

	/**
	 * Creates a <code>JScrollPane</code> that displays nothing, with the
	 * given scrollbar policies.
	 * 
	 */
	public CLScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
		verticalScrollBar.setUnitIncrement(50);
		horizontalScrollBar.setUnitIncrement(50);
		getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
	}

	/**
	 * Creates a <code>JScrollPane</code> that displays the contents of the
	 * specified component, with the given scrollbar policies.
	 * 
	 * @param view
	 *            the component view for the scrollpane
	 */
	public CLScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		// This constructor scrolls 18 pixels per unit where the others use 50.
		super(view, vsbPolicy, hsbPolicy);

		verticalScrollBar.setUnitIncrement(18);
		horizontalScrollBar.setUnitIncrement(18);
		getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

	}

	// =========================================
	// OVERLOAD METHODS
	// =========================================

	/**
	 * Ignores fonts set directly; use setCLFont instead.
	 * 
	 */
	public synchronized void setFont(Font font) {
		font = null;
	}

	/**
	 * Sets the CL font id.
	 * 
	 */
	public void setCLFont(int v) {
		currFont = v;
		if (v != 0)
			super.setFont(CLGuiUtils.getFont(v));
	};

	public int getCLFont() {
		return currFont;
	};

	/**
	 * Sets the CL background id.
	 * 
	 */
	public void setCLBackground(int v) {
		currBackground = v;
		if (v != 0)
			super.setBackground(CLGuiUtils.getColor(v));
	};

	public int getCLBackground() {
		return currBackground;
	};

	/**
	 * Sets the CL foreground id.
	 * 
	 */
	public void setCLForeground(int v) {
		currForeground = v;
		if (v != 0)
			super.setForeground(CLGuiUtils.getColor(v));
	};

	public int getCLForeground() {
		return currForeground;
	};

	public void setLeftDivider() {
		setBorder(VERTICAL_SCROLLPANE_DIVIDER);
	}

	public void setComponentID(String v) {
		getAccessibleContext().setAccessibleName(v);
	};

	public String getComponentID() {
		return getAccessibleContext().getAccessibleName();
	};

	public Accessible getComponentParent() {
		return getAccessibleContext().getAccessibleParent();
	}

	public void setData(Object o) {
		// empty
	}

	public Object getData() {
		return null;
	}

	/**
	 * When enabled and a visible column header exists, the bounds move up and grow by the header
	 * height. Example: y=20, height=100, header 20 gives y=0, height=120.
	 */
	public Rectangle getViewportBorderBounds() {
		Rectangle borderR = super.getViewportBorderBounds();
		if (includeHeaderColumnInBorderViewport) {	
			JViewport colHead = getColumnHeader();
			if (colHead != null && colHead.isVisible()) {
				int colHeadHeight = colHead.getHeight();
				borderR.y -= colHeadHeight;
				borderR.height += colHeadHeight;
			}
		}
		return borderR;

	}

	/**
	 * @see com.solbevex.core.util.CLConstrainable#getConstraints()
	 */
	public CLLayoutConstraints getConstraints() {
		if (constraints == null) {
			constraints = new CLLayoutConstraints();
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.fill = 98;
			constraints.insets = new Insets(2, 2, 2, 2);
		}
		return constraints;
	}
	
	/**
	 * Disposes the child components of this pane and of its viewport.
	 */
	public void dispose() {
		GCUtils.disposeComponents(this);
		GCUtils.disposeComponents(getViewport());		
	}	

}
