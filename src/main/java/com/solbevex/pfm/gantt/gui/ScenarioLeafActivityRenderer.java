/*
 * Draws scenario Gantt activities through one shared ScenarioGanttActivityBoxGraphic. Before each
 * draw the box's colors and divider are set again from the current activity and the display
 * options. Only then does the inherited drawing run.
 */
package com.solbevex.pfm.gantt.gui;

import com.solbevex.drv.gantt.gui.GanttImageMapSupport;
import com.solbevex.drv.gantt.gui.LeafActivityRenderer;
import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;

import java.awt.Graphics;

public class ScenarioLeafActivityRenderer extends LeafActivityRenderer
                                            implements GanttImageMapSupport {

    public ScenarioLeafActivityRenderer(GanttDisplayOptionsPacket displayOptions) {
        // The 16 by 16 rectangle is only the box's starting bounds.
        super(displayOptions, new ScenarioGanttActivityBoxGraphic(new IlvRect(0, 0, 16, 16)));
    }

    public void draw(Graphics g,
                     IlvActivityGraphic activityGraphic,
                     IlvTransformer t) {

        // setup the rendering
        GanttActivity activity = (GanttActivity) activityGraphic.getActivity();
        ScenarioGanttActivityBoxGraphic box = (ScenarioGanttActivityBoxGraphic) getGraphic();
        // The same box is reused for every activity, so it must be set up again here, before
        // super.draw, or it keeps the previous activity's colors.
        box.setupDisplay(activity, displayOptions);

        super.draw(g, activityGraphic, t);
    }
}
