/*
 * Maps one score criterion row of KPFM_SCORE_CRITERIA to a nine-slot field array indexed by the
 * constants in COL_INFO order, with typed getters for the id, domain id, validation id, name and
 * weight. createBatchUpdate packages the column list, table, sequence name, id index and
 * UNSAVED_COLUMNS set into a BatchUpdate. clone produces a copy flagged dirty and for update.
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;

/**
 * A weighted Score Criterion, stored in KPFM_SCORE_CRITERIA.
 *
 * Parent Entity -- For a Score Criterion -- is a Score Domain
 *     Parent Entity Attr:  (FK) SCORE_DOMAIN_ID
 *
 * Ident Attributes:  SCORE_CRITERION_ID
 * Display Attributes: SCORE_CRITERION_NAME
 */
public class ScoreCriterionCapsule extends BaseCapsule {

    /**
     * Positions 0 to 8 must match the COL_INFO entries below one for one. SCORE_CRITERION_ID (0)
     * is the index passed to BatchUpdate as the id column.
     */
    public static final int SCORE_CRITERION_ID =      0;
    public static final int SCORE_CRITERION_NAME =    1;
    public static final int CREATION_DATE =           2;
    public static final int CREATED_BY =              3;
    public static final int LAST_UPDATE_DATE =        4;
    public static final int LAST_UPDATED_BY =         5;
    public static final int SCORE_DOMAIN_ID =         6;
    public static final int VALIDATION_ID =            7;
    public static final int SCORE_CRITERION_WEIGHT =  8;

    public static ColumnInfo[] COL_INFO = {
      new ColumnInfo( "SCORE_CRITERION_ID", Types.INTEGER ),
      new ColumnInfo( "SCORE_CRITERION_NAME", Types.VARCHAR ),
      new ColumnInfo( "CREATION_DATE", Types.TIMESTAMP ),      
      new ColumnInfo( "CREATED_BY", Types.INTEGER ),
      new ColumnInfo( "LAST_UPDATE_DATE", Types.TIMESTAMP ),
      new ColumnInfo( "LAST_UPDATED_BY", Types.INTEGER ),
      new ColumnInfo( "SCORE_DOMAIN_ID", Types.INTEGER ),
      new ColumnInfo( "VALIDATION_ID", Types.INTEGER ),
      new ColumnInfo( "SCORE_CRITERION_WEIGHT", Types.INTEGER )
    };

    public static final String BASE_TABLE = "KPFM_SCORE_CRITERIA";
    public static final String SEQUENCE =  "KPFM_SCORE_CRITERIA_S";

    /**
     * Only SCORE_CRITERION_NAME (1) is added; the 3 is just the initial capacity. Every
     * BatchUpdate made by createBatchUpdate receives this same shared instance.
     */
    public static final HashSet UNSAVED_COLUMNS = new HashSet(3);
    static {
        UNSAVED_COLUMNS.add(new Integer(SCORE_CRITERION_NAME));
    }

    public static BatchUpdate createBatchUpdate() {
        // Each call returns a new BatchUpdate, but all of them share COL_INFO and UNSAVED_COLUMNS,
        // so changing either static affects every batch; the last argument is passed as null.
        return new BatchUpdate(COL_INFO,
                               BASE_TABLE,
                               SEQUENCE,
                               SCORE_CRITERION_ID,
                               UNSAVED_COLUMNS, null);
    }

    /**
     * Default Capsule Constructor
     */
    public ScoreCriterionCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public ScoreCriterionCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

   protected void applyReturnPacketHook(ReturnPacket rp) { }
    public Integer getValidationID() {
        return (Integer) getFieldAt(VALIDATION_ID);
    }
    
   public Integer getScoreCriterionID() {
       return (Integer) getFieldAt(SCORE_CRITERION_ID);
   }
   
   public Integer getScoreDomainID() {
       return (Integer) getFieldAt(SCORE_DOMAIN_ID);
   }
   
   public String getCriterionName() {
       return (String) getFieldAt(SCORE_CRITERION_NAME);
   }

   public Integer getCriterionWeight() {
       return (Integer) getFieldAt(SCORE_CRITERION_WEIGHT);
   }
   
   public Object clone () {
       // Starts from an empty capsule and passes it to the inherited cloneHelper. It then sets
       // dirty and update to true, whatever this capsule's own flags are.
       ScoreCriterionCapsule _clone = new ScoreCriterionCapsule();
       cloneHelper (_clone);
       _clone.setDirty(true);
       _clone.setUpdate(true);
       return _clone;
   }
}
