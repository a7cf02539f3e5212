/*
 * Renders a Gantt activity's name in a table cell, with room on the left for an exception icon, a
 * milestone icon and a depth indent. getTableCellRendererComponent stores the row's milestone,
 * exception and summary flags and its depth in fields. paintComponent then reads those fields, so
 * each paint reflects the cell configured last. Painting shifts the graphics right, lets the label
 * draw its text, optionally underlines it, and draws the icons at negative offsets into the
 * reserved space.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.model.GanttModel;
import com.solbevex.drv.gantt.util.GanttConstants;

import ilog.views.gantt.IlvGanttModelUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the name of a Gantt activity in the table, indented by its depth in the hierarchy and preceded by exception and
 * milestone icons.
 */
public class GanttTableCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Holds the depth of the row configured last; it is recomputed on every configure call.
	 */
	protected int depth = 0;

	protected boolean displayHierarchy = false;

	protected boolean isMilestone = false;

	protected boolean hasException = false;

	protected boolean isSummaryNode = false;

	protected GanttModel ganttModel = null;

	// is the underlining of a task name enabled ?
	protected boolean underlineText = true;

	// Should we use Web or CL fonts
	protected boolean useWebFonts = true;

	// for debugging
	static protected boolean debug = false;

	// Should we call a debug print
	protected void debug(String s) {
		if (debug) {
			System.out.println("GanttTAbleCellRenderer : " + s);
		}
	}

	/**
	 * Creates a new GanttTableCellRenderer object.
	 */
	public GanttTableCellRenderer(GanttModel ganttModel_) {
		this(ganttModel_, true, true);
	}

	/**
	 * Creates a new GanttTableCellRenderer object.
	 */
	public GanttTableCellRenderer(GanttModel ganttModel_, boolean underlineText_, boolean useWebFonts_) {
		ganttModel = ganttModel_;
		underlineText = underlineText_;
		useWebFonts = useWebFonts_;
		// The hierarchy flag is read once here, not per cell.
		displayHierarchy = ganttModel.isHierarchicalModel();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The value must be a GanttActivity; any other type fails at these casts and in setValue.
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		isMilestone = ((GanttActivity) value).isMilestone();
		hasException = ((GanttActivity) value).hasException();
		isSummaryNode = ((GanttActivity) value).isSummaryNode();

		if (displayHierarchy) {
			depth = IlvGanttModelUtil.getDepth(ganttModel, (GanttActivity) value);

			// With a fake root, depth drops by one so top-level rows indent from 0. A depth of 0
			// is never made negative.
			if (ganttModel.hasFakeRoot() && (depth > 0)) {
				depth--;
			}
		} else {
			depth = 0;
		}

		return comp;
	}

	@Override
	protected void setValue(Object value) {
		setText(((GanttActivity) value).getName());
	}

	/**
	 * Left empty, as in DefaultTableCellRenderer, because a renderer only stamps cells and needs
	 * no layout or repaint requests of its own.
	 */
	@Override
	public void validate() {
	}

	@Override
	public void revalidate() {
	}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
	}

	@Override
	public void repaint(Rectangle r) {
	}

	// Milestone icon
	static protected final ImageIcon MILESTONE_ICON = (ImageIcon) IconCreator.createIcon(null, ResourceUtil.getValue("KNTA_Resources", "MILESTONE_ICON.IMG"),
			"com.solbevex.core.gui.NotificationPanel");

	// exception icon
	static protected final ImageIcon EXCEPTION_ICON = (ImageIcon) IconCreator.createIcon(null, ResourceUtil.getValue("KNTA_Resources", "EXCEPTION_ICON.IMG"),
			"com.solbevex.core.gui.NotificationPanel");

	protected static final int RIGHT_CHILD_INDENT = 15;

	protected static final int MILESTONE_VERTICAL_SPACE = 2;

	protected static final int RIGHT_INDENT_WIDTH = 3;

	protected static final int MILESTONE_WIDTH = 7;

	protected static final int EXCEPTION_WIDTH = 11;

	protected static final int MILESTONE_HEIGHT = 11;

	protected static final int EXCEPTION_HEIGHT = 11;

	@Override
	public void paintComponent(Graphics g) {
		Font normalFont = CLGuiConstant.F_DIALOG_12_NORM;
		Font boldFont = CLGuiConstant.F_DIALOG_12_BOLD;

		if (useWebFonts) {
			normalFont = GanttConstants.TASK_NAME_WEB_FONT;
			boldFont = GanttConstants.TASK_NAME_WEB_FONT_BOLD;
		}

		int translateX = 0;

		if (displayHierarchy) {
			if (isSummaryNode) {
				g.setFont(boldFont);
			} else {
				g.setFont(normalFont);
			}

			// The indent is depth times 10 plus 24 pixels of icon slots (11+3+7+3); for example,
			// depth 2 gives 44. Both branches compute the same offset, so hierarchy affects only
			// the bold font for summary rows. In flat mode depth is 0, giving 24.
			translateX = (depth * 10) + EXCEPTION_WIDTH + RIGHT_INDENT_WIDTH + MILESTONE_WIDTH + RIGHT_INDENT_WIDTH;
		} else {
			g.setFont(normalFont);
			translateX = (depth * 10) + EXCEPTION_WIDTH + RIGHT_INDENT_WIDTH + MILESTONE_WIDTH + RIGHT_INDENT_WIDTH;
		}

		// shift the text right to leave room for the indent and the icons
		g.translate(translateX, 0);
		super.paintComponent(g);

		Font f = g.getFont();
		FontMetrics fm = getFontMetrics(f);
		int width = fm.getStringBounds(getText(), g).getBounds().width;
		debug("name = " + getText() + " ; width = " + width);

		if ((getText().length() > 0) && underlineText) {
			// The underline is drawn in shifted coordinates at y 12, from the text's left edge
			// across its measured width, and only for non-empty text.
			g.drawLine(0, 12, width, 12);
		}

		int iconTopY = 1;
		int iconLeftX = 1;

		if (hasException) {
			// Negative offsets draw into the space left by the translate. The exception icon goes
			// at -24, the start of the icon slots. The milestone icon goes at -10, leaving 3
			// pixels before the text. Both sit 2 pixels below the top inset.
			iconLeftX = -(RIGHT_INDENT_WIDTH + MILESTONE_WIDTH + RIGHT_INDENT_WIDTH + EXCEPTION_WIDTH);
			iconTopY = MILESTONE_VERTICAL_SPACE + getInsets().top;
			EXCEPTION_ICON.paintIcon(null, g, iconLeftX, iconTopY);
		}

		if (isMilestone) {
			iconLeftX = -(RIGHT_INDENT_WIDTH + MILESTONE_WIDTH);
			iconTopY = MILESTONE_VERTICAL_SPACE + getInsets().top;
			MILESTONE_ICON.paintIcon(null, g, iconLeftX, iconTopY);
		}
	}
}
