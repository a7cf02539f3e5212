package com.solbevex.dlv.packet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.dlv.capsule.ObjectTypeCapsule;

/**
 * Bundles what one object-type save needs: the type capsule, its fields and its command capsules,
 * with ownership capsules set separately.
 */
public class ObjectTypeSavePacket extends BasePacket {

    ObjectTypeCapsule otc;

    BizBeanCollection fields;

    TablePacket commandsCapsules;

    /**
     * Stays null unless setOwnershipCapsules is called, since the constructor does not take it.
     */
    protected Object ownershipCapsules = null;

    /**
     * Constructor for ObjectTypeSavePacket.
     * @param otc
     * @param fields
     * @param commandsCapsules
     */
    public ObjectTypeSavePacket(ObjectTypeCapsule otc, BizBeanCollection fields, TablePacket commandsCapsules) {

        // All three arguments are stored as given, with no null checks.
        this.otc = otc;
        this.commandsCapsules = commandsCapsules;
        this.fields = fields;

    }

    /**
     * Method getObjectTypeCapsule.
     * @return ObjectTypeCapsule
     */
    public ObjectTypeCapsule getObjectTypeCapsule() {
        return otc;
    }
    
    /**
     * Returns the Fields
     * @return BizBeanCollection
     */
    public BizBeanCollection getFields(){
       return fields;
    }

    /**
     * Method getCommandsCapsules.
     * @return TablePacket
     */
    public TablePacket getCommandsCapsules() {
        return commandsCapsules;
    }

    /**
     * Sets the ownershipCapsules.
     * @param ownershipCapsules The ownershipCapsules to set
     */
    public void setOwnershipCapsules(Object ownershipCapsules) {
        this.ownershipCapsules = ownershipCapsules;
    }

    /**
     * Returns the ownershipCapsules.
     * @return Object
     */
    public Object getOwnershipCapsules() {
        return ownershipCapsules;
    }

}
