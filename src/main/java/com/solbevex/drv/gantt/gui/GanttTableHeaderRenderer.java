package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.util.GanttConstants;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the header of the task name column of the Gantt image: the column title, left aligned in
 * the image font, on the table header colors, with a line under it.
 */
public class GanttTableHeaderRenderer extends DefaultTableCellRenderer {
    protected Font imageFont = GanttConstants.TASK_NAME_WEB_FONT_BOLD;

    public GanttTableHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.BOTTOM);
    }

    public Font getImageFont() {
        return imageFont;
    }

    public void setImageFont(Font imageFont) {
        this.imageFont = imageFont;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Selection and focus are passed as false so the header never takes on the table's
        // selection look.
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        // Font, colours and border are set after the super call, because DefaultTableCellRenderer
        // resets font and colours from the table there.
        setFont(imageFont);
        setForeground(GanttConstants.GANTT_TABLE_HEADER_COLOR);
        setBackground(GanttConstants.GANTT_TABLE_HEADER_BKCOLOR);
        setOpaque(true);
        setBorder(new MatteBorder(0, 0, 1, 0, GanttConstants.CHART_LINES_COLOR));
        return this;
    }
}
