/*
 * Unordered set of non-null objects kept in a Hashtable that maps each element to itself, so
 * adding a duplicate replaces the entry and leaves the size unchanged. merge, difference and
 * intersect build a new set and leave both operands untouched. equals compares sizes and then both
 * differences.
 */
package com.solbevex.core.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The KSet class provides a simple set implementation.  The interface
 * is derived from java.util.Hashtable.  Iterating over the set uses the
 * elements() method. KSet does not support null elements.
 *
 *
 */
public class KSet
    implements Cloneable, Serializable
{

    protected Hashtable ht;

    // Held around every two-table operation so the table locks are never taken in opposite order.
    private static final Object PAIR_LOCK = new Object();

    public KSet()
    {
        this(50);
    }

    public KSet(int size)
    {
        ht = new Hashtable(size);
    }

    protected KSet(Hashtable ht)
    {
        this.ht = ht;
    }

    /**
     * Hashtable rejects null keys, so put(null) throws NullPointerException, and contains(null)
     * does the same through get.
     */
    public void put(Object obj)
    {
        ht.put(obj, obj);
    }

    public void remove(Object obj)
    {
        if(obj != null)
        {
            ht.remove(obj);
        }
    }

    /**
     * Swaps in a fresh 50-slot table instead of emptying the current one, so an enumeration
     * obtained earlier keeps reading the old entries.
     */
    public void clear()
    {
        ht = new Hashtable(50);
    }

    public boolean contains(Object obj)
    {
        return ht.get(obj) != null;
    }

    public Enumeration elements()
    {
        return ht.keys();
    }

    public int size()
    {
        return ht.size();
    }

    public Object clone()
    {
        return new KSet((Hashtable)ht.clone());
    }

    /**
     * Locks this set then the other, inside a shared lock, so two threads merging a and b in
     * opposite order never each hold one table lock.
     */
    public KSet merge(KSet otherSet)
    {
        KSet newSet;
        synchronized(PAIR_LOCK)
        {
        synchronized(ht)
        {
            synchronized(otherSet.ht)
            {
                // Starts from a copy of this set and adds the other set's elements, so {1,2}
                // merged with {2,3} gives {1,2,3}.
                newSet = (KSet)clone();
                Enumeration otherItems = otherSet.elements();

                while(otherItems.hasMoreElements())
                {
                    newSet.put(otherItems.nextElement());
                }

            }
        }
        }
        return newSet;
    }

    public KSet difference(KSet otherSet)
    {
        KSet newSet;
        synchronized(PAIR_LOCK)
        {
        synchronized(ht)
        {
            synchronized(otherSet.ht)
            {
                // Removing the other set's elements from a copy turns {1,2} minus {2,3} into {1};
                // elements found only in the other set are ignored.
                newSet = (KSet)clone();
                Enumeration otherItems = otherSet.elements();

                while(otherItems.hasMoreElements())
                {
                    newSet.remove(otherItems.nextElement());
                }

            }
        }
        }
        return newSet;
    }

    public KSet intersect(KSet otherSet)
    {
        KSet newSet;
        synchronized(PAIR_LOCK)
        {
        synchronized(ht)
        {
            synchronized(otherSet.ht)
            {
                // Walks the other set and keeps the items also in this one, so {1,2} and {2,3}
                // give {2}.
                newSet = new KSet();
                Enumeration otherItems = otherSet.elements();

                while(otherItems.hasMoreElements())
                {
                    Object item = otherItems.nextElement();

                    if(this.contains(item))
                    {
                        newSet.put(item);
                    }
                }

            }
        }
        }
        return newSet;
    }

    public boolean equals(Object otherSet)
    {
        if(otherSet != null && this.getClass().isInstance(otherSet))
        {
            // Equal sizes plus an empty difference in each direction mean the same elements;
            // isInstance also admits subclasses of this object's class.
            if(ht.size() != ((KSet)otherSet).ht.size())
                return false;
            if(difference((KSet)otherSet).size() != 0 || ((KSet)otherSet).difference(this).size() != 0)
                return false;
            else
                return true;
        } else
        {
            return false;
        }
    }

    public String toDebugString()
    {
        // Gives the class name followed by the elements in table enumeration order, which need not
        // be insertion order, such as com.solbevex.core.util.KSet[1,2].
        StringBuffer buf = new StringBuffer((new StringBuffer(String.valueOf(String.valueOf(getClass().getName())))).append("[").toString());
        Enumeration iter = elements();
        for(boolean first = true; iter.hasMoreElements(); first = false)
        {
            if(!first)
                buf.append(",");

            buf.append(iter.nextElement());
        }

        buf.append("]");
        return buf.toString();
    }

    public static void main(String args[])
    {
        KSet s1 = new KSet();
        s1.put(new Integer(1));
        s1.put(new Integer(2));
        KSet s2 = new KSet();
        s2.put(new Integer(2));
        s2.put(new Integer(3));
        // The repeated put of 2 leaves s2 at size 2.
        s2.put(new Integer(2));
    }
}
