/*
 * Wraps a list of field filter capsules, which is stored and returned as the same list object.
 */
package com.solbevex.core.packet;

import java.util.List;

public class FieldFilterPacket extends BasePacket {
    protected List fieldFilterCapsules;

    public FieldFilterPacket(List fieldFilterCapsules) {
        this.fieldFilterCapsules = fieldFilterCapsules;
    }

    public List getFieldFilterCapsules() {
        return fieldFilterCapsules;
    }

    public void setFieldFilterCapsules(List fieldFilterCapsules) {
        this.fieldFilterCapsules = fieldFilterCapsules;
    }

}
