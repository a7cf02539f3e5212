package com.solbevex.drv.gantt.gui;

import com.solbevex.core.gui.beans.CLLabel;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;

/**
 * Provides a CL component extension of JLabel that also handles drawing dynamic graphics.
 */
public class GanttLegendLabel extends CLLabel {
	protected static final double NORMAL_ADJUSTMENT = 1.1;

	protected static final double BOLD_ADJUSTMENT = 1.2;

	public GanttLegendLabel() {
		super();
	}

	public GanttLegendLabel(Icon image_) {super(image_);}

	public GanttLegendLabel(Icon image_, int horizontalAlignment_) {
		super(image_, horizontalAlignment_);
	}

	public GanttLegendLabel(String text_) {
		super(text_);
	}

	public GanttLegendLabel(String text_, int horizontalAlignment_) {
		super(text_, horizontalAlignment_);
	}

	/**
	 * Sets the label font through setJLabelFont.
	 */
	public void setImageFont(Font imageFont) {
		setJLabelFont(imageFont);
	}

	/**
	 * Overwrites CLLabel to return a different preferred size based on modifying spaces for the font and font type.
	 */
	@Override
	public Dimension getPreferredSize() {
		int newWidth = new Double(super.getPreferredSize().getWidth()).intValue();

		if (newWidth != 0) {
			if (getCLFont() == 2) {
				newWidth = (int) (newWidth * BOLD_ADJUSTMENT);
			} else {
				newWidth = (int) (newWidth * NORMAL_ADJUSTMENT);
			}
		}
		return new Dimension(newWidth, new Double(super.getPreferredSize().getHeight()).intValue());
	}
}
