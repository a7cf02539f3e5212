/*
 * Gives each record object a small lifecycle state and lets callers read and write its properties
 * by name through reflection. Concrete subclasses supply a descriptor and two name-to-Method maps;
 * getProperty, setProperty and the indexed variants look a Method up in those maps and, on a miss,
 * build a JavaBean accessor name from the property name, resolve it and store it back.
 * afterChange, delete and afterSave move the state: edits dirty a clean bean, delete marks it for
 * removal, and a save makes new or dirty beans clean and deleted ones transient. Only the state
 * and the tracking flag are written by the externalization methods.
 */
package com.solbevex.core.arch;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.core.util.StringUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A DataBean is an object representation of a database record. 
 */
public abstract class DataBean implements Externalizable, Cloneable, DeepCloneable  {
    /**
     * Shared empty argument arrays, reused for every no-argument getter lookup and call instead of
     * allocating per call.
     */
    protected static final Object[] NO_PARAMS = new Object[]{};
    protected static final Class[] NO_PARAM_CLASSES = new Class[]{};

    // state values: 0 new, 1 clean, 2 dirty, 3 deleted, 4 partial, 5 transient
    protected int beanState = 0;

    /**
     * When false, afterChange returns at once, so edits leave a clean bean clean and even a
     * deleted bean raises no error.
     */
    protected boolean trackPropertyChange = true;

    // lazily resolved CodeString class
    private static Class codeStringClass;

    public abstract DataBeanDescriptor getDescriptor();
    /**
     * Keyed by property name; the accessor methods put resolved Methods into these maps on a miss,
     * so the maps returned must accept put.
     */
    protected abstract java.util.Map getSetterMethods();
    protected abstract java.util.Map getGetterMethods();
    public abstract void applyReturnPacket(DataBeanReturnPacket packet);
    public abstract Object[] extractSavableFieldValues();
    public abstract void loadFieldValues(Object[] valuesArray);
    /**
     * Runs on the shallow copy made by deepClone, after Object.clone has copied every field
     * reference from the original.
     */
    protected abstract void deepCloneInternal();

    public int getBeanState()
    {
        return beanState;
    }

    public void setTrackPropertyChange(boolean propagateChange)
    {
        this.trackPropertyChange = propagateChange;
    }

    /**
     * Returns the property change state.
     */
    public boolean getTrackPropertyChange()
    {
        return trackPropertyChange;
    }

    /**
     * Example: a new (0) or dirty (2) bean becomes clean (1), a deleted (3) bean becomes transient
     * (5), which isMutable then rejects; clean, partial and transient stay as they are. Property
     * tracking is cleared whatever the state was, whenever the bean implements
     * PropertyChangeTracker.
     */
    public void afterSave()
    {
        switch (beanState) {
            case 0:
            case 2:
                beanState = 1;
                break;
            case 3:
                beanState = 5;
                break;
            default: break;
        }
        if ( this instanceof PropertyChangeTracker ) {
            ((PropertyChangeTracker) this).clearPropertyTracking();
        }
    }

    public void afterChange()
    {
        if ( trackPropertyChange == false ) {
            return;
        }
        // Only clean turns dirty; new, dirty, partial and transient keep their state, since a new
        // or partial bean is already saved for other reasons.
        switch (beanState) {
            case 3:
                throw new IllegalArgumentException("Tried to dirty a deleted DataBean");
            case 1:
                beanState = 2;
                break;
            default: break;
        }
    }

    /**
     * The delete operation sets the state of the DataBean so that the
     * underlying data record is deleted when the bean is saved.
     */
    public void delete()
    {
        // Any state except deleted, including new and transient, may be marked deleted; a second
        // delete throws.
        switch (beanState) {
            case 3:
                throw new IllegalArgumentException("Tried to delete an already deleted DataBean");
            default: break;
        }
        beanState = 3;
    }

    /**
     * Sets the state of the DataBean.
     */
    public void setBeanState(int state)
    {
        // No range check: a value outside 0 to 5 prints as *INVALID* in toString, counts as
        // mutable and does not require saving.
        beanState = state;
    }

    /**
     * Determines whether we should save a change to the bean.
     * Deleted and finalized beans are not mutable.
     */
    public boolean isMutable()
    {
        return !(beanState == 3 || beanState == 5);
    }

