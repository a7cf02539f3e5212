/*
 * Holds a package-line row of eight COL_INFO columns, lacking the entity update date that
 * PackageCapsule has, plus step statuses keyed by unique step ID. addStatus stores a status and
 * marks its step in loadedDetailSteps. The getters read statuses for detail row 0, the only row
 * reported. Unlike PackageCapsule, setEnabledFlag changes only this row.
 */
package com.solbevex.rm.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.wf.capsule.InstanceStepStatusCapsule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

public class PackageLineCapsule extends DistPkgRowCapsule {

    public PackageLineCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public PackageLineCapsule(ResultSet rs, int[] fieldMap) throws SQLException {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, true, fieldMap);
    }

    /**
     * The value is 7, one below PackageCapsule's ENABLED_FLAG, because this COL_INFO has no
     * ENTITY_LAST_UPDATE_DATE entry.
     */
    public static final int ENABLED_FLAG = 7;

    protected Hashtable					loadedDetailSteps	= new Hashtable();
    protected Hashtable					statuses			= new Hashtable();

    public static ColumnInfo[]	COL_INFO =
	{
		new ColumnInfo("KEY",                  Types.INTEGER),//NOTRANS
		new ColumnInfo("NAME",                 Types.VARCHAR),//NOTRANS
		new ColumnInfo("DESCRIPTION",          Types.VARCHAR),//NOTRANS
		new ColumnInfo("CREATION_DATE",        Types.TIMESTAMP),//NOTRANS
        new ColumnInfo("CREATED_BY",           Types.INTEGER),//NOTRANS
        new ColumnInfo("LAST_UPDATE_DATE",  Types.TIMESTAMP),//NOTRANS
        new ColumnInfo("LAST_UPDATED_BY",       Types.INTEGER),//NOTRANS
        new ColumnInfo("ENABLED_FLAG",  Types.VARCHAR)//NOTRANS
	};

    public InstanceStepStatusCapsule getStatusCapsuleAt(String uniqueStepID, int row) {
        // Any row other than 0 throws, since countDetailRows reports a single row.
        if(row != 0){
			throw new IllegalArgumentException("ERROR: Package Line has more than one detail row!");//NOTRANS
		}
        return (InstanceStepStatusCapsule)statuses.get(uniqueStepID);
    }

    public Object getDetailValueAt( String uniqueStepID, int row ) {
		InstanceStepStatusCapsule cap = getStatusCapsuleAt(uniqueStepID, row);
		return (cap == null) ? null : cap.getStatusToShow();
	}

    public Integer getKey(String uniqueStepID){
        InstanceStepStatusCapsule statusCap = getStatusCapsuleAt(uniqueStepID, 0);
		if( statusCap == null )return null;
        // The line's key is the source ID, while getInstancePackageID below gives the source set
        // ID for the same step.
        return statusCap.getTopInstanceSourceID();
    }

    public Integer getInstancePackageID(String uniqueStepID){
        InstanceStepStatusCapsule statusCap = getStatusCapsuleAt(uniqueStepID, 0);
		if( statusCap == null )return null;
        return statusCap.getTopInstanceSourceSetID();
    }

    public void addStatus(String uniqueStepID, InstanceStepStatusCapsule statusCap) {
        // A null status is ignored and leaves both maps unchanged. Otherwise both maps are updated
        // together, so loadedDetailSteps marks each step that is given a status here.
        if(statusCap != null){
            statuses.put(uniqueStepID, statusCap);
            loadedDetailSteps.put(uniqueStepID, Boolean.TRUE);
        }
    }

    public Hashtable getStatuses(){
        return statuses;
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

    public void setEnabledFlag(boolean _enabled) {
        setFieldAt(ENABLED_FLAG, _enabled ? "Y" : "N");//NOTRANS
    }

    public boolean getEnabledFlag() {
        // ENABLED_FLAG must be non-null because equals is called on it; only "Y" gives true.
        return getFieldAt(ENABLED_FLAG).equals("Y");//NOTRANS
    }

}
