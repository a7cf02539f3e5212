/*
 * Builds a Swing legend panel whose icons are drawn by the same graphics the chart uses. The
 * constructor makes one sample activity, a reusable box graphic and a summary graphic set, then
 * rasterizes each icon through drawGraphic. For each icon it sets flags or state on the sample
 * activity, applies them with setupDisplay and draws the picture at once. redrawLegend adds labels
 * to the left-aligned FlowLayout in a fixed order chosen by the display options. getPreferredSize
 * repeats the flow wrapping to report the height needed at a given width.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.model.GanttDataCapsuleGanttActivity;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttConstants;
import com.solbevex.drv.gantt.util.GanttUtils;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.graphic.IlvArrowPolyline;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvGraphicSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * This class contains the layout logic for the display of our legend items.
 *
 * <p>
 * Each legend item is drawn using a similar graphic to the leaf activities, with the display options that we handle in the
 * Gantt: tasks, requests and staffing profiles in each of their states, as well as exceptions, critical path, milestones,
 * summary tasks and predecessor arrows. We draw these items modified to fit in the area and then place a Label representing
 * the state next to them.
 */
public class GanttLegend extends CLPanel {
	/**
	 * Icon sizes derive from this height. The leaf box is twice as wide as the row and the summary
	 * bar three times as wide, so 10 gives 20x10 and 30x5.
	 */
	public static final int DEFAULT_LEGEND_ROW_HEIGHT = 10;

	/**
	 * This gap and the vertical gap are passed to the FlowLayout and reused in getPreferredSize,
	 * so the estimate wraps where the layout does.
	 */
	public static final int LEGEND_ITEM_H_GAP = 10;

	public static final int LEGEND_ITEM_V_GAP = 5;

	// these are the graphics we will modify for displaying
	protected GanttActivity activity;

	/**
	 * One box serves every leaf icon. setupDisplay reconfigures it each time, so it must be drawn
	 * right after its setup, before the next state is applied.
	 */
	protected GanttActivityBoxGraphic leafActivity;

	/**
	 * The summary bar and its two triangles are grouped so that drawGraphic captures them as a
	 * single image with one combined bounding box.
	 */
	protected IlvGraphicSet summaryGraphic;

	protected GanttDisplayOptionsPacket displayOptions = null;

	protected float rowHeight = 0;

	protected Color backgroundColor = null;

	/**
	 * -1 means no fixed width, so getPreferredSize falls back to the parent's current width.
	 */
	protected int legendWidth = -1;

	// these are the labels we will be displaying

	protected GanttLegendLabel[] taskStateLabels;

	/**
	 * The state label arrays hold states 0 to 4 by index. setupActivityStateLabels fills them
	 * lazily and reuses them on later redraws.
	 */
	protected GanttLegendLabel[] requestStateLabels;

	protected GanttLegendLabel[] staffProfsStateLabels;

	// The labels for our legend items

	protected GanttLegendLabel taskLabel;

	protected GanttLegendLabel requestLabel;

	protected GanttLegendLabel staffProfsLabel;

	protected GanttLegendLabel exceptionLabel;

	protected GanttLegendLabel criticalPathLabel;

	protected GanttLegendLabel milestoneLabel;

	protected GanttLegendLabel summaryTask;

	protected GanttLegendLabel predecessorLabel;

	protected GanttLegendLabel externalPredecessorLabel;

	protected GanttActivitySummaryGraphic summaryBox;

	protected IlvGeneralPath summaryLeftTriangle, summaryRightTriangle;

	// our allocated font for all labels

	protected Font standardFont = null;

	protected Font boldFont = null;

	public GanttLegend(GanttDisplayOptionsPacket displayOptions) {
		this(displayOptions, DEFAULT_LEGEND_ROW_HEIGHT, GanttConstants.LEGEND_BACKGROUND_COLOR);
	}

	public GanttLegend(GanttDisplayOptionsPacket displayOptions, float rowHeight_, Color bgColor) {
		this(displayOptions, rowHeight_, bgColor, null, null);
	}

	public GanttLegend(GanttDisplayOptionsPacket displayOptions, float rowHeight_, Color bgColor, Font standardFont_, Font boldFont_) {
		rowHeight = rowHeight_;
		this.displayOptions = displayOptions;
		backgroundColor = bgColor;
		standardFont = standardFont_;
		boldFont = boldFont_;

		setBackground(bgColor);
		setForeground(Color.black);
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT, LEGEND_ITEM_H_GAP, LEGEND_ITEM_V_GAP);
		setLayout(layout);

		// The sample activity has a zero-length interval. Only its entity id, state, exception and
		// critical path flags, summary condition and percent complete are varied to produce the
		// different icons.
		activity = new GanttDataCapsuleGanttActivity(new IlvTimeInterval(new Date(), new Date()));
		leafActivity = new GanttActivityBoxGraphic(new IlvRect(0, 0, rowHeight_ * 2, rowHeight_));

