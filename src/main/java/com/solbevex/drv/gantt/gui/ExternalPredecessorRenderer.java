/*
 * Draws a dashed arrow to the left of an activity bar when the activity has external predecessors
 * and the display options turn such arrows on. When that test fails, nothing is drawn, and bounds
 * and tooltips come from the wrapped activity renderer. The four-argument draw also records an
 * image map entry with one hover text per predecessor. shouldDraw is the single test shared by
 * bounds, drawing, tooltips and image maps.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttConstants;
import com.solbevex.drv.gantt.util.GanttUtils;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.graphic.IlvArrowPolyline;
import ilog.views.shared.IlvUtility;

import java.awt.Graphics;
import java.util.List;

public class ExternalPredecessorRenderer
    extends   IlvActivityGraphicRenderer
    implements GanttImageMapSupport
{
    protected IlvActivityRenderer activityRenderer = null;
    protected GanttDisplayOptionsPacket displayOptions;


    public ExternalPredecessorRenderer( IlvActivityRenderer activityRenderer, GanttDisplayOptionsPacket displayOptions )
    {
        // The default 8 by 8 rectangle gives a horizontal arrow from (0,0) to (8,0).
        this( new IlvRect(0,0,8,8), activityRenderer, displayOptions );
    }


    public ExternalPredecessorRenderer( IlvRect bounds, IlvActivityRenderer activityRenderer, GanttDisplayOptionsPacket displayOptions )
    {
        // The arrow graphic is built before the fields are set because super must run first;
        // getExternalPredecessorArrow is static, so it needs no instance state.
        super( getExternalPredecessorArrow( bounds ) );
        this.activityRenderer = activityRenderer;
        this.displayOptions = displayOptions;
    }


    public IlvActivityRenderer getActivityRenderer()
    {
        return activityRenderer;
    }


    public GanttDisplayOptionsPacket getDisplayOptions()
    {
        return displayOptions;
    }


    public void setDisplayOptions( GanttDisplayOptionsPacket displayOptions )
    {
        this.displayOptions = displayOptions;
    }


    public IlvRect getBounds( IlvActivityGraphic activityGraphic, IlvTransformer transformer )
    {
        IlvRect bounds = super.getBounds( activityGraphic, transformer );

        // Without a wrapped renderer, the arrow keeps the base class bounds unchanged.
        if ( activityRenderer != null )
        {
            IlvRect mainBounds = activityRenderer.getBounds( activityGraphic, transformer );
            GanttActivity activity = (GanttActivity)activityGraphic.getActivity();

            if ( !shouldDraw( activityGraphic ) )
                return mainBounds;

            // This is the arrow head size at the current zoom. It is used below so the arrow tip
            // overlaps the bar instead of stopping short of it.
            float arrowSize = IlvUtility.arrowSize( ((IlvArrowPolyline)getGraphic()).getLineWidth(), ((IlvArrowPolyline)getGraphic()).getMaximumLineWidth(), transformer, true );

            // place the arrow to the left of the activity bar, overlapping by the arrow head
            bounds.width = bounds.height * 2;
            // Height is replaced only after width was taken from the original height; swapping
            // these lines would make the width twice the bar height. Example: with an original
            // height of 4 and a bar at x 100, height 20 and arrow head 3, the result is width 8,
            // height 20 and x = 100 - 8 + 3 = 95.
            bounds.height = mainBounds.height;
            bounds.x = mainBounds.x - bounds.width + arrowSize;
            bounds.y = mainBounds.y;
        }

        return bounds;
    }


    public static IlvArrowPolyline getExternalPredecessorArrow(IlvRect bounds)
    {
        IlvArrowPolyline arrow = new IlvArrowPolyline(new IlvPoint[]{ new IlvPoint(bounds.x, bounds.y), new IlvPoint(bounds.x + bounds.width,bounds.y) });

        arrow.setForeground(GanttConstants.PREDECESSOR_ARROW_COLOR);
        // The dash pattern draws 3 units, then leaves 3 units blank, in the colour set above.
        arrow.setLineStyle(new float[]{3,3});

        return arrow;
    }


    public boolean shouldDraw( IlvActivityGraphic activityGraphic )
    {
        GanttActivity activity = (GanttActivity)activityGraphic.getActivity();

        // displayOptions must be non-null. An activity with a null or empty predecessor array
        // never gets an arrow.
        return displayOptions.getShowExtPredArrows() && activity.getExternalPredecessors() != null && activity.getExternalPredecessors().length > 0;
    }


    public void draw( Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer )
    {
        if ( shouldDraw( activityGraphic ) )
            super.draw( g, activityGraphic, transformer );
    }


    public String getToolTipText( IlvActivityGraphic activityGraphic, IlvPoint point, IlvTransformer transformer )
    {
        GanttActivity activity = (GanttActivity)activityGraphic.getActivity();
        GanttActivity.ExternalPredecessorInfo[] predecessors = activity.getExternalPredecessors();

        // When no arrow is shown, the wrapped renderer's tooltip is used, which requires
        // activityRenderer to be set.
        if ( !shouldDraw( activityGraphic ) )
            return activityRenderer.getToolTipText( activityGraphic, point, transformer );

        String[] tooltips = new String[ predecessors.length ];

        for ( int i = 0 ; i < predecessors.length ; i++ )
            tooltips[i] = GanttUtils.getToolTipForPredecessor( predecessors[i] );

        // Builds one tooltip line per predecessor, in array order, and GanttUtils combines them.
        return GanttUtils.createAppletTooltip( tooltips );
    }


    public void draw( Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer, List imageMapPackets )
    {
        if ( shouldDraw( activityGraphic ) )
        {
            GanttActivity activity = (GanttActivity)activityGraphic.getActivity();
            super.draw( g, activityGraphic, transformer );

            // The image map region is the arrow graphic's bounding box as read right after
            // drawing, keyed by the activity's entity id and primary key.
            IlvRect bounds = getGraphic().boundingBox();
            GanttImageMap imageMap = new GanttImageMap( activity.getEntityId(), activity.getPrimaryKey(), bounds );
            GanttActivity.ExternalPredecessorInfo[] predecessors = activity.getExternalPredecessors();

            for ( int i = 0 ; i < predecessors.length ; i++ )
            {
                imageMap.addHover( new GanttHoverText( predecessors[i].getEntityId(), predecessors[i].getPrimaryKey(), GanttUtils.getToolTipForPredecessor( predecessors[i] ) ) );
            }

            // Nothing is added when shouldDraw is false, so imageMapPackets gains entries only for
            // visible arrows.
            imageMapPackets.add( imageMap );
        }
    }

}
