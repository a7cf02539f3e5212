/*
 * Holds a package row of nine COL_INFO columns plus workflow step statuses keyed by unique step
 * ID. Statuses arrive through addStatus or setStatuses and are read back by getStatusCapsuleAt,
 * getDetailValueAt and getKey. The row reports exactly one detail row, so any other row index is
 * rejected. setEnabledFlag writes the flag to this row and then to each entry in the inherited
 * children list, and setPkgLinesStatusHash accumulates a two-level hash that maps each row to its
 * steps.
 */
package com.solbevex.rm.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;

public class PackageCapsule extends DistPkgRowCapsule {

    public PackageCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public PackageCapsule(Integer pkgID) {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setKey(pkgID);
    }

    public PackageCapsule(ResultSet rs, int[] fieldMap) throws SQLException {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, true, fieldMap);
    }

    /**
     * Slots 7 and 8 match the last two COL_INFO entries; KEY through LAST_UPDATED_BY occupy slots
     * 0 to 6.
     */
    public static final int ENTITY_LAST_UPDATE_DATE = 7;

    public static final int ENABLED_FLAG = 8;

    /**
     * Starts empty, and addStatus here does not record steps in it, unlike PackageLineCapsule.
     */
    protected Hashtable					loadedDetailSteps	= new Hashtable();
    protected Hashtable					statuses			= new Hashtable();

    public static ColumnInfo[] COL_INFO =
    {
    	new ColumnInfo("KEY",                  Types.INTEGER),//NOTRANS
		new ColumnInfo("NAME",                 Types.VARCHAR),//NOTRANS
		new ColumnInfo("DESCRIPTION",          Types.VARCHAR),//NOTRANS
		new ColumnInfo("CREATION_DATE",        Types.TIMESTAMP),//NOTRANS
        new ColumnInfo("CREATED_BY",           Types.INTEGER),//NOTRANS
        new ColumnInfo("LAST_UPDATE_DATE",  Types.TIMESTAMP),//NOTRANS
        new ColumnInfo("LAST_UPDATED_BY",       Types.INTEGER),//NOTRANS
        new ColumnInfo("ENTITY_LAST_UPDATE_DATE",  Types.TIMESTAMP),//NOTRANS
        new ColumnInfo("ENABLED_FLAG",  Types.VARCHAR)//NOTRANS
    };

    /**
     * Null until setPkgLinesStatusHash receives a non-empty hash; it maps a row key to a Hashtable
     * of step ID to value.
     */
    protected Hashtable					pkgLinesStatusHash = null;

    public InstanceStepStatusCapsule getStatusCapsuleAt(String uniqueStepID, int row) {
        // Only row 0 is accepted, matching countDetailRows returning 1.
        if(row != 0){
			throw new IllegalArgumentException("ERROR: Package has more than one detail row!");//NOTRANS
		}
        return (InstanceStepStatusCapsule)statuses.get(uniqueStepID);
    }

    public int getChildCount(){
        // A null children list counts as 1, but an empty non-null list gives 0.
        return children == null ? 1 : children.size();
    }

    public Object getDetailValueAt( String uniqueStepID, int row ) {
		InstanceStepStatusCapsule cap = getStatusCapsuleAt(uniqueStepID, row);
		return (cap == null) ? null : cap.getStatusToShow();
	}

    public Integer getKey(String uniqueStepID){
        InstanceStepStatusCapsule statusCap = getStatusCapsuleAt(uniqueStepID, 0);
		if( statusCap == null )return null;
        // Gives the status capsule's top instance source set ID, whereas PackageLineCapsule.getKey
        // gives the source ID.
        return statusCap.getTopInstanceSourceSetID();
    }

    public void addStatus(String uniqueStepID, InstanceStepStatusCapsule statusCap) {
        // Hashtable rejects null keys and values with NullPointerException, so both arguments must
        // be non-null.
        statuses.put(uniqueStepID, statusCap);
    }

    public Hashtable getLoadedDetailSteps(){
        return loadedDetailSteps;
    }

    public boolean isExpanded(){
        return false;
    }

    public int countDetailRows(){
        return 1;
    }

    public Hashtable getLoadedRunGroupSummaryDetailSteps(){
        return null;
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public Hashtable getPkgLinesStatusHash(){
        return pkgLinesStatusHash;
    }

    /**
     * The first non-empty hash is adopted as-is; later ones are merged into it, step by step
     * within each row. A row key that is absent from the stored hash is added to it as a new row.
     */
    public void setPkgLinesStatusHash(Hashtable statusHash){
        Hashtable uniqueStepIDHash;
        Hashtable inUniqueStepIDHash;
        Object key, key1;
        Enumeration e, e1;
        // The first hash is kept by reference, so later merges also change the caller's object.
        // For example, stored {r1:{s1:A}} plus incoming {r1:{s1:B,s2:C}, r2:{s1:D}} gives
        // {r1:{s1:B,s2:C}, r2:{s1:D}}, with the incoming value winning for s1.
        if(pkgLinesStatusHash == null && statusHash != null && statusHash.size() > 0){
            pkgLinesStatusHash = statusHash;
        } else if (statusHash == null || statusHash.size() == 0){
            //nothing to merge
        } else {
            e = statusHash.keys();
            while(e.hasMoreElements()){
                //for each row
                key = e.nextElement();
                uniqueStepIDHash = (Hashtable)pkgLinesStatusHash.get(key);
                if(uniqueStepIDHash == null){
                    uniqueStepIDHash = new Hashtable();
                    pkgLinesStatusHash.put(key, uniqueStepIDHash);
                }
                // Each incoming row value must be a non-null Hashtable, or the cast or the keys()
                // call fails.
                inUniqueStepIDHash = (Hashtable)statusHash.get(key);
                e1 = inUniqueStepIDHash.keys();
                while(e1.hasMoreElements()){
                    //for each step column
                    key1 = e1.nextElement();
                    uniqueStepIDHash.put(key1, inUniqueStepIDHash.get(key1));
                }
            }
        }
    }

    public Hashtable getStatuses(){
        return statuses;
    }

    /**
     * The field starts as an empty Hashtable, so unless it has been set to null, this copies each
     * entry in and overwrites entries with the same step ID. On that path hash must be non-null.
     */
    public void setStatuses(Hashtable hash){
		Enumeration e;
		Object key;
		if(statuses == null){
            statuses = hash;
        } else {
            e = hash.keys();
            while(e.hasMoreElements()){
                key = e.nextElement();
                statuses.put(key, hash.get(key));
            }
        }
    }

    public void setEnabledFlag(boolean _enabled) {
        setFieldAt(ENABLED_FLAG, _enabled ? "Y" : "N");//NOTRANS

        // The row's own flag is set first, then each child's; children must hold DistPkgRowCapsule
        // objects.
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                ((DistPkgRowCapsule)children.get(i)).setEnabledFlag(_enabled);
            }
        }
    }

    public boolean getEnabledFlag() {
        // ENABLED_FLAG must be non-null, and only "Y" gives true.
        return getFieldAt(ENABLED_FLAG).equals("Y");//NOTRANS
    }

}
