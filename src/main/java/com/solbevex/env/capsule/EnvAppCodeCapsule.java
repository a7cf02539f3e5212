/*
 * Holds one environment application-code row as an array of 61 values addressed by the index
 * constants. These cover the identifiers and audit columns, the code and name, the server, client
 * and database connection details, a description, an enabled flag and twenty pairs of user data. A
 * row is created empty, read from a JDBC ResultSet, or copied by clone or cloneOnServer, and
 * setCapsuleDefaults marks it as a new, dirty row. setCallableStatement binds most columns to the
 * parameters of a stored-procedure call, and applyReturnPacketHook writes the returned primary key
 * back into ENV_APP_ID. User data is read and written in bulk through CapsuleUtils.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UserDataImplementer;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EnvAppCodeCapsule extends BaseCapsule
    implements CLTableModelAccessible, UserDataImplementer
{
    public static final String PRIMARY_KEY_PARAMETER = "P_ENVIRONMENT_APP_ID";
    /**
     * setCallableStatement starts binding at position 2 and does not bind position 1, which is
     * this value.
     */
    public static final int CSI_EVENT_PARAMETER = 1;
    /**
     * Each index below is that column's position both in COL_INFO and in the field array. The two
     * must stay in step, because setCallableStatement reads the array by these raw numbers.
     */
    public static final int ENV_APP_ID = 0;
    public static final int CREATED_BY = 1;
    public static final int CREATION_DATE = 2;
    public static final int LAST_UPDATED_BY = 3;
    public static final int LAST_UPDATE_DATE = 4;
    public static final int APP_CODE = 5;
    public static final int APP_NAME = 6;
    public static final int ENVIRONMENT_ID = 7;
    public static final int SERVER_BASE_PATH = 8;
    public static final int SERVER_USERNAME = 9;
    public static final int SERVER_PASSWORD = 10;
    public static final int CLIENT_USERNAME = 11;
    public static final int CLIENT_PASSWORD = 12;
    public static final int CLIENT_BASE_PATH = 13;
    public static final int DB_USERNAME = 14;
    public static final int DB_PASSWORD = 15;
    public static final int DB_LINK = 16;
    public static final int DB_NAME = 17;
    public static final int DESCRIPTION = 18;
    public static final int ENABLED_FLAG = 19;
    public static final int USER_DATA_SET_CONTEXT_ID = 20;
    public static final int USER_DATA1 = 21;
    public static final int VISIBLE_USER_DATA1 = 22;
    public static final int USER_DATA2 = 23;
    public static final int VISIBLE_USER_DATA2 = 24;
    public static final int USER_DATA3 = 25;
    public static final int VISIBLE_USER_DATA3 = 26;
    public static final int USER_DATA4 = 27;
    public static final int VISIBLE_USER_DATA4 = 28;
    public static final int USER_DATA5 = 29;
    public static final int VISIBLE_USER_DATA5 = 30;
    public static final int USER_DATA6 = 31;
    public static final int VISIBLE_USER_DATA6 = 32;
    public static final int USER_DATA7 = 33;
    public static final int VISIBLE_USER_DATA7 = 34;
    public static final int USER_DATA8 = 35;
    public static final int VISIBLE_USER_DATA8 = 36;
    public static final int USER_DATA9 = 37;
    public static final int VISIBLE_USER_DATA9 = 38;
    public static final int USER_DATA10 = 39;
    public static final int VISIBLE_USER_DATA10 = 40;
    public static final int USER_DATA11 = 41;
    public static final int VISIBLE_USER_DATA11 = 42;
    public static final int USER_DATA12 = 43;
    public static final int VISIBLE_USER_DATA12 = 44;
    public static final int USER_DATA13 = 45;
    public static final int VISIBLE_USER_DATA13 = 46;
    public static final int USER_DATA14 = 47;
    public static final int VISIBLE_USER_DATA14 = 48;
    public static final int USER_DATA15 = 49;
    public static final int VISIBLE_USER_DATA15 = 50;
    public static final int USER_DATA16 = 51;
    public static final int VISIBLE_USER_DATA16 = 52;
    public static final int USER_DATA17 = 53;
    public static final int VISIBLE_USER_DATA17 = 54;
    public static final int USER_DATA18 = 55;
    public static final int VISIBLE_USER_DATA18 = 56;
    public static final int USER_DATA19 = 57;
    public static final int VISIBLE_USER_DATA19 = 58;
    public static final int USER_DATA20 = 59;
    public static final int VISIBLE_USER_DATA20 = 60;
    /**
     * Type codes are java.sql.Types values: 4 is INTEGER, 93 is TIMESTAMP and 12 is VARCHAR. The
     * 61 entries size the field array through getColumnInfo, and the headers are read from
     * resource bundles once, when the class loads.
     */
    public static ColumnInfo COL_INFO[] = { 
        new ColumnInfo("ENV_APP_ID", 4, false), 
        new ColumnInfo("CREATED_BY", 4),
        new ColumnInfo("CREATION_DATE", 93), 
        new ColumnInfo("LAST_UPDATED_BY", 4, false),
        new ColumnInfo("LAST_UPDATE_DATE", 93), 
        new ColumnInfo("APP_CODE", 12, ResourceUtil.getValue("KNTA_Resources", "APP_CODE_COLUMN_LABEL.TXT"), 1, false), 
        new ColumnInfo("APP_NAME", 12, ResourceUtil.getValue("KNTA_Resources", "APPLICATION_NAME_COLUMN_LABEL.TXT"), 2, false), 
        new ColumnInfo("ENVIRONMENT_ID", 4), 
        new ColumnInfo("SERVER_BASE_PATH", 12, ResourceUtil.getValue("KNTA_Resources", "SERVER_BASE_PATH_COLUMN_LABEL.TXT"), 5, false), 
        new ColumnInfo("SERVER_USERNAME", 12, ResourceUtil.getValue("KNTA_Resources", "SERVER_USER_NAME_COLUMN_LABEL.TXT"), 4, false), 
        new ColumnInfo("SERVER_PASSWORD", 12, false), 
        new ColumnInfo("CLIENT_USERNAME", 12, ResourceUtil.getValue("KNTA_Resources", "CLIENT_USERNAME_COLUMN_LABEL.TXT"), 6, false), 
        new ColumnInfo("CLIENT_PASSWORD", 12, false), 
        new ColumnInfo("CLIENT_BASE_PATH", 12, ResourceUtil.getValue("KENV_Resources", "CLIENT_BASE_PATH_COLUMN_LABEL.TXT"), 7, false), 
        new ColumnInfo("DB_USERNAME", 12, ResourceUtil.getValue("KENV_Resources", "DB_USERNAME_COLUMN_LABEL.TXT"), 8, false), 
        new ColumnInfo("DB_PASSWORD", 12, false), 
        new ColumnInfo("DB_LINK", 12, false), 
        new ColumnInfo("DB_NAME", 12, false), 
        new ColumnInfo("DESCRIPTION", 12, ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), 3, false), 
        new ColumnInfo("ENABLED_FLAG", 12, ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), 9, false), 
        new ColumnInfo("USER_DATA_SET_CONTEXT_ID", 4), 
        new ColumnInfo("USER_DATA1", 12), 
        new ColumnInfo("VISIBLE_USER_DATA1", 12), 
        new ColumnInfo("USER_DATA2", 12), 
        new ColumnInfo("VISIBLE_USER_DATA2", 12), 
        new ColumnInfo("USER_DATA3", 12), 
        new ColumnInfo("VISIBLE_USER_DATA3", 12), 
        new ColumnInfo("USER_DATA4", 12), 
        new ColumnInfo("VISIBLE_USER_DATA4", 12), 
        new ColumnInfo("USER_DATA5", 12), 
        new ColumnInfo("VISIBLE_USER_DATA5", 12), 
        new ColumnInfo("USER_DATA6", 12), 
        new ColumnInfo("VISIBLE_USER_DATA6", 12), 
        new ColumnInfo("USER_DATA7", 12), 
        new ColumnInfo("VISIBLE_USER_DATA7", 12), 
        new ColumnInfo("USER_DATA8", 12), 
        new ColumnInfo("VISIBLE_USER_DATA8", 12), 
        new ColumnInfo("USER_DATA9", 12), 
        new ColumnInfo("VISIBLE_USER_DATA9", 12), 
        new ColumnInfo("USER_DATA10", 12), 
        new ColumnInfo("VISIBLE_USER_DATA10", 12), 
        new ColumnInfo("USER_DATA11", 12), 
        new ColumnInfo("VISIBLE_USER_DATA11", 12), 
        new ColumnInfo("USER_DATA12", 12), 
        new ColumnInfo("VISIBLE_USER_DATA12", 12), 
        new ColumnInfo("USER_DATA13", 12), 
        new ColumnInfo("VISIBLE_USER_DATA13", 12), 
        new ColumnInfo("USER_DATA14", 12), 
        new ColumnInfo("VISIBLE_USER_DATA14", 12), 
        new ColumnInfo("USER_DATA15", 12), 
        new ColumnInfo("VISIBLE_USER_DATA15", 12), 
        new ColumnInfo("USER_DATA16", 12), 
        new ColumnInfo("VISIBLE_USER_DATA16", 12), 
        new ColumnInfo("USER_DATA17", 12), 
        new ColumnInfo("VISIBLE_USER_DATA17", 12), 
        new ColumnInfo("USER_DATA18", 12), 
        new ColumnInfo("VISIBLE_USER_DATA18", 12), 
        new ColumnInfo("USER_DATA19", 12), 
        new ColumnInfo("VISIBLE_USER_DATA19", 12), 
        new ColumnInfo("USER_DATA20", 12), 
        new ColumnInfo("VISIBLE_USER_DATA20", 12)
    };

    /**
     * Every column starts as null. setCapsuleDefaults later fills in the id, the creator and the
     * enabled flag for a new row.
     */
    public EnvAppCodeCapsule()
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public EnvAppCodeCapsule(ResultSet rs)
        throws SQLException
    {
        // The one-argument form always passes true for fullRows.
        this(rs, true);
    }

    public EnvAppCodeCapsule(ResultSet rs, boolean fullRows)
        throws SQLException
    {
        // The array is sized before setFields, which receives COL_INFO, so there is one slot per
        // column.
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFields(rs, COL_INFO, fullRows);
    }

    public void setCapsuleDefaults()
    {
        // Takes the creator from SessionManager's current user. cloneOnServer calls the Integer
        // form instead and passes its own user id.
        setCapsuleDefaults(SessionManager.getUserID());
    }

    /**
     * Leaves the row dirty and neither an update nor a deletion. The ENV_APP_ID of -1 stays until
     * applyReturnPacketHook stores the key from a ReturnPacket. Other columns keep their values,
     * which is why clone can run this on a copied row.
     */
    public void setCapsuleDefaults(Integer userId)
    {
        setDirty(true);
        setUpdate(false);
        setDeleted(false);
        setFieldAt(ENV_APP_ID, new Integer(-1));
        setFieldAt(CREATED_BY, userId);
        setFieldAt(ENABLED_FLAG, "Y");
    }

    public String getFieldNameAt(int col)
    {
        return getColumnNameAt(col);
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    public String getColumnNameAt(int index)
    {
        return COL_INFO[index].getColumnName();
    }

    /**
     * Binds positions 2 to 60 of the call. Position 2 takes ENV_APP_ID and position 3 takes
     * LAST_UPDATED_BY; CREATED_BY, CREATION_DATE and LAST_UPDATE_DATE are not sent. From APP_CODE
     * onward, the position equals the field index minus one: CLIENT_BASE_PATH at 13 goes to 12,
     * and VISIBLE_USER_DATA20 at 60 goes to 59. Position 60 carries userDebug.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug)
        throws SQLException
    {
        // Each cast must match the stored type: Integer for ENV_APP_ID, LAST_UPDATED_BY,
        // ENVIRONMENT_ID and USER_DATA_SET_CONTEXT_ID, and String for the rest. Otherwise binding
        // throws ClassCastException.
        csi.setInt(cs, 2, (Integer)capsuleFields[0]);
        csi.setInt(cs, 3, (Integer)capsuleFields[3]);
        csi.setString(cs, 4, (String)capsuleFields[5]);
        csi.setString(cs, 5, (String)capsuleFields[6]);
        csi.setInt(cs, 6, (Integer)capsuleFields[7]);
        csi.setString(cs, 7, (String)capsuleFields[8]);
        csi.setString(cs, 8, (String)capsuleFields[9]);
        csi.setString(cs, 9, (String)capsuleFields[10]);
        csi.setString(cs, 10, (String)capsuleFields[11]);
        csi.setString(cs, 11, (String)capsuleFields[12]);
        csi.setString(cs, 12, (String)capsuleFields[13]);
        csi.setString(cs, 13, (String)capsuleFields[14]);
        csi.setString(cs, 14, (String)capsuleFields[15]);
        csi.setString(cs, 15, (String)capsuleFields[16]);
        csi.setString(cs, 16, (String)capsuleFields[17]);
        csi.setString(cs, 17, (String)capsuleFields[18]);
        csi.setString(cs, 18, (String)capsuleFields[19]);
        // USER_DATA_SET_CONTEXT_ID is the only integer among the later columns.
        csi.setInt(cs, 19, (Integer)capsuleFields[20]);
        csi.setString(cs, 20, (String)capsuleFields[21]);
        csi.setString(cs, 21, (String)capsuleFields[22]);
        csi.setString(cs, 22, (String)capsuleFields[23]);
        csi.setString(cs, 23, (String)capsuleFields[24]);
        csi.setString(cs, 24, (String)capsuleFields[25]);
        csi.setString(cs, 25, (String)capsuleFields[26]);
        csi.setString(cs, 26, (String)capsuleFields[27]);
        csi.setString(cs, 27, (String)capsuleFields[28]);
        csi.setString(cs, 28, (String)capsuleFields[29]);
        csi.setString(cs, 29, (String)capsuleFields[30]);
        csi.setString(cs, 30, (String)capsuleFields[31]);
        csi.setString(cs, 31, (String)capsuleFields[32]);
        csi.setString(cs, 32, (String)capsuleFields[33]);
        csi.setString(cs, 33, (String)capsuleFields[34]);
        csi.setString(cs, 34, (String)capsuleFields[35]);
        csi.setString(cs, 35, (String)capsuleFields[36]);
        csi.setString(cs, 36, (String)capsuleFields[37]);
        csi.setString(cs, 37, (String)capsuleFields[38]);
        csi.setString(cs, 38, (String)capsuleFields[39]);
        csi.setString(cs, 39, (String)capsuleFields[40]);
        csi.setString(cs, 40, (String)capsuleFields[41]);
        csi.setString(cs, 41, (String)capsuleFields[42]);
        csi.setString(cs, 42, (String)capsuleFields[43]);
        csi.setString(cs, 43, (String)capsuleFields[44]);
        csi.setString(cs, 44, (String)capsuleFields[45]);
        csi.setString(cs, 45, (String)capsuleFields[46]);
        csi.setString(cs, 46, (String)capsuleFields[47]);
        csi.setString(cs, 47, (String)capsuleFields[48]);
        csi.setString(cs, 48, (String)capsuleFields[49]);
        csi.setString(cs, 49, (String)capsuleFields[50]);
        csi.setString(cs, 50, (String)capsuleFields[51]);
        csi.setString(cs, 51, (String)capsuleFields[52]);
        csi.setString(cs, 52, (String)capsuleFields[53]);
        csi.setString(cs, 53, (String)capsuleFields[54]);
        csi.setString(cs, 54, (String)capsuleFields[55]);
        csi.setString(cs, 55, (String)capsuleFields[56]);
        csi.setString(cs, 56, (String)capsuleFields[57]);
        csi.setString(cs, 57, (String)capsuleFields[58]);
        csi.setString(cs, 58, (String)capsuleFields[59]);
        csi.setString(cs, 59, (String)capsuleFields[60]);
        csi.setInt(cs, 60, userDebug);
    }

    public String getColumnHeader(int col)
    {
        return COL_INFO[col].getColumnHeader();
    }

    /**
     * Prints indices 0 to 39, ending at USER_DATA10, so later user data columns are not printed.
     * getFieldAt is called up to three times per column.
     */
    public void printCapsule()
    {
        // Password values are masked so they never reach the console
        for(int i = 0; i < 40; i++)
            if(getFieldAt(i) != null)
                System.out.println(i + "  " + getFieldNameAt(i) + " type = " + getFieldAt(i).getClass().getName() + "  value = " + (i == SERVER_PASSWORD || i == CLIENT_PASSWORD || i == DB_PASSWORD ? "****" : getFieldAt(i)));
            else
                System.out.println(i + "  " + getFieldNameAt(i) + " = null");

    }

    public void applyReturnPacketHook(ReturnPacket rp)
    {
        // Replaces the -1 set by setCapsuleDefaults, so a later setCallableStatement binds this
        // key at position 2.
        setFieldAt(ENV_APP_ID, rp.getPrimaryKeyAsInteger());
    }

    /**
     * Copies the fields into a fresh capsule, then makes the copy a new row through
     * setCapsuleDefaults. The enabled flag is saved first and restored afterwards, because
     * setCapsuleDefaults would force it to "Y". The id still drops to -1, and the creator becomes
     * the session user. Example: cloning a row with ENV_APP_ID 42 and ENABLED_FLAG "N" gives
     * ENV_APP_ID -1 and ENABLED_FLAG "N".
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        EnvAppCodeCapsule app = new EnvAppCodeCapsule();
        cloneHelper(app);
        String enabled = (String)app.getFieldAt(ENABLED_FLAG);
        app.setCapsuleDefaults();
        app.setFieldAt(ENABLED_FLAG, enabled);
        return app;
    }

    /**
     * Like clone, but the creator comes from userId rather than from the session, and the enabled
     * flag is not kept, so the copy always ends with "Y".
     */
    public EnvAppCodeCapsule cloneOnServer(Integer userId)
        throws CloneNotSupportedException
    {
        EnvAppCodeCapsule app = new EnvAppCodeCapsule();
        cloneHelper(app);
        app.setCapsuleDefaults(userId);
        return app;
    }

    public void setUserData(Object ud[])
    {
        CapsuleUtils.setUserDataFields(this, ud);
    }

    public Object[] getUserData()
    {
        return CapsuleUtils.getUserDataFields(this);
    }

    public int getUserDataOffset()
    {
        // 20 is the index of USER_DATA_SET_CONTEXT_ID, the column just before USER_DATA1 at 21. It
        // is a fixed number, not derived from the constants.
        return 20;
    }

}
