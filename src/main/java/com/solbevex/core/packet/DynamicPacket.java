package com.solbevex.core.packet;

import java.util.Enumeration;
import java.util.Hashtable;

/** DynamicPacket can hold an arbitrary number of  objects.  Access to these
 *  objects is done using integers as keys, or strings for the extra objects.
 *  The objects are added to the packet as needed.  If no objects have been
 *  added then this packet will contain a hashtable with no elements inside of it.
 */
public class DynamicPacket extends BasePacket implements Cloneable {

    /**
     * Keyed by Integer entity id. A Hashtable rejects null keys and null values, so put throws on
     * either.
     */
    protected Hashtable objects;
    /**
     * Keyed by String, kept apart from the integer-keyed objects.
     */
    protected Hashtable extraObjects;

    /**
     * Uses the given table as-is, so later changes by the caller show up in this packet.
     */
    public DynamicPacket(Hashtable objs) {
        objects = objs;
        extraObjects = new Hashtable();
    }

    public DynamicPacket() {
        objects = new Hashtable();
        extraObjects = new Hashtable();
    }

    /**
     * retrieves the object with the associated primary key
     */
    public Object getObject(int entityID) {
        // Boxes the int so the lookup matches keys stored by either setObject overload.
        return objects.get(new Integer(entityID));
    }

    /**
     * retrieves the object with the associated primary key
     */
    public Object getObject(Integer entityID) {
        return objects.get(entityID);
    }

    /**
     * retrieves the object with the associated String identifier
     */
    public Object getObject(String id) {
        return extraObjects.get(id);
    }

    /**
     * adds the object to this DynamicPacket.  Returns whatever
     * was previously associated with this entityID (null by default)
     */
    public Object setObject(int entityID, Object obj) {
        return objects.put(new Integer(entityID), obj);
    }

    /**
     * adds the object to this DynamicPacket.  Returns whatever
     * was previously associated with this entityID(null by default)
     */
    public Object setObject(Integer entityID, Object obj) {
        return objects.put(entityID, obj);
    }

    /**
     * adds the object to this DynamicPacket.  Returns whatever
     * was previously associated with this id (null by default)
     */
    public Object setObject(String id, Object obj) {
        return extraObjects.put(id, obj);
    }

    /**
     * Use with caution.  Doesn't copy the
     * Hashtable(!)
     */
    public void setExtraObjects(Hashtable extraObjs) {
        extraObjects = extraObjs;
    }

    /**
     * this get all the IDs that actually identify objects in the packet. Only IDs are returned
     * if the object value is non-null.
     */
    public Enumeration getEntityIDs() {
        // Hashtable never holds null values, so every key returned maps to an object.
        return objects.keys();
    }


    /**
     * remove the entity object associated with the entityID
     */
    public void remove(Integer entityID) {
        objects.remove(entityID);
    }

    /**
     * make a shallow copy: the hashtables are copied,
     * the objects in them are shared with the new packet.
     */
    public synchronized Object clone() {
        // The clone's tables are independent, but the objects in them are shared; changing an
        // object shows up in both packets.
        DynamicPacket newDP = new DynamicPacket((Hashtable) objects.clone());

        newDP.setExtraObjects((Hashtable) extraObjects.clone());

        return newDP;
    }

}
