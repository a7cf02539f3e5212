/*
 * Models one exported entity instance, identified by entity id and primary key, together with its
 * row data, its links to related instances and the import decision made for it. Row sets live in a
 * name-keyed table: setTopRowSet registers the main set and addChildRowSet merges child sets into
 * it. Parents and children are keyed by the getHashKey string, and adding a child also records
 * this object as that child's parent. Row sets, relations, destination match and import action are
 * transient, so only the identity and descriptive fields survive serialization. The should*
 * queries need an import action to be set first.
 */
package com.solbevex.mig.capsule;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class SolbevexObject implements Serializable {

    // CONSTANTS
    // ==================================================================================

    protected final static String DELIMITER = "#@#";

    /**
     * Values for importAction; the should* methods compare against them with equals, so any other
     * string matches none of them.
     */
    public final static String IMPORT_ACTION_CREATE = "CREATE";
    public final static String IMPORT_ACTION_REPLACE = "REPLACE";
    public final static String IMPORT_ACTION_REPLACE_LOOKUPS = "REPLACE_LOOKUPS";
    public final static String IMPORT_ACTION_SKIP = "SKIP";

    // ATTRIBUTES
    // ==================================================================================

    protected int entityId;
    protected String entityName;
    protected int primaryKey;
    protected String name;
    protected String description;
    protected Date lastUpdateDate;
    protected boolean enabled;
    protected boolean reference;

    protected boolean complete;

    /**
     * Transient: after deserialization these fields hold null or false, which is why the row set
     * and relation methods create or null-check their tables.
     */
    protected transient SolbevexObject existingDestinationObject;
    protected transient String importAction;
    protected transient boolean overrideToDelete;


    protected transient TopRowSet topRowSet;
    protected transient Hashtable rowSets;
    protected transient Hashtable children;
    protected transient Hashtable parents;

    // CONSTRUCTORS
    // ===============================================================================================

    public SolbevexObject(int _entityId, String _entityName, int _primaryKey, String _name, String _description, Date _lastUpdateDate,
                         boolean _enabled, boolean _reference) {
        entityId = _entityId;
        entityName = _entityName;
        primaryKey = _primaryKey;
        name = _name;
        description = _description;
        lastUpdateDate = _lastUpdateDate;
        enabled = _enabled;
        reference = _reference;

        // Should only be raised to true when it is made sure that all the relations of this object has been scanned for children
        complete = false;
        // overrideToDelete lets shouldDeleteExisting return true even when the action is not
        // REPLACE.
        overrideToDelete = false;
    }

    // METHODS
    // ==============================================================================================

    public String toString() {
        StringBuffer info = new StringBuffer();

        info.append("entityName                  = " + getEntityName() + "\n");
        info.append("entityId                    = " + getEntityId() + "\n");
        info.append("primaryKey                  = " + getPrimaryKey() + "\n");
        info.append("name                        = " + getName() + "\n");
        info.append("description                 = " + getDescription() + "\n");
        info.append("lastUpdateDate              = " + getLastUpdateDate() + "\n");
        info.append("isEnabled                   = " + isEnabled() + "\n");
        info.append("isReference                 = " + isReference() + "\n");
        info.append("existsInDestinationInstance = " + existsInDestinationInstance() + "\n");
        info.append("importAction                = " + getImportAction() + "\n");
        info.append("overrideToDelete            = " + overrideToDelete + "\n");
        // Guarded because shouldDeleteExisting calls equals on the import action and would throw
        // NullPointerException while it is null.
        if (getImportAction() != null) {
            info.append("shouldDelete                = " + shouldDeleteExisting() + "\n");
        }
        return info.toString();
    }

    public int getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public int getPrimaryKey() {
        return primaryKey;
    }

    public void setName(String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setReference(boolean _reference) {
        reference = _reference;
    }

    public boolean isReference() {
        return reference;
    }

    /**
     * When set to complete, the solbevexObject should vouch for the completeness of both the rowSets and the relationships.
     */

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }

    // Queries and manipulation on RowSets
    // =================================================================================================

    public void setTopRowSet(TopRowSet rowSet) {
        topRowSet = rowSet;
        // Created on first use, since the table is transient and absent until a row set is added.
        if (rowSets == null) {
            rowSets = new Hashtable();
        }
        // The top set is also stored by name so getRowSet finds it; an existing set with that name
        // is replaced, not merged.
        rowSets.put(rowSet.getName(), rowSet); // todo: will this overwrite ? Violating keys problem?
    }

    public TopRowSet getTopRowSet() {
        return topRowSet;
    }

    public Row getTopFirstRow() {
        if (topRowSet == null) {
            return null;
        }
        // Null when no top set exists; otherwise the row that the set's Hashtable enumerates
        // first.
        return topRowSet.getFirstRow();
    }

    public void addChildRowSet(ChildRowSet rowSet) {
        if (rowSets == null) {
            rowSets = new Hashtable();
        }
        // A child set whose name is already present is merged through RowSet.add: its rows are
        // copied in, same keys overwrite, and the passed set object itself is not stored.
        if (getRowSet(rowSet.getName()) != null) {
            getRowSet(rowSet.getName()).add(rowSet);
        } else {
            rowSets.put(rowSet.getName(), rowSet);
        }
    }

    public RowSet getRowSet(String name) {
        if (rowSets == null) {
            return null;
        }
        return (RowSet) rowSets.get(name);
    }

    public Enumeration rowSets() {
        // Unlike parents and children, this returns null rather than an empty enumeration before
        // any row set exists, so callers must check for null.
        if (rowSets == null) {
            return null;
        }
        return rowSets.elements();
    }


    // Queries and manipulation on relationships
    // =================================================================================================

    public void addParentSolbevexObject(SolbevexObject solbevexObject) {
        if (parents == null) {
            parents = new Hashtable();
        }
        // Keyed by hash key, so adding the same parent twice keeps a single entry.
        parents.put(solbevexObject.getHashKey(), solbevexObject);
    }

    public void addChildSolbevexObject(SolbevexObject solbevexObject) {
        if (children == null) {
            children = new Hashtable();
        }
        children.put(solbevexObject.getHashKey(), solbevexObject);
        // Records the reverse link so the child's parents include this object; both sides stay
        // consistent only when links are made through this method.
        solbevexObject.addParentSolbevexObject(this);
    }

    public void addChildSolbevexObjects(List solbevexObjects) {
        // Each element must be an instance of this class, or the cast throws ClassCastException; a
        // null list throws NullPointerException.
        int length = solbevexObjects.size();
        for (int i = 0; i < length; i++) {
            SolbevexObject ko = (SolbevexObject) solbevexObjects.get(i);
            addChildSolbevexObject(ko);
        }
    }

    /**
     * The key must be built with getHashKey(entityId, primaryKey); returns null when no child has
     * that key.
     */
    public SolbevexObject getChildSolbevexObject(String key) {
        if (children == null) {
            return null;
        }
        return (SolbevexObject) children.get(key);
    }

    public Enumeration parents() {
        if (parents == null) {
            // An empty enumeration instead of null, so callers can loop without a check.
            return new Hashtable(0).elements();
        }
        return parents.elements();
    }

    public Enumeration children() {
        if (children == null) {
            return new Hashtable(0).elements();
        }
        return children.elements();
    }

    // Methods relating to the existence of an equal object in the destination instance
    // -------------------------------------------------------------------------------------------------

    public String getHashKey() {
        return getHashKey(entityId, primaryKey);
    }

    public static String getHashKey(int entityId, int primaryKey) {
        // The delimiter keeps keys distinct: entity 12 with key 345 gives "12#@#345", unlike
        // entity 123 with key 45, "123#@#45"; a negative id keeps its sign, as in "-1#@#5".
        return Integer.toString(entityId) + DELIMITER + Integer.toString(primaryKey);
    }

    public boolean existsInDestinationInstance() {
        // Derived only from whether a destination match was set; no separate flag is kept.
        return (existingDestinationObject != null);
    }

    public SolbevexObject getExistingDestinationObject() {
        return existingDestinationObject;
    }

    public void setExistingDestinationObject(SolbevexObject _existingDestinationObject) {
        existingDestinationObject = _existingDestinationObject;
    }

    public String getImportAction() {
        return importAction;
    }

    public void setImportAction(String _importAction) {
        importAction = _importAction;
    }

    public void setOverrideDeletion(boolean _overrideToDelete) {
        overrideToDelete = _overrideToDelete;
    }

    public boolean shouldDeleteExisting() {
        // True for REPLACE or when overrideToDelete is set: CREATE with the override gives true,
        // REPLACE_LOOKUPS without it gives false. Throws NullPointerException if no action is set.
        return (getImportAction().equals(IMPORT_ACTION_REPLACE) || overrideToDelete);
    }

    public boolean shouldReplace() {
        return getImportAction().equals(IMPORT_ACTION_REPLACE);
    }

    public boolean shouldDeleteLookups() {
        // Only REPLACE_LOOKUPS matches; REPLACE alone does not make this true.
        return getImportAction().equals(IMPORT_ACTION_REPLACE_LOOKUPS);
    }

    public boolean shouldSkip() {
        return getImportAction().equals(IMPORT_ACTION_SKIP);
    }

    public boolean shouldCreate() {
        return getImportAction().equals(IMPORT_ACTION_CREATE);
    }


    public void print() {
        System.out.println(this.toString());
    }
}