		// create our labels
		taskStateLabels = new GanttLegendLabel[5];
		requestStateLabels = new GanttLegendLabel[5];
		staffProfsStateLabels = new GanttLegendLabel[5];

		taskLabel = new GanttLegendLabel(ResourceUtil.getValue("KNTA_Resources", "TASKS.TXT"));
		requestLabel = new GanttLegendLabel(ResourceUtil.getValue("KNTA_Resources", "REQUESTS.TXT"));
		staffProfsLabel = new GanttLegendLabel(ResourceUtil.getValue("KNTA_Resources", "STAFFING_PROFILES_ENTITY_NAME.TXT"));

		exceptionLabel = new GanttLegendLabel(ResourceUtil.getValue("KDRV_Resources", "EXCEPTION_PROMPT.TXT"));
		criticalPathLabel = new GanttLegendLabel(ResourceUtil.getValue("KDRV_Resources", "CRITICAL_PATH_PROMPT.TXT"));
		milestoneLabel = new GanttLegendLabel(ResourceUtil.getValue("KDRV_Resources", "MILESTONE_LEGEND_PROMPT.TXT"));
		summaryTask = new GanttLegendLabel(ResourceUtil.getValue("KDRV_Resources", "SUMMARY_TASKS.TXT"));
		predecessorLabel = new GanttLegendLabel(ResourceUtil.getValue("KDRV_Resources", "PREDECESSORS_PROMPT.TXT"));
		externalPredecessorLabel = new GanttLegendLabel(ResourceUtil.getValue("KDRV_Resources", "EXTERNAL_PREDECESSOR_PROMPT.TXT"));

		// add colons where we show images
		taskLabel.appendColon();
		requestLabel.appendColon();
		staffProfsLabel.appendColon();
		exceptionLabel.appendColon();
		summaryTask.appendColon();

		// set horizontal alignment for our items that display images
		exceptionLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		criticalPathLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		summaryTask.setHorizontalTextPosition(SwingConstants.LEFT);
		milestoneLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		externalPredecessorLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		predecessorLabel.setHorizontalTextPosition(SwingConstants.LEFT);

		// assign font for the labels in this legend
		if (standardFont != null) {
			// The text colour is changed only when a custom font is supplied; otherwise the labels
			// keep the colours they were created with.
			exceptionLabel.setImageFont(standardFont);
			criticalPathLabel.setImageFont(standardFont);
			milestoneLabel.setImageFont(standardFont);
			summaryTask.setImageFont(standardFont);
			predecessorLabel.setImageFont(standardFont);
			externalPredecessorLabel.setImageFont(standardFont);

			exceptionLabel.setForeground(GanttConstants.GANTT_TEXT_COLOR);
			criticalPathLabel.setForeground(GanttConstants.GANTT_TEXT_COLOR);
			milestoneLabel.setForeground(GanttConstants.GANTT_TEXT_COLOR);
			summaryTask.setForeground(GanttConstants.GANTT_TEXT_COLOR);
			predecessorLabel.setForeground(GanttConstants.GANTT_TEXT_COLOR);
			externalPredecessorLabel.setForeground(GanttConstants.GANTT_TEXT_COLOR);
		}

		// assign CL font for labels that display text
		taskLabel.setCLFont(2);
		// GanttLegendLabel.getPreferredSize widens labels using CL font 2 by 1.2 instead of 1.1,
		// giving these header labels extra room.
		requestLabel.setCLFont(2);
		staffProfsLabel.setCLFont(2);

		// assign font for bold labels
		if (boldFont != null) {
			taskLabel.setImageFont(boldFont);
			requestLabel.setImageFont(boldFont);
			staffProfsLabel.setImageFont(boldFont);

			// handle the foreground color for these boldly displayed labels
			taskLabel.setForeground(GanttConstants.GANTT_TEXT_COLOR);
			requestLabel.setForeground(GanttConstants.GANTT_TEXT_COLOR);
			staffProfsLabel.setForeground(GanttConstants.GANTT_TEXT_COLOR);
		}

		// The milestone diamond is rasterized once here with fixed colours, so redrawLegend never
		// rebuilds it when options change.
		IlvGeneralPath diamond = MilestoneActivityRenderer.getBaseDiamond(rowHeight_);
		diamond.setFillPaint(GanttConstants.GANTT_TASK_MILESTONE_COLOR);
		diamond.setStrokePaint(GanttConstants.GANTT_TASK_MILESTONE_COLOR);
		milestoneLabel.setIcon(new ImageIcon(drawGraphic(diamond)));

