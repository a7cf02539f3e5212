/*
 * Maps one full request record onto a BaseCapsule read from a JDBC ResultSet. The record has 66
 * typed columns: timestamps, ids, codes, contact details and twenty free-form VISIBLE_USER_DATA
 * text fields. Each int constant is the position of the like-named entry in COL_INFO, and
 * setFields receives that table together with the result set and a flag. Callers pick the flag
 * through the two-argument constructor or get true through the one-argument form; the no-argument
 * form builds an empty capsule. getColumnInfo hands back the same static table, and the class
 * reports multi-result-set support as enabled.
 */
package com.solbevex.crt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PortletRequestListCapsule extends BaseCapsule {

	/**
	 * Positions 0 to 25 are the request's own columns: ids, audit timestamps and users, status,
	 * workflow, department, priority, application, assignee, project, contact and company.
	 */
	public static final int REQUEST_ID = 0;
	public static final int CREATION_DATE = 1;
	public static final int CREATED_BY = 2;
	public static final int LAST_UPDATE_DATE = 3;
	public static final int LAST_UPDATED_BY = 4;
	/**
	 * Kept separate from LAST_UPDATE_DATE both in the constants and in COL_INFO; both are read as
	 * TIMESTAMP.
	 */
	public static final int ENTITY_LAST_UPDATE_DATE = 5;
	public static final int REQUEST_NUMBER = 6;
	public static final int REQUEST_TYPE_ID = 7;
	public static final int REQUEST_SUBTYPE_ID = 8;
	public static final int DESCRIPTION = 9;
	public static final int RELEASE_DATE = 10;
	public static final int STATUS_ID = 11;
	public static final int STATUS_CODE = 12;
	public static final int WORKFLOW_ID = 13;
	public static final int DEPARTMENT_CODE = 14;
	public static final int PRIORITY_CODE = 15;
	public static final int APPLICATION = 16;
	public static final int ASSIGNED_TO_USER_ID = 17;
	public static final int ASSIGNED_TO_GROUP_ID = 18;
	public static final int PROJECT_CODE = 19;
	public static final int CONTACT_FIRST_NAME = 20;
	public static final int CONTACT_LAST_NAME = 21;
	public static final int CONTACT_PHONE_NUMBER = 22;
	public static final int CONTACT_EMAIL_ADDRESS = 23;
	/**
	 * Declared VARCHAR in COL_INFO, not as a boolean or numeric type.
	 */
	public static final int UPDATED_FLAG = 24;
	public static final int COMPANY = 25;
	/**
	 * VISIBLE_USER_DATAn sits at position 25 + n, so VISIBLE_USER_DATA1 is 26 and
	 * VISIBLE_USER_DATA20 is 45. All twenty are VARCHAR.
	 */
	public static final int VISIBLE_USER_DATA1 = 26;
	public static final int VISIBLE_USER_DATA2 = 27;
	public static final int VISIBLE_USER_DATA3 = 28;
	public static final int VISIBLE_USER_DATA4 = 29;
	public static final int VISIBLE_USER_DATA5 = 30;
	public static final int VISIBLE_USER_DATA6 = 31;
	public static final int VISIBLE_USER_DATA7 = 32;
	public static final int VISIBLE_USER_DATA8 = 33;
	public static final int VISIBLE_USER_DATA9 = 34;
	public static final int VISIBLE_USER_DATA10 = 35;
	public static final int VISIBLE_USER_DATA11 = 36;
	public static final int VISIBLE_USER_DATA12 = 37;
	public static final int VISIBLE_USER_DATA13 = 38;
	public static final int VISIBLE_USER_DATA14 = 39;
	public static final int VISIBLE_USER_DATA15 = 40;
	public static final int VISIBLE_USER_DATA16 = 41;
	public static final int VISIBLE_USER_DATA17 = 42;
	public static final int VISIBLE_USER_DATA18 = 43;
	public static final int VISIBLE_USER_DATA19 = 44;
	public static final int VISIBLE_USER_DATA20 = 45;  
	/**
	 * From 46 onward come the name and meaning columns that sit beside the codes and ids above,
	 * plus assignee and creator contact details.
	 */
	public static final int REQUEST_TYPE_NAME = 46;
	public static final int STATUS_NAME = 47;
	public static final int WORKFLOW_NAME = 48;
	public static final int ASSIGNED_TO_FIRST_NAME = 49;
	public static final int ASSIGNED_TO_LAST_NAME = 50;
	public static final int ASSIGNED_TO_EMAIL_ADDRESS = 51;
	public static final int ASSIGNED_TO_PHONE_NUMBER = 52;
	public static final int CREATED_BY_FIRST_NAME = 53;
	public static final int CREATED_BY_LAST_NAME = 54;
	public static final int CREATED_BY_EMAIL_ADDRESS = 55;
	public static final int CREATED_BY_PHONE_NUMBER = 56;
	public static final int REQUEST_SUBTYPE_NAME = 57;
	public static final int ASSIGNED_TO_GROUPNAME = 58;  
  /**
   * The indentation changes here, but the numbering continues from 58 without a gap.
   */
  public static final int DEPARTMENT_MEANING = 59;
  public static final int PRIORITY_MEANING = 60;
  /**
   * From position 46 onward, this and CONTACT_ID are the only INTEGER columns; every other column
   * in that range is VARCHAR.
   */
  public static final int PRIORITY_MEANING_SEQ = 61;
  public static final int PROJECT_NAME = 62;
  public static final int MODULE_MEANING = 63;
  public static final int COMPANY_NAME = 64;
  /**
   * Last position, 65, so COL_INFO has 66 entries and must end with CONTACT_ID.
   */
  public static final int CONTACT_ID = 65;
	/**
	 * The order is the contract: entry k must carry the name of the constant whose value is k, for
	 * example REQUEST_ID at 0 and CONTACT_ID at 65. Types are INTEGER for ids, user references and
	 * PRIORITY_MEANING_SEQ, TIMESTAMP for the four date columns, and VARCHAR for the rest,
	 * including REQUEST_NUMBER.
	 */
	public static ColumnInfo[] COL_INFO = {
				new ColumnInfo("REQUEST_ID",                  Types.INTEGER),
				new ColumnInfo("CREATION_DATE",                 Types.TIMESTAMP),
				new ColumnInfo("CREATED_BY",                 Types.INTEGER),
				new ColumnInfo("LAST_UPDATE_DATE",                 Types.TIMESTAMP),				
				new ColumnInfo("LAST_UPDATED_BY",                 Types.INTEGER),
				new ColumnInfo("ENTITY_LAST_UPDATE_DATE",                 Types.TIMESTAMP),
				new ColumnInfo("REQUEST_NUMBER",                  Types.VARCHAR),
				new ColumnInfo("REQUEST_TYPE_ID",                  Types.INTEGER),				
				new ColumnInfo("REQUEST_SUBTYPE_ID",                  Types.INTEGER),		
				new ColumnInfo("DESCRIPTION",                   Types.VARCHAR),
				new ColumnInfo("RELEASE_DATE",                 Types.TIMESTAMP),
				new ColumnInfo("STATUS_ID",                 Types.INTEGER),
				new ColumnInfo("STATUS_CODE",                 Types.VARCHAR),				
				new ColumnInfo("WORKFLOW_ID",                 Types.INTEGER),
				new ColumnInfo("DEPARTMENT_CODE",                 Types.VARCHAR),
				new ColumnInfo("PRIORITY_CODE",                 Types.VARCHAR),
				new ColumnInfo("APPLICATION",                 Types.VARCHAR),
				new ColumnInfo("ASSIGNED_TO_USER_ID",                 Types.INTEGER),
				new ColumnInfo("ASSIGNED_TO_GROUP_ID",                 Types.INTEGER),
				new ColumnInfo("PROJECT_CODE",                 Types.VARCHAR),
				new ColumnInfo("CONTACT_FIRST_NAME",                 Types.VARCHAR),
				new ColumnInfo("CONTACT_LAST_NAME",                 Types.VARCHAR),
				new ColumnInfo("CONTACT_PHONE_NUMBER",                 Types.VARCHAR),
				new ColumnInfo("CONTACT_EMAIL_ADDRESS",                 Types.VARCHAR),
				new ColumnInfo("UPDATED_FLAG",                 Types.VARCHAR),
				new ColumnInfo("COMPANY",                 Types.VARCHAR),				
				new ColumnInfo("VISIBLE_USER_DATA1",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA2",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA3",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA4",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA5",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA6",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA7",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA8",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA9",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA10",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA11",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA12",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA13",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA14",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA15",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA16",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA17",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA18",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA19",                 Types.VARCHAR),
				new ColumnInfo("VISIBLE_USER_DATA20",                 Types.VARCHAR),		
				new ColumnInfo("REQUEST_TYPE_NAME",                 Types.VARCHAR),
				new ColumnInfo("STATUS_NAME",                 Types.VARCHAR),
				new ColumnInfo("WORKFLOW_NAME",                 Types.VARCHAR),
				new ColumnInfo("ASSIGNED_TO_FIRST_NAME",                 Types.VARCHAR),
				new ColumnInfo("ASSIGNED_TO_LAST_NAME",                 Types.VARCHAR),
				new ColumnInfo("ASSIGNED_TO_EMAIL_ADDRESS",                 Types.VARCHAR),
				new ColumnInfo("ASSIGNED_TO_PHONE_NUMBER",                  Types.VARCHAR),
				new ColumnInfo("CREATED_BY_FIRST_NAME",                  Types.VARCHAR),
				new ColumnInfo("CREATED_BY_LAST_NAME",                  Types.VARCHAR),				
				new ColumnInfo("CREATED_BY_EMAIL_ADDRESS",                 Types.VARCHAR),
				new ColumnInfo("CREATED_BY_PHONE_NUMBER",                 Types.VARCHAR),
				new ColumnInfo("REQUEST_SUBTYPE_NAME",                 Types.VARCHAR),  
				new ColumnInfo("ASSIGNED_TO_GROUPNAME",                 Types.VARCHAR),  
        new ColumnInfo("DEPARTMENT_MEANING",                      Types.VARCHAR),
        new ColumnInfo("PRIORITY_MEANING",                        Types.VARCHAR),
        new ColumnInfo("PRIORITY_MEANING_SEQ",                        Types.INTEGER),
        new ColumnInfo("PROJECT_NAME",                     Types.VARCHAR),
        new ColumnInfo("MODULE_MEANING",                      Types.VARCHAR),
        new ColumnInfo("COMPANY_NAME",                     Types.VARCHAR),    
        new ColumnInfo("CONTACT_ID",                       Types.INTEGER)    
    };

  /**
   * Forwards the caller's fullRows choice to setFields; any SQLException from the read propagates.
   */
  public PortletRequestListCapsule(ResultSet rs, boolean fullRows) throws SQLException{
    setFields(rs, COL_INFO, fullRows);
  }

    /**
     * Builds a capsule without reading any row.
     */
    public PortletRequestListCapsule() {
    }

    public PortletRequestListCapsule(ResultSet rs) throws SQLException {
        // Behaves like the two-argument constructor with fullRows set to true.
        setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo() {
        // Returns the static table itself, not a copy, so it is shared by every instance.
        return COL_INFO;
    }

    /**
     * No return-packet adjustment is made for this capsule.
     */
    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    /**
     * Reports true, as the activity and summary capsules do.
     */
    public boolean isMultiResultSetEnabled() {
        return true;
    }
}
