/*
 * Declares access to a parent entity's data map, fields by column ID or name, capsule and data
 * validatables.
 */
package com.solbevex.core.entity;

import com.solbevex.core.capsule.BaseCapsule;

public interface ParentEntitySpecifier {
    public DataMap getParentEntityDataMap();

    public Object getParentEntityField(int colId);

    public Object getParentEntityField(String colName);

    public BaseCapsule getCapsule();

    public DataValidatable[] getDataValidatables();
}