		// The arrow is placed a third of a row down in a box two rows wide, for example from y
		// 3.33 at height 10.
		IlvArrowPolyline predecessorArrow = ExternalPredecessorRenderer.getExternalPredecessorArrow(new IlvRect(0, rowHeight_ / 3, rowHeight_ * 2, rowHeight_));
		externalPredecessorLabel.setIcon(new ImageIcon(drawGraphic(predecessorArrow)));
		// The external icon is rasterized before this line style change and the plain predecessor
		// icon after it. Swapping these steps would give both icons the same line.
		predecessorArrow.setLineStyle(new float[]{1});
		predecessorLabel.setIcon(new ImageIcon(drawGraphic(predecessorArrow)));

		summaryBox = new GanttActivitySummaryGraphic(new IlvRect(0, 0, rowHeight_ * 3, rowHeight_ / 2));
		// The triangle size is cast to int, so half of an odd height is truncated. For example, 11
		// gives 5, not 5.5.
		summaryLeftTriangle = SummaryActivityTriangleRenderer.getBaseTriangle((int) (rowHeight_ / 2));
		summaryRightTriangle = SummaryActivityTriangleRenderer.getBaseTriangle((int) (rowHeight_ / 2));
		// Both triangles sit in the lower half of the row, below the bar. At height 10 the left
		// one spans x 0 to 10 and the right one x 20 to 30, so they end flush with the 30-wide
		// bar.
		IlvRect leftRect = new IlvRect(0, rowHeight_ / 2, rowHeight_, rowHeight_ / 2);
		summaryLeftTriangle.moveResize(leftRect);
		IlvRect rightRect = new IlvRect(rowHeight_ * 2, rowHeight_ / 2, rowHeight_, rowHeight_ / 2);
		summaryRightTriangle.moveResize(rightRect);

		summaryGraphic = new IlvGraphicSet();
		summaryGraphic.addObject(summaryBox, true);
		summaryGraphic.addObject(summaryLeftTriangle, true);
		summaryGraphic.addObject(summaryRightTriangle, true);

