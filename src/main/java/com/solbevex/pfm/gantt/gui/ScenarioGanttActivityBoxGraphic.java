package com.solbevex.pfm.gantt.gui;

import com.solbevex.drv.gantt.gui.GanttActivityBoxGraphic;
import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttConstants;
import com.solbevex.pfm.gantt.model.ScenarioGanttActivity;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * A graphic representing the first simple activity box.
 * The Graphic is composed of two areas separated by a
 * divider.  The Graphic is configurable; for instance
 * one area could be colored while the other one is not.
 * Also, the sizes of the areas can be adjusted.
 */
public class ScenarioGanttActivityBoxGraphic extends GanttActivityBoxGraphic {

    /**
     * Not read in this class.
     */
    public static final float TOP_SECTION_HEIGHT_PERCENTAGE = 0F;

    public ScenarioGanttActivityBoxGraphic(IlvRect rect) {
        super(rect);
    }

    /**
     * Duplicates this graphic.
     */
    public IlvGraphic copy() {
        ScenarioGanttActivityBoxGraphic copy = new ScenarioGanttActivityBoxGraphic(bounds);
        copy.topAreaFillPaint = topAreaFillPaint;
        copy.bottomAreaFillPaint = bottomAreaFillPaint;
        copy.topAreaWidthPercentage = topAreaWidthPercentage;
        copy.displayDivider = displayDivider;
        copy.topBorder.setStrokePaint(topBorder.getStrokePaint());
        copy.bottomBorder.setStrokePaint(bottomBorder.getStrokePaint());
        copy.divider.setForeground(divider.getForeground());
        return copy;
    }

    /**
     * Draws the graphic.
     * @param g the current graphic context.
     * @param tr  the transformer (usually the view's transformer).
     */
    public void draw(Graphics g, IlvTransformer tr) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Copies of the areas are transformed, so repeated draws do not move the stored ones.
        IlvRect topArea = new IlvRect(this.topArea);
        IlvRect bottomArea = new IlvRect(this.bottomArea);
        if (tr != null) {
            tr.apply(topArea);
            tr.apply(bottomArea);
        }

        // temporarily scale the top area width
        float oldWidth = topArea.width;
        // The topAreaWidthPercentage set in setupDisplay is 1, so the top area is drawn at full
        // width here.
        topArea.width *= topAreaWidthPercentage;

        // top area
        g2.setPaint(topAreaFillPaint);
        g2.fill(topArea);

        // bottom area
        g2.setPaint(bottomAreaFillPaint);
        g2.fill(bottomArea);
        g2.draw(bottomArea);

        // The borders get the transformer themselves.
        topBorder.draw(g, tr);
        bottomBorder.draw(g, tr);

        // divider
        if (displayDivider) {
            divider.draw(g, tr);
        }

        // restore the top area width
        topArea.width = oldWidth;
    }

    /**
     * Configures how this graphic must be drawn for each Gantt activity.
     * This method can be overridden in projects.
     * @param activity the Gantt activity.
     * @param displayOptions the display options.
     */
    public void setupDisplay(GanttActivity activity,
                             GanttDisplayOptionsPacket displayOptions) {

        setDisplayDivider(displayOptions.getIndicateProgress());
        setTopAreaWidthPercentage(1f);

        // The activity must be a ScenarioGanttActivity. The flag, phase and offset must be
        // non-null, or the calls below throw.
        String includeInScenario = ((ScenarioGanttActivity)activity).getIncludeInScenarioFlag();
        String phase = ((ScenarioGanttActivity)activity).getPhase();
        Integer offset = ((ScenarioGanttActivity)activity).getPlanPeriodOffset();

        // Any activity not included in the scenario, or an included one with a phase other than
        // the three named here, keeps the excluded color.
        Color fillColor = GanttConstants.GANTT_SCENARIO_EXCLUDED_COLOR;
        if (includeInScenario.equals("Y")) {
            if (phase.equals("Proposal")) {
                fillColor = GanttConstants.GANTT_SCENARIO_PROPOSAL_COLOR;
            } else if (phase.equals("Project")) {
                fillColor = GanttConstants.GANTT_SCENARIO_PROJECT_COLOR;
            } else if (phase.equals("Asset")) {
                fillColor = GanttConstants.GANTT_SCENARIO_ASSET_COLOR;
            }

            //setup colors
            setDividerColor(fillColor);
            setTopAreaFillPaint(fillColor);
            setBottomAreaFillPaint(fillColor);
            // A nonzero plan period offset gets a contrasting border, which marks activities that
            // have been shifted. Otherwise the border blends into the fill.
            if (offset.intValue() != 0) {
                setTopBorderColor(GanttConstants.GANTT_SCENARIO_BORDER_COLOR);
                setBottomBorderColor(GanttConstants.GANTT_SCENARIO_BORDER_COLOR);
            } else {
                setTopBorderColor(fillColor);
                setBottomBorderColor(fillColor);
            }
        } else {  // not included in scenario
            //setup colors
            setDividerColor(fillColor);
            setTopAreaFillPaint(fillColor);
            setBottomAreaFillPaint(fillColor);
            setTopBorderColor(fillColor);
            setBottomBorderColor(fillColor);
        }

    }
} // class ScenarioGanttActivityBoxGraphic
