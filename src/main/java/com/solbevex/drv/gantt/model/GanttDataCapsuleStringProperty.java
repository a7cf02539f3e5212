package com.solbevex.drv.gantt.model;

import ilog.views.gantt.property.IlvAbstractStringProperty;

/**
 * The activity label provider delivers the labels that are displayed
 * along with the activities in the graphic representation.
 *
*/

public class GanttDataCapsuleStringProperty extends IlvAbstractStringProperty
{

    /**
     * Defaults to -1 until a column is given; the constructor always overwrites it.
     */
    protected int columnNumber = -1;

    public GanttDataCapsuleStringProperty(int columnNumber)
    {
        super();
        this.columnNumber = columnNumber;
    }

    /**
     * Gets the data capsule column this property reads its value from.
     */
    public int getColumnNumber()
    {
        return columnNumber;
    }

    /**
     * Sets the data capsule column this property reads its value from.
     */
    public void setColumnNumber(int columnNumber)
    {
        this.columnNumber = columnNumber;
    }

    /**
     * Returns the expected event class. String properties must supports
     * <tt>ActivityPropertyEvent</tt> events.
     *
     * @return <tt>ilog.views.gantt.event.ActivityPropertyEvent.class</tt>
     */
    public Class getEventClass()
    {
        // Loads the event class lazily and caches it in a static field; the unsynchronized check
        // may load it twice, which yields the same Class object.
        return (activityPropertyEventClass == null)?
                (activityPropertyEventClass =
                        classForName("ilog.views.gantt.event.ActivityPropertyEvent")):
                activityPropertyEventClass;
    }

    /**
     * This implementation does nothing.
     */
    public void setValueImpl(Object object, Object value)
    {
    }


    /**
     * Retrieves the value of this property from the object object.
     * Returns <code>null</code> if the object is not a data capsule activity.
     */
    public Object getValueImpl(Object object)
    {
        // Any other object type yields null rather than an error; the column index is passed
        // through to getFieldAt unchecked.
        if (object instanceof GanttDataCapsuleGanttActivity)
            return ((GanttDataCapsuleGanttActivity)object).getGanttDataCapsule().getFieldAt(columnNumber);
        else
            return null;
    }

    static Class activityPropertyEventClass;

    static Class classForName(String clsname)
    {
        try
        {
            return Class.forName(clsname);
        }
        catch (ClassNotFoundException e)
        {
            // A missing framework event class is rethrown as an Error, since getEventClass cannot
            // declare a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