		// redrawLegend only adds components or hides some of them, so the panel is emptied first
		// to start from a known layout.
		removeAll();
		redrawLegend();
	}

	/**
	 * Get the attribute legendWidth
	 */
	public int getLegendWidth() {
		return legendWidth;
	}

	/**
	 * Set the attribute legendWidth
	 */
	public void setLegendWidth(int legendWidth) {
		this.legendWidth = legendWidth;
	}

	@Override
	public Dimension getPreferredSize() {
		int legendWidth_ = legendWidth;
		// With no fixed width the panel must already have a parent, or getParent returns null
		// here.
		if (legendWidth_ == -1) {
			legendWidth_ = getParent().getWidth();
		}

		// Components are walked in order and each row's width is accumulated. A row wraps when the
		// next item's width, without its trailing gap, would exceed the legend width. At width 200
		// with 80-wide items: 10+80 fits giving 100, then 100+80 fits giving 190, then 190+80=270
		// wraps and the new row starts at 90.
		int height = LEGEND_ITEM_V_GAP;

		int lineWidth = LEGEND_ITEM_H_GAP;
		int maxItemHeight = 0;

		for (int i = 0; i < getComponentCount(); ++i) {
			Component item = getComponent(i);
			Dimension itemSize = item.getPreferredSize();
			int itemWidth = (int) itemSize.getWidth() + LEGEND_ITEM_H_GAP;
			int itemHeight = (int) itemSize.getHeight() + LEGEND_ITEM_V_GAP;

			// Invisible items are skipped, as FlowLayout skips them, so hidden labels take no
			// space.
			if (item.isVisible()) {
				if (lineWidth + (int) itemSize.getWidth() > legendWidth_) {
					height += maxItemHeight;
					maxItemHeight = itemHeight;
					lineWidth = itemWidth;
				} else {
					maxItemHeight = Math.max(maxItemHeight, itemHeight);
					lineWidth += itemWidth;
				}
			}
		}

		// Only completed rows are added inside the loop, so the last row is added here. With no
		// visible items the height is just the 5-pixel gap.
		height += maxItemHeight;

		return new Dimension(legendWidth_, height);
	}

	/**
	 * The order of the add calls sets the visual order: tasks and their states, then exception,
	 * critical path, milestone, summary, predecessor arrows, requests and staffing profiles.
	 */
	public void redrawLegend() {
		add(taskLabel);
		setupActivityStateLabels(59, taskStateLabels);

		// The state loop leaves the activity at state 4, so entity 59 in state 1 is restored as
		// the base for the exception and critical path icons.
		activity.setEntityId(59);
		activity.setState(1);
		// Each flag is set only while its icon is drawn and cleared afterwards. This keeps the
		// critical path icon, and later state icons, free of the exception look.
		if (displayOptions.getIndicateExceptions()) {
			activity.setException(true);
			leafActivity.setupDisplay(activity, displayOptions);
			exceptionLabel.setIcon(new ImageIcon(drawGraphic(leafActivity)));
			exceptionLabel.setVisible(true);
			add(exceptionLabel);
			activity.setException(false);
		} else {
			exceptionLabel.setVisible(false);
		}

		if (displayOptions.getHighlightCriticalPath()) {
			activity.setOnCriticalPath(true);
			leafActivity.setupDisplay(activity, displayOptions);
			criticalPathLabel.setIcon(new ImageIcon(drawGraphic(leafActivity)));
			criticalPathLabel.setVisible(true);
			add(criticalPathLabel);
			activity.setOnCriticalPath(false);
		} else {
			criticalPathLabel.setVisible(false);
		}

		add(milestoneLabel);

		if (displayOptions.getShowProjectItemsInLegend()) {
			// The summary icon is drawn with condition GREEN at 60 percent complete. The percent
			// is reset afterwards so the request and staffing state icons drawn later start from
			// 0.
			activity.setSummaryCondition("GREEN");
			activity.setPercentComplete(.60f);
			summaryBox.setupDisplay(activity, displayOptions);
			SummaryActivityTriangleRenderer.setupDisplay(activity, summaryLeftTriangle, displayOptions);
			SummaryActivityTriangleRenderer.setupDisplay(activity, summaryRightTriangle, displayOptions);
			summaryTask.setIcon(new ImageIcon(drawGraphic(summaryGraphic)));
			activity.setPercentComplete(0.0f);
			add(summaryTask);
		}

		if (displayOptions.getShowPredecessorArrows()) {
			predecessorLabel.setVisible(true);
			add(predecessorLabel);
		} else {
			predecessorLabel.setVisible(false);
		}
		if (displayOptions.getShowExtPredArrows()) {
			externalPredecessorLabel.setVisible(true);
			add(externalPredecessorLabel);
		} else {
			externalPredecessorLabel.setVisible(false);
		}

		if (displayOptions.getShowRequestItemsInLegend()) {
			add(requestLabel);
			setupActivityStateLabels(20, requestStateLabels);
		}

		if (displayOptions.getShowStaffProfsItemsInLegend()) {
			add(staffProfsLabel);
			setupActivityStateLabels(309, staffProfsStateLabels);
		}

		revalidate();
		repaint();
	}

	/**
	 * The array must hold at least five slots. Each call re-sets the entity id and redraws all
	 * five icons. State 1 is drawn at 35 percent complete and reset to 0, so only that icon shows
	 * progress.
	 */
	public void setupActivityStateLabels(int entityId, GanttLegendLabel[] labels) {
		activity.setEntityId(entityId);
		for (int i = 0; i <= 4; i++) {
			if (labels[i] == null) {
				labels[i] = new GanttLegendLabel(GanttUtils.getActivityStateNameForEntity(i, entityId));
				labels[i].setHorizontalTextPosition(SwingConstants.LEFT);
				labels[i].appendColon();

				if (standardFont != null) {
					labels[i].setImageFont(standardFont);
					labels[i].setForeground(GanttConstants.GANTT_TEXT_COLOR);
				}
			}

			activity.setState(i);
			if (i == 1) {
				activity.setPercentComplete(.35f);
			}

			leafActivity.setupDisplay(activity, displayOptions);
			labels[i].setIcon(new ImageIcon(drawGraphic(leafActivity)));

			String cancelledLabel = GanttUtils.getCancelledLabel(entityId);

			// A label whose text equals the entity's cancelled state name is added only when the
			// option allows it. All other state labels are always added.
			if (!labels[i].getText().equals(cancelledLabel) || (labels[i].getText().equals(cancelledLabel) && displayOptions.getShowCancelledByPassedLabelInLegend())) {
				add(labels[i]);
			}

			if (i == 1) {
				activity.setPercentComplete(0.0f);
			}
		}
	}

	/**
	 * The image is the bounding box plus one pixel, truncated; for example 20.0x10.0 gives 21x11.
	 * TYPE_INT_RGB has no alpha, so the image is filled with the legend background first. The
	 * translate moves the box's top-left corner to the image origin.
	 */
	public BufferedImage drawGraphic(IlvGraphic graphic) {
		IlvRect bounds = graphic.boundingBox();
		int width = (int) (bounds.width + 1);
		int height = (int) (bounds.height + 1);

		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bufferedImage.createGraphics();
		g2.setColor(backgroundColor);
		g2.fillRect(0, 0, width, height);
		g2.translate(-bounds.x, -bounds.y);
		graphic.draw(g2, null);

		return bufferedImage;
	}
}
