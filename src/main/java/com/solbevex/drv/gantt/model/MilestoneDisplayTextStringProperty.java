/*
 * Supplies a read-only Gantt label showing an activity's end time, formatted according to the held
 * display options. getValueImpl formats the end time through GanttUtils, and setValueImpl ignores
 * writes. getEventClass reports the ActivityTimeIntervalEvent class, which is loaded by name on
 * first use and cached in a static field.
 */
package com.solbevex.drv.gantt.model;

import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttUtils;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.property.IlvAbstractStringProperty;

/**
 * String property that displays the end time of an activity,
 * formatted according to the display options.
 *
*/
public class MilestoneDisplayTextStringProperty extends IlvAbstractStringProperty
{

    protected GanttDisplayOptionsPacket displayOptions;

    public MilestoneDisplayTextStringProperty(GanttDisplayOptionsPacket displayOptions)
    {
        super();
        this.displayOptions = displayOptions;
    }

    public GanttDisplayOptionsPacket getDisplayOptions()
    {
        return displayOptions;
    }

    public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions)
    {
        this.displayOptions = displayOptions;
    }

    /**
     * The class is looked up only while the static cache is null, and every later call returns the
     * cached class.
     */
    public Class getEventClass() {
        return (activityTimeIntervalEventClass == null)?
            (activityTimeIntervalEventClass =
                classForName("ilog.views.gantt.event.ActivityTimeIntervalEvent")):
            activityTimeIntervalEventClass;
    }

    /**
     * This implementation does nothing.
     */
    public void setValueImpl(Object object, Object value)
    {
    }

    /**
     * Objects that are not activities get a null label.
     */
    public Object getValueImpl(Object object)
    {
        if (object instanceof IlvActivity)
        {
            return GanttUtils.getFormattedDate(((IlvActivity)object).getEndTime(), displayOptions);
        }
        else
            return null;
    }

    static Class activityTimeIntervalEventClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so getEventClass
     * needs no throws clause.
     */
    static Class classForName(String clsname)
    {
        try
        {
            return Class.forName(clsname);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
