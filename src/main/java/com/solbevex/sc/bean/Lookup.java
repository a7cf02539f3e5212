/*
 * Adds lookup-specific behavior to BaseLookupBizBean: defaults for a new row, binding the row into
 * a 53-parameter callable statement, and folding the database reply back in after a save.
 * setDefaults supplies the rowid from the data bean descriptor's getFakeRowId along with the
 * starting flags. After the statement runs, applyReturnPacket finds this row's entry in the
 * returned packet under its current rowid, takes the rowid stored there and then calls afterSave.
 * incrementSeq and decrementSeq adjust the sequence while keeping it at 1 or more when
 * decrementing.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.CallableStatementInfo;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class Lookup extends BaseLookupBizBean
{

    public Lookup()
    {
    }

    public Lookup(LookupDataBean dataBean)
    {
        super(dataBean);
    }

    public void setDefaults()
    {
        // The rowid set here is the key applyReturnPacket later uses to find this row in the
        // returned packet.
        setRowid(LookupDataBeanDescriptor.ME.getFakeRowId());
        setUserMaintainableFlag(new Boolean(true));
        // Code, meaning and description start as empty strings, not null; a new row is
        // user-maintainable and enabled but not the default.
        setLookupCode("");
        setMeaning("");
        setDescription("");
        setDefaultFlag(new Boolean(false));
        setEnabledFlag(new Boolean(true));
    }

    /**
     * The returned packet maps rowids to nested packets. The nested packet for the current rowid
     * holds a "rowid" entry that replaces the current one when they differ. With no such entry,
     * only afterSave runs. A null "rowid" entry makes the equals call throw NullPointerException.
     */
    public void applyReturnPacket(DataPacket packet)
    {
    	if (packet.getObject(getRowid()) != null) {
    		DataPacket dp = (DataPacket)packet.getObject(getRowid());
    		String rowid = (String) dp.getObject("rowid");

    		if (!rowid.equals(getRowid())) {
    	        bean.setRowid(rowid);
    		}
    	}
    	bean.afterSave();
    }

    public Object deepClone()
    {
        // Wraps the data bean's own deepClone result in a new Lookup.
        return new Lookup((LookupDataBean)getDataBean().deepClone());
    }

    /**
     * Adds one to seq; a null seq makes intValue throw NullPointerException.
     */
    public void incrementSeq() {
        setSeq(new Integer(getSeq().intValue() + 1));
    }

    /**
     * Seq 1 throws IllegalStateException and stays unchanged, while seq 5 becomes 4.
     */
    public void decrementSeq() {
        if (getSeq().intValue() < 2) {
            throw new IllegalStateException("Lookup sequence is below 1");
        }
        setSeq(new Integer(getSeq().intValue() - 1));
    }

    /**
     * Binds values by position, so the order must match the statement being called. The order is
     * event, rowid, lookup type, lookup code, user id, seq, meaning, description, the three flags,
     * the user-data context id, twenty code and meaning pairs, and userDebug last at 53.
     */
    public void setCallableStatement(
        CallableStatementInfo csi,
        CallableStatement cs,
        String event,
        Integer uid,
        int userDebug)
        throws SQLException {
            // Populate with the necessary parameters
            csi.setString(cs, 1, event);
            csi.setString(cs, 2, getRowid());
            csi.setString(cs, 3, getLookupType());
            csi.setString(cs, 4, getLookupCode());
            csi.setInt(cs, 5, uid);
            csi.setInt(cs, 6, getSeq());
            csi.setString(cs, 7, getMeaning());
            csi.setString(cs, 8, getDescription());
            // Flags are unboxed, so each must be non-null here; setDefaults sets all three. Each
            // is sent as "Y" or "N".
            csi.setString(cs, 9, getDefaultFlag().booleanValue() ? "Y" : "N");
            csi.setString(cs, 10, getUserMaintainableFlag().booleanValue() ? "Y" : "N");
            csi.setString(cs, 11, getEnabledFlag().booleanValue() ? "Y" : "N");
            csi.setInt(cs, 12, getUserDataSetContextId());
            // A missing user-data entry sends null for both its code and its meaning. Entry n goes
            // to positions 13+2n and 14+2n, so entry 19 fills 51 and 52.
            csi.setString(cs, 13, getUserData(0) == null ? null : getUserData(0).getCodeAsString());
            csi.setString(cs, 14, getUserData(0) == null ? null : getUserData(0).getMeaning());
            csi.setString(cs, 15, getUserData(1) == null ? null : getUserData(1).getCodeAsString());
            csi.setString(cs, 16, getUserData(1) == null ? null : getUserData(1).getMeaning());
            csi.setString(cs, 17, getUserData(2) == null ? null : getUserData(2).getCodeAsString());
            csi.setString(cs, 18, getUserData(2) == null ? null : getUserData(2).getMeaning());
            csi.setString(cs, 19, getUserData(3) == null ? null : getUserData(3).getCodeAsString());
            csi.setString(cs, 20, getUserData(3) == null ? null : getUserData(3).getMeaning());
            csi.setString(cs, 21, getUserData(4) == null ? null : getUserData(4).getCodeAsString());
            csi.setString(cs, 22, getUserData(4) == null ? null : getUserData(4).getMeaning());
            csi.setString(cs, 23, getUserData(5) == null ? null : getUserData(5).getCodeAsString());
            csi.setString(cs, 24, getUserData(5) == null ? null : getUserData(5).getMeaning());
            csi.setString(cs, 25, getUserData(6) == null ? null : getUserData(6).getCodeAsString());
            csi.setString(cs, 26, getUserData(6) == null ? null : getUserData(6).getMeaning());
            csi.setString(cs, 27, getUserData(7) == null ? null : getUserData(7).getCodeAsString());
            csi.setString(cs, 28, getUserData(7) == null ? null : getUserData(7).getMeaning());
            csi.setString(cs, 29, getUserData(8) == null ? null : getUserData(8).getCodeAsString());
            csi.setString(cs, 30, getUserData(8) == null ? null : getUserData(8).getMeaning());
            csi.setString(cs, 31, getUserData(9) == null ? null : getUserData(9).getCodeAsString());
            csi.setString(cs, 32, getUserData(9) == null ? null : getUserData(9).getMeaning());
            csi.setString(cs, 33, getUserData(10) == null ? null : getUserData(10).getCodeAsString());
            csi.setString(cs, 34, getUserData(10) == null ? null : getUserData(10).getMeaning());
            csi.setString(cs, 35, getUserData(11) == null ? null : getUserData(11).getCodeAsString());
            csi.setString(cs, 36, getUserData(11) == null ? null : getUserData(11).getMeaning());
            csi.setString(cs, 37, getUserData(12) == null ? null : getUserData(12).getCodeAsString());
            csi.setString(cs, 38, getUserData(12) == null ? null : getUserData(12).getMeaning());
            csi.setString(cs, 39, getUserData(13) == null ? null : getUserData(13).getCodeAsString());
            csi.setString(cs, 40, getUserData(13) == null ? null : getUserData(13).getMeaning());
            csi.setString(cs, 41, getUserData(14) == null ? null : getUserData(14).getCodeAsString());
            csi.setString(cs, 42, getUserData(14) == null ? null : getUserData(14).getMeaning());
            csi.setString(cs, 43, getUserData(15) == null ? null : getUserData(15).getCodeAsString());
            csi.setString(cs, 44, getUserData(15) == null ? null : getUserData(15).getMeaning());
            csi.setString(cs, 45, getUserData(16) == null ? null : getUserData(16).getCodeAsString());
            csi.setString(cs, 46, getUserData(16) == null ? null : getUserData(16).getMeaning());
            csi.setString(cs, 47, getUserData(17) == null ? null : getUserData(17).getCodeAsString());
            csi.setString(cs, 48, getUserData(17) == null ? null : getUserData(17).getMeaning());
            csi.setString(cs, 49, getUserData(18) == null ? null : getUserData(18).getCodeAsString());
            csi.setString(cs, 50, getUserData(18) == null ? null : getUserData(18).getMeaning());
            csi.setString(cs, 51, getUserData(19) == null ? null : getUserData(19).getCodeAsString());
            csi.setString(cs, 52, getUserData(19) == null ? null : getUserData(19).getMeaning());
            // The debug level is passed unchanged as the last parameter.
            csi.setInt(cs, 53, userDebug);
    }
    
}
