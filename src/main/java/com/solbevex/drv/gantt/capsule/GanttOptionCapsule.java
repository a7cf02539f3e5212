/*
 * Holds one Gantt option row of 11 columns addressed by the index constants. It can be loaded from
 * a ResultSet, and after a save it takes its primary key from the returned packet.
 */
package com.solbevex.drv.gantt.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class  GanttOptionCapsule extends BaseCapsule
 {
   public static final int GANTT_OPTION_ID=0;
   public static final int CREATION_DATE=1;
   public static final int CREATED_BY=2;
   public static final int LAST_UPDATE_DATE=3;
   public static final int LAST_UPDATED_BY=4;
   public static final int GANTT_OPTION_NAME=5;
   public static final int GANTT_OPTION_HIDDEN_VALUE=6;
   public static final int GANTT_OPTION_VISIBLE_VALUE=7;
   public static final int USER_ID=8;
   public static final int PROJECT_ID=9;
   public static final int GANTT_OPTION_TYPE_CODE=10;


   /**
    * The comma after the last entry is legal in a Java array initializer and adds no element, so
    * the array has 11 entries matching indices 0 to 10.
    */
   public static ColumnInfo[] COL_INFO = 
   {

    new ColumnInfo("GANTT_OPTION_ID",	Types.INTEGER),     //0
    new ColumnInfo("CREATION_DATE",	Types.TIMESTAMP),     //1
    new ColumnInfo("CREATED_BY",	Types.INTEGER),     //2
    new ColumnInfo("LAST_UPDATE_DATE",	Types.TIMESTAMP),     //3
    new ColumnInfo("LAST_UPDATED_BY",	Types.INTEGER),     //4
    new ColumnInfo("GANTT_OPTION_NAME",	Types.VARCHAR),     //5
    new ColumnInfo("GANTT_OPTION_HIDDEN_VALUE",	Types.VARCHAR),     //6
    new ColumnInfo("GANTT_OPTION_VISIBLE_VALUE",	Types.VARCHAR),     //7
    new ColumnInfo("USER_ID",	Types.INTEGER),     //8
    new ColumnInfo("PROJECT_ID",	Types.INTEGER),     //9
    new ColumnInfo("GANTT_OPTION_TYPE_CODE",	Types.VARCHAR),     //10

   };


  public GanttOptionCapsule()
    {
      capsuleFields = new Object[ COL_INFO.length ];
    }

    public GanttOptionCapsule( ResultSet rs ) 
      throws SQLException
    {
     
      // Reads through getColumnInfo, so the row is mapped with the same COL_INFO table that sizes
      // the no-argument constructor's array.
      setFields( rs, getColumnInfo() );
    }


    public ColumnInfo[] getColumnInfo()
    { 
      return COL_INFO;
    }

    public void applyReturnPacketHook(ReturnPacket returnPacket) 
    {
      // Copies the key reported by the return packet into GANTT_OPTION_ID, so a freshly saved
      // option carries its database id.
      setFieldAt( GANTT_OPTION_ID, returnPacket.getPrimaryKeyAsInteger() );
    }
   
  }
