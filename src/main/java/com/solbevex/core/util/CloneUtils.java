package com.solbevex.core.util;

import com.solbevex.core.packet.SearchFieldPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Provides methods for copying collections.
 * Static methods are provided for copying Lists and Collections.
 * To copy Lists and Collections of objects that must be deep-cloned,
 * each object should implement the DeepCloneable interface.
 */
public class CloneUtils {

    /**
     * Returns a deep copy of the list.
     * DeepCloneable elements are deep-cloned and nested lists are copied recursively.
     */
    public static List deepClone(List list) {
        if (list instanceof ArrayList) {
            // The ArrayList clone is shallow; elements are replaced in place, and elements of
            // other types stay shared.
            List copy = (List) ((ArrayList) list).clone();
            ListIterator i = copy.listIterator();
            while (i.hasNext()) {
                Object obj = i.next();
                if (obj instanceof DeepCloneable) {
                    Object copiedObject = ((DeepCloneable) obj).deepClone();
                    i.set(copiedObject);
                } else if (obj instanceof List) {
                    i.set(deepClone((List) obj));
                }
            }
            return copy;
        } else if (list instanceof Vector) {
            Vector copy = (Vector) ((Vector) list).clone();
            for (int i = 0; i < copy.size(); i++) {
                Object obj = copy.elementAt(i);
                if (obj instanceof DeepCloneable) {
                    Object copiedObject = ((DeepCloneable) obj).deepClone();
                    copy.setElementAt(copiedObject, i);
                } else if (obj instanceof List) {
                    copy.setElementAt(deepClone((List) obj), i);
                }
            }
            return copy;
        } else if (list == null) {
            return null;
        } else {
            // Only ArrayList and Vector are handled; any other List type is rejected.
            throw new IllegalArgumentException("Can't clone list of type " + list.getClass().getName());
        }
    }

	 /**
	  * The input table must hold only SearchFieldPacket values, and must not be null.
	  */
	 public static Hashtable deepCloneTokenHash(Hashtable inTable) {
		Hashtable returnTable = new Hashtable();
		SearchFieldPacket temporaryPacket = null;

		for (Iterator i = inTable.values().iterator(); i.hasNext(); ) {
			temporaryPacket = (SearchFieldPacket) ((SearchFieldPacket) i.next()).clone();
			// Entries are keyed by each packet's token, not by the original key, so packets that
			// share a token collapse into one.
			returnTable.put(temporaryPacket.getToken(), temporaryPacket);
		}

		return returnTable;
	 }


    /**
     * Returns a deep copy of the collection.
     * DeepCloneable elements are deep-cloned and nested collections are copied recursively.
     */
    public static Collection deepClone(Collection c) {
        if (c instanceof List) {
            return deepClone((List) c);
        } else if (c instanceof HashSet) {
            Set copy = (Set) ((HashSet) c).clone();
            Iterator i = c.iterator();
            while (i.hasNext()) {
                Object obj = i.next();
                if (obj instanceof DeepCloneable) {
                    Object copiedObject = ((DeepCloneable) obj).deepClone();
                    // The original set is iterated while each original in the copy is replaced
                    // by its clone.
                    copy.remove(obj);
                    copy.add(copiedObject);
                } else if (obj instanceof Collection) {
                    copy.remove(obj);
                    copy.add(deepClone((Collection) obj));
                }
            }
            return copy;
        } else if (c instanceof TreeSet) {
            // The clone keeps the original comparator, so copies must be comparable with it.
            Set copy = (Set) ((TreeSet) c).clone();
            Iterator i = c.iterator();
            while (i.hasNext()) {
                Object obj = i.next();
                if (obj instanceof DeepCloneable) {
                    Object copiedObject = ((DeepCloneable) obj).deepClone();
                    copy.remove(obj);
                    copy.add(copiedObject);
                } else if (obj instanceof Collection) {
                    copy.remove(obj);
                    copy.add(deepClone((Collection) obj));
                }
            }
            return copy;
        } else if (c == null) {
            return null;
        } else {
            throw new IllegalArgumentException("Can't clone collection of type " + c.getClass().getName());
        }
    }

}
