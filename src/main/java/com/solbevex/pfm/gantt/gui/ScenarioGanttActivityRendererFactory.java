package com.solbevex.pfm.gantt.gui;

import com.solbevex.drv.gantt.gui.GanttActivityLabel;
import com.solbevex.drv.gantt.gui.GanttActivityRenderer;
import com.solbevex.drv.gantt.gui.GanttActivityRendererFactory;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.util.List;

/**
 * Factory class for the Scenario Gantt.
 * Creates a GanttActivityRenderer built on a single ScenarioLeafActivityRenderer
 * with a label to the right of each activity.
 */
public class ScenarioGanttActivityRendererFactory extends GanttActivityRendererFactory {

    /**
     * Constructs this factory.
     */
    public ScenarioGanttActivityRendererFactory() {
        super();
    }


    /**
     * Constructs this factory.
     * @param chart the Gantt view with which this factory is used.
     */
    public ScenarioGanttActivityRendererFactory(IlvHierarchyChart chart, GanttDisplayOptionsPacket displayOptions) {
        // The no-argument form leaves chart and the renderer unset until initialize is called.
        super();
        initialize(chart, displayOptions);
    }


    /**
     * Sets the GanttView for which this factory generates renderers.
     * @param chart The current GanttView.
     */
    public void initialize(IlvHierarchyChart chart, GanttDisplayOptionsPacket displayOptions) {
        initialize(chart, displayOptions, null);
    }


    /**
     * Sets the GanttView for which this factory generates renderers.
     * @param chart The current GanttView.
     */
    public void initialize(IlvHierarchyChart chart, GanttDisplayOptionsPacket displayOptions, List imageMapPackets) {
        this.chart = chart;
        // Reads chart, so chart must be assigned first.
        this.leafActivityRenderer = createLeafActivityRenderer(displayOptions, imageMapPackets);
    }


    /**
     * Creates and returns the leaf activity renderer.
     * Redefined here to add a label to the right of the box.
     */
    protected GanttActivityRenderer createLeafActivityRenderer(GanttDisplayOptionsPacket displayOptions, List imageMapPackets) {
        // Creates the GanttActivityRenderer
        GanttActivityRenderer leafActivityRenderer =
            new GanttActivityRenderer(new ScenarioLeafActivityRenderer(displayOptions), displayOptions, imageMapPackets, chart);

        // label aligned to the right of the activity
        GanttActivityLabel rightLabel = new GanttActivityLabel(leafActivityRenderer.getMainRenderer(),
                                                               1,
                                                               displayOptions);

        // The label is attached to the composite renderer, so it is drawn together with the box.
        leafActivityRenderer.addRenderer(rightLabel);

        setupLabel(displayOptions, rightLabel);

        return leafActivityRenderer;
    }


    /**
     * Creates an activity renderer for a given activity just before rendering it.
     * @param activity
     * @return An activity renderer.
     */
    public IlvActivityRenderer createActivityRenderer(IlvActivity activity) {
        // Every activity, leaf or not, gets the same shared leaf renderer, so the scenario chart
        // draws all rows alike.
        return getLeafActivityRenderer();
    }
} // class ScenarioGanttActivityRendererFactory
