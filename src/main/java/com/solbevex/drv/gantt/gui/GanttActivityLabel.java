/*
 * Draws text beside an activity that another renderer draws. The text comes from a fixed string
 * property, or, when display options and a non-negative text type are both set, from the options'
 * display text for that type. The constructors set an empty label and the fixed offset, and set a
 * horizontal alignment for types 0 and 1. getDisplayedProperty then chooses the text source each
 * time it is called.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;

import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.renderer.IlvActivityLabel;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.property.IlvStringProperty;

public class GanttActivityLabel extends IlvActivityLabel
{
    public final static float LEFT_RIGHT_TEXT_ACTIVITY_OFFSET = 6.0f;
    
    protected GanttDisplayOptionsPacket displayOptions = null;
    /**
     * A value of -1 means no type, so getDisplayedProperty uses the fixed property even when
     * display options are set.
     */
    protected int displayTextType  = -1;
    
    public GanttActivityLabel(IlvActivityRenderer activityRenderer, int displayTextType, IlvStringProperty displayedProperty)
    {
        this(activityRenderer, displayTextType, null, displayedProperty);
    }
    
    public GanttActivityLabel(IlvActivityRenderer activityRenderer, int displayTextType, GanttDisplayOptionsPacket displayOptions)
    {
        this(activityRenderer, displayTextType, displayOptions, null);
    }
    
    protected GanttActivityLabel(IlvActivityRenderer activityRenderer, int displayTextType, GanttDisplayOptionsPacket displayOptions, IlvStringProperty displayedProperty)
    {
        super(activityRenderer);
        this.displayOptions = displayOptions;
        this.displayTextType  = displayTextType;
        setLabel("");
        setDisplayedProperty(displayedProperty);
        setOffset(LEFT_RIGHT_TEXT_ACTIVITY_OFFSET);
        // Left text (0) and right text (1) get opposite alignments
        if(displayTextType == 0)
            setHorizontalAlignment(2);
        else if(displayTextType == 1)
            setHorizontalAlignment(4);
    }
    
    public GanttDisplayOptionsPacket getDisplayOptions()
    {
        return displayOptions;
    }

    public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions)
    {
        this.displayOptions = displayOptions;
    }

    public int getDisplayTextType()
    {
        return displayTextType;
    }

    public void setDisplayTextType(int displayTextType)
    {
        this.displayTextType = displayTextType;
    }

    
    /**
     * Always returns true, so the label is redrawn on every activity event instead of only on the
     * ones the superclass would choose.
     */
    public boolean isRedrawNeeded(ActivityEvent event)
    {
        return true;
    }
    
   /**
    * Retrieves the property that is to be displayed.
    * @return the Property
    */
   public IlvStringProperty getDisplayedProperty() 
   {
        // When both sources exist, the options' text wins, and the fixed property is cleared on
        // each such call.
        if(displayOptions != null && displayTextType >= 0)
        {
            setDisplayedProperty(null);
            return displayOptions.getDisplayText(displayTextType);
        }
        return super.getDisplayedProperty();
    }
}
