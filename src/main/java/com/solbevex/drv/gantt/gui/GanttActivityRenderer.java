package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;

import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityCompositeRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.awt.Graphics;
import java.util.List;

public class GanttActivityRenderer extends IlvActivityCompositeRenderer
{
    protected IlvActivityRenderer mainRenderer = null;
    protected List imageMapPackets  = null;
    protected IlvHierarchyChart chart = null;
    
    public GanttActivityRenderer(IlvActivityRenderer mainRenderer,
                                 GanttDisplayOptionsPacket displayOptions,
                                 List imageMapPackets)
    {
        // Without a chart, isRedrawNeeded skips the row-height toggle.
        this(mainRenderer, displayOptions, imageMapPackets, null);
    }
    
    public GanttActivityRenderer(IlvActivityRenderer mainRenderer,
                                 GanttDisplayOptionsPacket displayOptions,
                                 List imageMapPackets,
                                 IlvHierarchyChart chart)
    {
        super();
        this.imageMapPackets = imageMapPackets;
        this.mainRenderer = mainRenderer;
        this.chart = chart;
        addRenderer(mainRenderer);
        // The main renderer is always at index 0, ahead of the external predecessor renderer.
        // Labels added later draw after both.
        addRenderer(new ExternalPredecessorRenderer(mainRenderer, displayOptions));
    }

    public IlvActivityRenderer getMainRenderer()
    {
        return mainRenderer;
    }

    public void setMainRenderer(IlvActivityRenderer mainRenderer)
    {
        this.mainRenderer = mainRenderer;
    }

    public List getImageMapPackets()
    {
        return imageMapPackets;
    }

    public void setImageMapPackets(List imageMapPackets)
    {
        this.imageMapPackets = imageMapPackets;
    }
    
    public IlvHierarchyChart getChart()
    {
        return chart;
    }

    public void setChart(IlvHierarchyChart chart)
    {
        this.chart = chart;
    }

    /**
     * Checks if it is necessary to redraw a graphic when a given activity event occurs.
     * @param event the activity event that occurs on the activity.
     * @return <code>true</code> if a redraw is needed, <code>false</code> otherwise.
     */
    public boolean isRedrawNeeded(ActivityEvent event) {
        boolean isRedrawNeeded = super.isRedrawNeeded(event);
        // Toggle the row height so the whole sheet, including the
        // external predecessor arrows, gets redrawn
        if(isRedrawNeeded && chart != null) {
            // Setting the height to one more and then back forces the gantt sheet to redraw even
            // though its final height is unchanged.
            int rowHeight = chart.getGanttSheet().getRowHeight();
            chart.getGanttSheet().setRowHeight(rowHeight+1);
            chart.getGanttSheet().setRowHeight(rowHeight);
        }
        return isRedrawNeeded;
    }
    
    /**
     * Draws the activity graphic with each contained renderer.  Renderers that
     *  support image maps are given the image map packets when they are set.
     * @param g the graphics context to draw into.
     * @param activityGraphic the activity graphic to draw.
     * @param transformer the current transformation matrix.
     */
    public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer) 
    {
        for(int i = 0; i < getSize(); i++) {
            IlvActivityRenderer activityRenderer = getRendererAt(i);
            if(activityRenderer != null) {
                // Image-map packets go only to renderers that support them, and only when packets
                // have been set. All other renderers use the plain draw.
                if(imageMapPackets != null && activityRenderer instanceof GanttImageMapSupport) 
                    ((GanttImageMapSupport) activityRenderer).draw(g, activityGraphic, transformer, imageMapPackets);
                else    
                 activityRenderer.draw(g, activityGraphic, transformer);
            }
        }
    }
}