    /**
     * A convenience method to ensure that when we are 
     * called to do an update or insert on a bean, it is indeed
     * from a state which will allow inserts and updates.
     */
    public void checkMutability()
    {
        if ( isMutable() == false ) {
            throw new IllegalArgumentException("Tried to change an immutable DataBean");
        }
    }

    /**
     * Returns true when this bean's state implies that 
     * we should go into the database to save or delete
     * this bean, and false if we can avoid touching the database.
     */
    public boolean requiresSaving()
    {
        // Clean, partial and transient beans skip the database.
        return  beanState == 0 ||
                beanState == 2 ||
                beanState == 3;
    }

    /**
     * Example: for "firstName" with nothing cached, the public no-argument method getFirstName is
     * resolved, cached under "firstName" and invoked. Any failure, such as an empty name making
     * substring throw, a missing method or an exception thrown by the getter, is rethrown as
     * IllegalArgumentException holding the stack trace text.
     */
    public Object getProperty(String propertyName)
    {
        try { 
            Method getMethod = (Method) getGetterMethods().get(propertyName);
            if ( getMethod == null ) {
                String getMethodName =  "get" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
                getMethod = getClass().getMethod(getMethodName, NO_PARAM_CLASSES);
                getGetterMethods().put(propertyName, getMethod);
            }

            return getMethod.invoke(this, NO_PARAMS);

        } catch (Exception e) {
            throw new IllegalArgumentException("While accessing method [" + propertyName + "]: " + StringUtils.getStackTrace(e));
        }
    }
    /**
     * The setter parameter type must match the descriptor's class for the property exactly,
     * because getMethod matches the declared signature; failures are wrapped like in getProperty.
     */
    public void setProperty(String propertyName, Object value)
    {
        try {
            Method setMethod = (Method) getSetterMethods().get(propertyName);
            if ( setMethod == null ) {
                // The Java Bean-style setter method, i.e., setPropertyName()
                Class valueClass = getDescriptor().getPropertyClass(propertyName);
                String setMethodName = "set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
                setMethod = getClass().getMethod(setMethodName, valueClass);
                getSetterMethods().put(propertyName, setMethod);
            }
            setMethod.invoke(this, value);
        } catch (Exception e) {
            throw new IllegalArgumentException("While accessing method [" + propertyName + "]: " + StringUtils.getStackTrace(e));
        }
    }

    public int getIndexedPropertySize(String propertyName)
    {
        try {
            // A property that is unknown or not indexed fails the cast or the call, and is
            // reported as IllegalArgumentException.
            IndexedProperty p = (IndexedProperty) getDescriptor().getPropertyInfo(propertyName);
            return p.getSize();
        } catch (Exception e) {
            throw new IllegalArgumentException("Error while accessing property [" + propertyName + "]: " + StringUtils.getStackTrace(e));
        }
    }

    public CodeString getIndexedProperty(String propertyName, int index)
    {
        try {
            // Shares the getter map with getProperty under the same key, so an indexed name caches
            // the int-argument getter and getProperty would then invoke it with no arguments.
            Method getMethod = (Method) getGetterMethods().get(propertyName);
            if ( getMethod == null ) {
                String getMethodName =  "get" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
                getMethod = getClass().getMethod(getMethodName, new Class[] {Integer.TYPE});
                getGetterMethods().put(propertyName, getMethod);
            }

            return (CodeString) getMethod.invoke(this, new Object[] {new Integer(index)});

        } catch (Exception e) {
            throw new IllegalArgumentException("While accessing method [" + propertyName + "]: " + StringUtils.getStackTrace(e));
        }        
    }

    public void setIndexedProperty(String propertyName, int index, CodeString value)
    {
        // A deleted bean rejects indexed writes before any method lookup.
        switch (beanState) {
            case 3:
                throw new IllegalArgumentException("Tried to change a deleted DataBean");
            default: break;
        }
        try {
            Method setMethod = (Method) getSetterMethods().get(propertyName);
            if ( setMethod == null ) {
                String setMethodName = "set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
                // The CodeString class is resolved by name once into the static field and reused;
                // the setter must take exactly (int, CodeString).
                setMethod = getClass().getMethod(setMethodName, new Class[] {Integer.TYPE, codeStringClass == null ? ( codeStringClass = classForName("com.solbevex.core.util.CodeString")) : codeStringClass});
                getSetterMethods().put(propertyName, setMethod);
            }
            setMethod.invoke(this, new Object[] {new Integer(index), value});
        } catch (Exception e) {
            throw new IllegalArgumentException("While accessing method [" + propertyName + "]: " + StringUtils.getStackTrace(e));
        }
    }

