/*
 * Holds a saved query record as one field array: nine header slots followed by fifty parameter
 * slots, indexed by constants that match COL_INFO. Parameter numbers are 1-based and map to slots
 * 9 to 58. setCallableStatement binds the header fields, all fifty parameters and a debug flag to
 * positions 1 to 57 of a stored-procedure call. applyReturnPacketLockHook copies the key and dates
 * back from the save result. The static helpers turn one parameter into an SQL AND fragment,
 * skipping null, empty and "%" values.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.StringUtils;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class QueryCapsule extends LockableCapsule {
  /**
   * The owning query packet, reached only through its getter and setter here.
   */
  private QueryPacket parentQueryPacket;
  /**
   * Must match COL_INFO positions; each QUERY_PARAMETERn sits at slot n + 8.
   */
  public static final int QUERY_ID=0;
  public static final int CREATION_DATE=1;
  public static final int CREATED_BY=2;
  public static final int LAST_UPDATE_DATE=3;
  public static final int LAST_UPDATED_BY=4;
  public static final int ENTITY_LAST_UPDATE_DATE=5;
  public static final int QUERY_NAME=6;
  public static final int USER_ID=7;
  public static final int WORKBENCH_CODE=8;
  public static final int QUERY_PARAMETER1=9;
  public static final int QUERY_PARAMETER2=10;
  public static final int QUERY_PARAMETER3=11;
  public static final int QUERY_PARAMETER4=12;
  public static final int QUERY_PARAMETER5=13;
  public static final int QUERY_PARAMETER6=14;
  public static final int QUERY_PARAMETER7=15;
  public static final int QUERY_PARAMETER8=16;
  public static final int QUERY_PARAMETER9=17;
  public static final int QUERY_PARAMETER10=18;
  public static final int QUERY_PARAMETER11=19;
  public static final int QUERY_PARAMETER12=20;
  public static final int QUERY_PARAMETER13=21;
  public static final int QUERY_PARAMETER14=22;
  public static final int QUERY_PARAMETER15=23;
  public static final int QUERY_PARAMETER16=24;
  public static final int QUERY_PARAMETER17=25;
  public static final int QUERY_PARAMETER18=26;
  public static final int QUERY_PARAMETER19=27;
  public static final int QUERY_PARAMETER20=28;
  public static final int QUERY_PARAMETER21=29;
  public static final int QUERY_PARAMETER22=30;
  public static final int QUERY_PARAMETER23=31;
  public static final int QUERY_PARAMETER24=32;
  public static final int QUERY_PARAMETER25=33;
  public static final int QUERY_PARAMETER26=34;
  public static final int QUERY_PARAMETER27=35;
  public static final int QUERY_PARAMETER28=36;
  public static final int QUERY_PARAMETER29=37;
  public static final int QUERY_PARAMETER30=38;
  public static final int QUERY_PARAMETER31=39;
  public static final int QUERY_PARAMETER32=40;
  public static final int QUERY_PARAMETER33=41;
  public static final int QUERY_PARAMETER34=42;
  public static final int QUERY_PARAMETER35=43;
  public static final int QUERY_PARAMETER36=44;
  public static final int QUERY_PARAMETER37=45;
  public static final int QUERY_PARAMETER38=46;
  public static final int QUERY_PARAMETER39=47;
  public static final int QUERY_PARAMETER40=48;
  public static final int QUERY_PARAMETER41=49;
  public static final int QUERY_PARAMETER42=50;
  public static final int QUERY_PARAMETER43=51;
  public static final int QUERY_PARAMETER44=52;
  public static final int QUERY_PARAMETER45=53;
  public static final int QUERY_PARAMETER46=54;
  public static final int QUERY_PARAMETER47=55;
  public static final int QUERY_PARAMETER48=56;
  public static final int QUERY_PARAMETER49=57;
  public static final int QUERY_PARAMETER50=58;
  /**
   * Its layout is assumed by the literal offsets used in setCallableStatement and the parameter
   * accessors, so reordering entries breaks those bindings.
   */
  public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
      new ColumnInfo("QUERY_ID", java.sql.Types.INTEGER, false),
      new ColumnInfo("CREATION_DATE", java.sql.Types.TIMESTAMP),
      new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER),
      new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP),
      new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER, false),
      new ColumnInfo("ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP),
      new ColumnInfo("QUERY_NAME", java.sql.Types.VARCHAR, false),
      new ColumnInfo("USER_ID", java.sql.Types.INTEGER),
      new ColumnInfo("WORKBENCH_CODE", java.sql.Types.INTEGER),
      new ColumnInfo("QUERY_PARAMETER1", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER2", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER3", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER4", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER5", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER6", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER7", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER8", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER9", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER10", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER11", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER12", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER13", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER14", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER15", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER16", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER17", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER18", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER19", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER20", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER21", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER22", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER23", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER24", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER25", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER26", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER27", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER28", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER29", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER30", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER31", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER32", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER33", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER34", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER35", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER36", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER37", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER38", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER39", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER40", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER41", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER42", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER43", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER44", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER45", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER46", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER47", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER48", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER49", java.sql.Types.VARCHAR),
      new ColumnInfo("QUERY_PARAMETER50", java.sql.Types.VARCHAR)
  };

  public QueryPacket getQueryPacket () {
    return parentQueryPacket;
  }

  public void setQueryPacket (QueryPacket qp) {
    this.parentQueryPacket = qp;
  }

  public ColumnInfo[] getColumnInfo() {
    return COL_INFO;
  }

  public java.sql.Timestamp getLastUpdateDate() {
    return (java.sql.Timestamp)capsuleFields[LAST_UPDATE_DATE];
  }

  public java.sql.Timestamp getEntityLastUpdateDate() {
    // Slot 5 is ENTITY_LAST_UPDATE_DATE.
    return (java.sql.Timestamp)capsuleFields[5];
  }

  /**
   * @return the id of the user who last updated this query
   */
  public int getLastUpdatedBy() {
      // Unboxing throws NullPointerException when the slot is null.
      return ( (Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
  }

  public String getPrimaryKeyValue() {
    // Throws NullPointerException when QUERY_ID has not been set.
    return ((Integer)getFieldAt(QUERY_ID)).toString();
  }

  public String getUserPrimaryKeyValue() {
    return (String)getFieldAt(QUERY_NAME);
  }

  public int getEntityID() {
    // Returns the fixed entity id 101 for every query capsule.
    return 101;
  }

  public void setLastUpdateDate(String dateString) {
    // Timestamp.valueOf requires the yyyy-mm-dd hh:mm:ss[.fffffffff] form and throws
    // IllegalArgumentException otherwise.
    setFieldAt(LAST_UPDATE_DATE, java.sql.Timestamp.valueOf(dateString));
  }

  /**
   * Kept outside the field array, so it is not in COL_INFO and is not bound by
   * setCallableStatement.
   */
  protected Integer maxRows;
  public void setMaxRows(Integer maxRows) { this.maxRows=maxRows;}
  public Integer getMaxRows() { return this.maxRows;}

  public QueryCapsule() {
    super();
  }

  public QueryCapsule(int workbenchCode) {
    super();
    // Boxed into the WORKBENCH_CODE slot, which getWorkbenchCode and setCallableStatement later
    // unbox.
    setFieldAt(WORKBENCH_CODE, new Integer(workbenchCode));
  }

  public Object getQueryParameterAt(int parameterNumber) {
    // Parameter numbers are 1-based, so parameter 1 reads slot 9 and parameter 50 reads slot 58.
    // Parameter 0 reads WORKBENCH_CODE, and 51 reaches index 59, past the array.
    return getFieldAt(9+(parameterNumber-1));
  }

  public void setQueryParameterAt(int parameterNumber, Object o) {
    setFieldAt(9+(parameterNumber-1), o);
  }

  public void setQueryParameters(Object[] parameters) {
    // Array element i goes to parameter i+1. A shorter array leaves later parameters unchanged,
    // and one longer than 50 runs past slot 58.
    for (int i=0; i<parameters.length; i++) {
      setFieldAt(9+i, parameters[i]);
    }
  }

  public int getWorkbenchCode() {
    return ((Integer)getFieldAt(WORKBENCH_CODE)).intValue();
  }

  public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug, ColumnInfo[] customColInfo) throws SQLException {
    // Binding order is save event (1), query id (2), last updated by (3), name (4), user id (5),
    // workbench (6), parameters (7 to 56) and debug (57). Unboxing makes the id, last-updated-by,
    // user id and workbench slots mandatory before this call.
    csi.setString(cs, 1, getSaveEvent());
    csi.setInt(cs,2,((Integer)capsuleFields[0]).intValue()); // query id
    csi.setInt(cs,3,((Integer)capsuleFields[4]).intValue()); //lastupdatedby
    csi.setString(cs,4,(String)capsuleFields[6]); // query name
    csi.setInt(cs,5,((Integer)capsuleFields[7]).intValue()); //userid
    csi.setInt(cs,6,((Integer)capsuleFields[8]).intValue()); //workbench code
    //add queryParameters filed data
    for (int i=1; i<=50; i++ ) {
      // customColInfo must share COL_INFO's layout with at least 59 entries. A column with meaning
      // is bound as a CodeString, so its slot must hold one or the cast fails.
      if(customColInfo[i+8].hasMeaning()) {
        csi.setString(cs, i+6, (CodeString)capsuleFields[i+8]);
      }else {
        if(capsuleFields[i+8] != null) {
          // Any other non-null value is bound as its toString text.
          csi.setString(cs, i+6, capsuleFields[i+8].toString());
        }else {
          // A null parameter without meaning is bound as SQL NULL.
          csi.setNull(cs, i+6);
        }
      }
    }// end loop for add queryParamator
    // Position 57 follows the last parameter position, 56.
    csi.setInt(cs,57,userDebug); //user debug
  } // end capsule setCallableStatement

  /**
   * The return value from this method is used to set the selected item in a Code/StringCboChoiceDescriptor
   * @return the query name with the query id as code
   */
  public CodeString getNameCodeString() {
    // The name is the display text and the id is the code; a null name throws
    // NullPointerException.
    return new CodeString( getFieldAt(QUERY_NAME).toString(), getFieldAt(QUERY_ID));
  }

  /**
   * Copies the primary key and update dates from the EntityReturnPacket into this capsule
   * @param rp
   */
  protected void applyReturnPacketLockHook(ReturnPacket rp) {
    EntityReturnPacket erp;
    try{
      // Any other packet type becomes an IllegalArgumentException.
      erp = (EntityReturnPacket)rp;
    } catch (ClassCastException ex){
      throw new IllegalArgumentException("QueryCapsule.applyReturnPacket received invalid EntityReturnPacket");
    }
    // Copies the saved key and both dates so getPrimaryKeyValue and the date getters reflect the
    // row just written.
    setFieldAt(QUERY_ID, erp.getPrimaryKeyAsInteger());
    setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
    setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
  } // end applyReturnPacket
  
  /**For making conditions
   * @param sb Contains the StringBuffer
   * @param qc Contains the QueryCapsule
   * @param capsuleIndex Contains the QueryParameter id's
   * @param preString Contains the Prefix of the Query Parameter
   * @param postString Contains the postfix of the Query Parameter
   */
  public static void executeQueryHelper(StringBuffer sb, QueryCapsule qc, int capsuleIndex, String preString,String postString) {
    Object parameter = null;
    // capsuleIndex is the 1-based parameter number, not the slot index.
    parameter = qc.getQueryParameterAt(capsuleIndex);
    if (parameter!=null) {
      if (parameter instanceof CodeString) {
        Object code = ((CodeString)parameter).getCode();
        // For a CodeString only its code is tested, and an empty or "%" code appends nothing.
        if (!code.toString().equals("") && !code.toString().equals("%")) {
          sb.append(" AND " + preString + StringUtils.parseQuotes( code.toString() ) + postString);
        }
      } else {
        // The empty check is untrimmed while the "%" check trims, so a blank string such as "  "
        // is still appended. Output is " AND " + preString + parseQuotes(value) + postString.
        if (!parameter.toString().equals("") && !parameter.toString().trim().equals("%")) {
          sb.append(" AND " + preString + StringUtils.parseQuotes( parameter.toString() ) + postString);
        }
      }
    }
  }
  
  /**For making conditions for multipleCodeString
   * @param sb Contains the StringBuffer
   * @param qc Contains the QueryCapsule
   * @param capsuleIndex Contains the QueryParameter id's
   * @param preString Contains the Prefix of the Query Parameter
   * @param postString Contains the postfix of the Query Parameter
   */
  public static void executeQueryHelperMulti(StringBuffer sb, QueryCapsule qc, int capsuleIndex, String preString, String postString) {
    Object parameter = null;
    parameter = qc.getQueryParameterAt(capsuleIndex);
    if (parameter!=null) {
      if (parameter instanceof CodeString) {
        // Each code that is not empty and not "%" is quoted and joined with commas. For example
        // codes A, %, B give "'A','B',", and if every code is skipped nothing is appended.
        String[] codes = ( (CodeString) parameter).getCodesAsStrings( false);
        if (codes.length>0){
          StringBuffer values = new StringBuffer();
          for (int i=0; i<codes.length;i++) {
            String code = codes[i];
            if (!code.toString().equals("") && !code.toString().equals("%")) {
              values.append("'" + StringUtils.parseQuotes( code.toString() ) + "',");
            }
          }
          if (values.length()>0) {
            sb.append(" AND " + preString + "(");
            // Drops the trailing comma, giving " AND " + preString + "('A','B')" + postString for
            // the example above.
            sb.append(values.substring(0,values.length()-1));
            sb.append(")" + postString);
          }
        }
      } else {
        if (!parameter.toString().equals("") && !parameter.toString().trim().equals("%")) {
          sb.append(" AND " + preString + StringUtils.parseQuotes( parameter.toString() ) + postString);
        }
      }
    }
  }

  public static void createIndexedLikeFilter( StringBuffer sb, QueryCapsule qc, int capsuleIndex, String columnName) {
    Object parameter = qc.getQueryParameterAt( capsuleIndex);
    // Both checks trim here, so blank values are skipped. No " AND " is added; the fragment
    // returned by DBUtils.createIndexedLikeFilter is appended as it is.
    if ( (parameter != null) && (! parameter.toString().trim().equals("")) && (! parameter.toString().trim().equals("%")) ) {
      sb.append( DBUtils.createIndexedLikeFilter(columnName,  parameter.toString(),true));
    }
  }

  /**
   * Returns the column name at the given index
   */
  public String getFieldNameAt(int col){
   // col is the 0-based slot index, not a parameter number: 9 gives "QUERY_PARAMETER1".
   return COL_INFO[col].getColumnName();
  }
 

} // end class QueryCapsule
