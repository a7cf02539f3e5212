package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.wf.applet.WorkflowBoss;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Abstract base for product and workflow capsules, providing field change
 * listeners, save event handling and cloning in one central place.
 */
public abstract class ExtendedBaseCapsule extends BaseCapsule implements Cloneable {
    /**
     * boss field is transient so that it won't be serialized.
     */
    protected transient WorkflowBoss boss = null;

    /**
     * fieldListeners is transient so that it won't be serialized, and listeners
     * will be null after deserialization.
     */
    protected transient List fieldListeners = null;

    public abstract void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException;

    public abstract ColumnInfo[] getColumnInfo();

    public abstract int getPrimaryKeyIndex();

    public Integer getID() {
        return (Integer) getFieldAt(getPrimaryKeyIndex());
    }

    public boolean isNew() {
        return (getID().intValue() < 0);
    }

    /**
     * Notifies the registered field listeners that a field value has changed.
     */
    public void fireCapsuleFieldEvent(int index, Object oldValue, Object newValue) {
        if (fieldListeners == null)
            return;
        // guarantees no concurrent access error
        Enumeration listeners = new SafeVectorEnumerator(fieldListeners);

        while (listeners.hasMoreElements()) {
            CapsuleFieldListener l = (CapsuleFieldListener) listeners.nextElement();
            l.capsuleFieldChanged(this, index, oldValue, newValue);
        }
    }

    public synchronized void addCapsuleFieldListener(CapsuleFieldListener l) {
        if (fieldListeners == null)
            fieldListeners = new Vector();

        fieldListeners.add(l);
    }

    public synchronized void removeCapsuleFieldListener(CapsuleFieldListener l) {
        if (fieldListeners == null)
            return;

        fieldListeners.remove(l);
        // The list is released when it becomes empty, which brings back the null state the fire
        // method checks first.
        if (fieldListeners.size() == 0)
            fieldListeners = null;
    }

    /**
     * Return a non null event if this capsule needs to be saved. The capsule
     * needs to be saved if one of the following conditions is true:
     * <ul>
     * <li>this is an insert event and the deleted flag is false
     * <li>this is an update event and the dirty bit is set and the deleted flag
     * is false
     * <li>this is an update event and the deleted flag is true
     * </ul>
     * 
     * @see #setDirty
     * @see #setDeleted
     */
    public String getSaveEvent() {
        if (isUpdate()) {
            if (isDeleted()) {
                return "DELETE";
            } else if (isDirty()) {
                return "UPDATE";
            } else {
                return null;
            }
        } else {
            if (isDeleted()) {
                return null;
            } else {
                return "INSERT";
            }
        }
    }

    /**
     * Return true if {@link #getSaveEvent}returns a non-null value.
     */
    public boolean needsSave() {
        return (getSaveEvent() != null);
    }

    public void setBoss(WorkflowBoss boss) {
        this.boss = boss;
    }

    public WorkflowBoss getBoss() {
        return boss;
    }

    /**
     * Set the value of the field at the specified index. Fire the capsule field
     * event for the field if the field's value has changed.
     * 
     * @param index
     *            the index of the field.
     * @param value
     *            the new value of the field.
     * @see #getFieldAt
     */
    public void setFieldAt(int index, Object value) {
        Object oldValue = getFieldAt(index);
        super.setFieldAt(index, value);
        // The superclass stores the value first, so listeners always see the new value in place.
        // The event fires only on a real change, where two nulls or equal values count as no
        // change.
        if (oldValue == null && value == null)
            return;
        else if (oldValue != null && oldValue.equals(value))
            return;
        fireCapsuleFieldEvent(index, oldValue, value);
    }

    /**
     * Sets the field only when its value changes, and marks the capsule dirty
     * when check is true.
     */
    public void setFieldAt(int index, Object value, boolean check) {
        Object oldValue = getFieldAt(index);
        // This returns early on no change, so an identical value never marks the capsule dirty.
        if (oldValue == null && value == null)
            return;
        else if (oldValue != null && oldValue.equals(value))
            return;
        setFieldAt(index, value);
        if (check) {
            setDirty(true);
        }
    }

    /**
     * Shallow cloning approach for the exception of the {@link CodeString} object which will be cloned to avoid sharing
     * objects between respective instances of the capsules.
     */
    public Object clone() throws CloneNotSupportedException {
        ExtendedBaseCapsule copy = (ExtendedBaseCapsule) super.clone();
        copy.capsuleFields = capsuleFields.clone();
        for (int i = copy.capsuleFields.length - 1; i >= 0; --i) {
            if (copy.capsuleFields[i] instanceof CodeString) {
                copy.capsuleFields[i] = ((CodeString) capsuleFields[i]).clone();
            }
        }
        return copy;
    }

    /**
     * Seeded rows have ids from 0 to 9999, and new capsules use negative ids. Both checks throw
     * NullPointerException if the key is unset.
     */
    public boolean isSeeded() {
        return getID().intValue() >= 0 && getID().intValue() < 10000;
    }
}
