/*
 * Builds and hands out renderers for a hierarchy chart, with one shared composite renderer each
 * for summary, leaf and milestone activities. initialize builds all three once from the display
 * options. Leaf renderers get left and right text labels, and milestone renderers get one
 * right-hand label driven by a milestone text property. createActivityRenderer only chooses among
 * the three stored instances, so every activity of one kind shares the same renderer. The
 * no-argument constructor leaves all three null until initialize is called.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.model.MilestoneDisplayTextStringProperty;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttConstants;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.util.List;

public class GanttActivityRendererFactory implements IlvActivityRendererFactory
{
    /**
     * Passed into the leaf and milestone renderers when they are built; changing it later with
     * setChart does not reach renderers that already exist.
     */
    protected IlvHierarchyChart chart= null;
    protected GanttActivityRenderer summaryActivityRenderer = null;
    protected GanttActivityRenderer leafActivityRenderer = null;
    protected GanttActivityRenderer milestoneActivityRenderer = null;

    public GanttActivityRendererFactory() 
    {
        super();
    }
    
    public GanttActivityRendererFactory(IlvHierarchyChart chart, GanttDisplayOptionsPacket displayOptions) 
    {
        super();
        initialize(chart, displayOptions);
    }
    
    public void initialize(IlvHierarchyChart chart, GanttDisplayOptionsPacket displayOptions)
    {
        initialize(chart, displayOptions, null);
    }
    
    /**
     * The chart must be stored before the create methods run, because the leaf and milestone
     * methods read the field; calling this again replaces all three renderers.
     */
    public void initialize(IlvHierarchyChart chart, GanttDisplayOptionsPacket displayOptions, List imageMapPackets)
    {
        this.chart = chart;
        summaryActivityRenderer = createSummaryActivityRenderer(displayOptions, imageMapPackets);
        leafActivityRenderer = createLeafActivityRenderer(displayOptions, imageMapPackets);
        milestoneActivityRenderer = createMilestoneActivityRenderer(displayOptions, imageMapPackets);
    }
    
    protected GanttActivityRenderer createSummaryActivityRenderer(GanttDisplayOptionsPacket displayOptions, List imageMapPackets)
    {
        // No chart and no labels are given here, so the summary renderer skips the row-height
        // repaint on redraw and draws no text.
        return new GanttActivityRenderer(new SummaryActivityRenderer(displayOptions), displayOptions, imageMapPackets);
    }
    
    protected GanttActivityRenderer createLeafActivityRenderer(GanttDisplayOptionsPacket displayOptions, List imageMapPackets)
    {
        GanttActivityRenderer leafActivityRenderer = new GanttActivityRenderer(new LeafActivityRenderer(displayOptions), displayOptions, imageMapPackets, chart);
        // Both labels are attached to the main renderer rather than the composite, so they are
        // laid out relative to the bar it draws; types 0 and 1 select the left and right display
        // text from the options.
        GanttActivityLabel leftLabel = new GanttActivityLabel(leafActivityRenderer.getMainRenderer(), 0, displayOptions);
        GanttActivityLabel rightLabel = new GanttActivityLabel(leafActivityRenderer.getMainRenderer(), 1, displayOptions);
        leafActivityRenderer.addRenderer(leftLabel);
        leafActivityRenderer.addRenderer(rightLabel);
        setupLabel( displayOptions, leftLabel);
        setupLabel( displayOptions, rightLabel);
        return leafActivityRenderer;
    }
    
    protected GanttActivityRenderer createMilestoneActivityRenderer(GanttDisplayOptionsPacket displayOptions, List imageMapPackets)
    {
        GanttActivityRenderer milestoneActivityRenderer = new GanttActivityRenderer(new MilestoneActivityRenderer(displayOptions), displayOptions, imageMapPackets, chart);
        // This label gets no display options, so it always shows the milestone property instead of
        // the options' type-1 text.
        GanttActivityLabel milestoneLabel = new GanttActivityLabel(milestoneActivityRenderer.getMainRenderer(), 1, new MilestoneDisplayTextStringProperty(displayOptions));
        setupLabel( displayOptions, milestoneLabel);
        milestoneActivityRenderer.addRenderer(milestoneLabel);
        return milestoneActivityRenderer;
    }
    
	/**
	 * Sets up the label using the supplied display options
	 * 
	 * @param displayOptions The display options used to setup the label
	 * @param label The label to setup
	 */
    protected void setupLabel(GanttDisplayOptionsPacket displayOptions, GanttActivityLabel label)
    {
        // Without web fonts, the label keeps whatever font it already has.
        if(displayOptions.getUseWebFonts())
            label.setFont(GanttConstants.STANDARD_WEB_FONT);
    }
    
    public IlvHierarchyChart getChart()
    {
        return chart;
    }

    public void setChart(IlvHierarchyChart chart)
    {
        this.chart = chart;
    }

    public GanttActivityRenderer getSummaryActivityRenderer()
    {
        return summaryActivityRenderer;
    }

    public void setSummaryActivityRenderer(GanttActivityRenderer summaryActivityRenderer)
    {
        this.summaryActivityRenderer = summaryActivityRenderer;
    }

    public GanttActivityRenderer getLeafActivityRenderer()
    {
        return leafActivityRenderer;
    }

    public void setLeafActivityRenderer(GanttActivityRenderer leafActivityRenderer)
    {
        this.leafActivityRenderer = leafActivityRenderer;
    }

    public GanttActivityRenderer getMilestoneActivityRenderer()
    {
        return milestoneActivityRenderer;
    }

    public void setMilestoneActivityRenderer(GanttActivityRenderer milestoneActivityRenderer)
    {
        this.milestoneActivityRenderer = milestoneActivityRenderer;
    }

    public IlvActivityRenderer createActivityRenderer(IlvActivity activity)
    {
        // Summary is tested first, so an activity that is both a summary and a milestone gets the
        // summary renderer; anything that is not a GanttActivity falls through to the leaf
        // renderer.
        if((activity instanceof GanttActivity) && ((GanttActivity)activity).isSummaryNode()) {
            return getSummaryActivityRenderer();
        }
        if((activity instanceof GanttActivity) && ((GanttActivity)activity).isMilestone()) {
            return getMilestoneActivityRenderer();
        }
        return getLeafActivityRenderer();
    }

}