    public Integer getKey()
    {
        // The id property's value must be an Integer or the cast throws.
        return (Integer) getProperty(getDescriptor().getIdProperty());
    }
    public Object getUserKey()
    {
        // Returns the id property's value when the descriptor never set a separate user id
        // property before setIdProperty ran.
        return getProperty(getDescriptor().getUserIdProperty());
    }

    /**
     * Returns a useful string representation of this bean, for debugging purposes.
     */
    public java.lang.String toString()
    {
        // Prints the class name, the state name, each scalar property via getProperty, then each
        // indexed slot from 0 to size minus 1; CodeString values print as (code, meaning).
        StringBuffer sb = new StringBuffer(100);
        sb.append(getClass().getName() + "\n");
        sb.append("  state = ");
        switch (beanState) {
            case 0:
                sb.append("New");
                break;
            case 1:
                sb.append("Clean");
                break;
            case 2:
                sb.append("Dirty");
                break;
            case 3:
                sb.append("Deleted");
                break;
            case 4:
                sb.append("Partial");
                break;
            case 5:
                sb.append("Transient");
                break;
            default: 
                sb.append("*INVALID*");
                break;
        }
        sb.append("\n");
        Iterator it = getDescriptor().iterateScalarProperties();
        while ( it.hasNext() ) {
            DataBeanProperty p = (DataBeanProperty) it.next();
            String name = p.getName();
            Object obj = getProperty(name);
            if ( obj instanceof CodeString ) {
                CodeString cs = (CodeString) obj;
                sb.append("  " + name + " = " + "(" + cs.getCode() + ", " + cs.getMeaning() + ")\n");
            } else {
            sb.append("  " + name + " = " + obj + "\n");
            }
        }
        it = getDescriptor().iterateIndexedProperties();
        while ( it.hasNext() ) {
            IndexedProperty prop = (IndexedProperty) it.next();
            String name = prop.getName();
            for ( int k = 0; k < prop.getSize(); k++ ) {
                CodeString cs = getIndexedProperty(name, k);
                if ( cs != null ) {
                    sb.append("  " + name + "[" + k + "] = " + "(" + cs.getCode() + ", " + cs.getMeaning() + ")\n");
                } else {
                    sb.append("  " + name + "[" + k + "] = null\n");
                }
            }
        }
        sb.append("\n");

        return sb.toString();
    }

    public Object deepClone()
    {
        try {
            // Object.clone copies fields shallowly, state and tracking flag included, so the copy
            // keeps the original's lifecycle state.
            DataBean newBean = (DataBean) super.clone();            
            newBean.deepCloneInternal();
            return newBean;
        }
        catch ( CloneNotSupportedException e ) {
            return null;
        }
    }

        /**
         * Reads in this bean from the stream.
         */
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
        {
            // Reads in the exact order writeExternal writes: the state int, then the tracking
            // boolean.
            beanState           = in.readInt();
            trackPropertyChange = in.readBoolean();
        }

        /**
         * Externalizes this bean.
         */
        public void writeExternal(ObjectOutput out) throws IOException
        {
            out.writeInt(beanState);
            out.writeBoolean(trackPropertyChange);
        }

        /**
         * Merges data from a partial with the current data. 
         */
        public void mergeWithPartial(DataBean partial, Set propertyNames)
        {
	  // Copies each named property from partial via its getter into this bean's setter, in the
	  // set's iteration order; an unknown name stops the loop with IllegalArgumentException,
	  // leaving properties copied so far in place.
	  Iterator iter = propertyNames.iterator();
          while (iter.hasNext())
	  {
	    String p = (String)iter.next();
	    Object val = partial.getProperty(p);
	    setProperty(p,val);
	  }
	}

        /**
         * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error that passes
         * unwrapped through the catch (Exception) in setIndexedProperty.
         */
        static Class classForName(String clz) {
          try {
              return Class.forName(clz);
          } catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
          }
        } 

}
