/*
 * Maps one score domain row of KPFM_SCORE_DOMAINS to an eight-slot field array indexed by the
 * constants in COL_INFO order, with getters for the id and name. createBatchUpdate builds a
 * BatchUpdate from the columns, table, sequence name, id index and UNSAVED_COLUMNS.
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
 * A Score Domain, stored in KPFM_SCORE_DOMAINS.
 *
 * Ident Attributes: SCORE_DOMAIN_ID
 * Display Attributes: SCORE_DOMAIN_NAME
 */
public class ScoreDomainCapsule extends BaseCapsule {

   /**
    * ENTITY_LAST_UPDATE_DATE sits at 3, before LAST_UPDATE_DATE at 4, matching the COL_INFO order
    * below; keep the two in step when columns change.
    */
   public static final int SCORE_DOMAIN_ID =      0;
   public static final int CREATION_DATE =        1;
   public static final int CREATED_BY =           2;
   public static final int ENTITY_LAST_UPDATE_DATE =  3;
   public static final int LAST_UPDATE_DATE =     4;
   public static final int LAST_UPDATED_BY =      5;
   public static final int SCORE_DOMAIN_NAME =    6;
   public static final int SCORE_DOMAIN_WEIGHT =  7;

   public static final String BASE_TABLE = "KPFM_SCORE_DOMAINS";
   public static final String SEQUENCE =  "KPFM_SCORE_DOMAINS_S";

    /**
     * Holds SCORE_DOMAIN_NAME (6) and SCORE_DOMAIN_WEIGHT (7), both handed to BatchUpdate; the 2
     * is only the initial capacity.
     */
    public static final HashSet UNSAVED_COLUMNS = new HashSet(2);
    static {
        UNSAVED_COLUMNS.add(new Integer(SCORE_DOMAIN_NAME));
        UNSAVED_COLUMNS.add(new Integer(SCORE_DOMAIN_WEIGHT));
    }

    public static ColumnInfo[] COL_INFO = {
       new ColumnInfo( "SCORE_DOMAIN_ID", Types.INTEGER ),
       new ColumnInfo( "CREATION_DATE", Types.TIMESTAMP ),
       new ColumnInfo( "CREATED_BY", Types.INTEGER ),
       new ColumnInfo( "ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP ),
       new ColumnInfo( "LAST_UPDATE_DATE", Types.TIMESTAMP ),
       new ColumnInfo( "LAST_UPDATED_BY", Types.INTEGER ),
       new ColumnInfo( "SCORE_DOMAIN_NAME", Types.VARCHAR ),
       new ColumnInfo( "SCORE_DOMAIN_WEIGHT", Types.INTEGER )
    };

    /**
     * Returns a new BatchUpdate on each call, with SCORE_DOMAIN_ID (0) as the id index and null as
     * the last argument.
     */
    public static BatchUpdate createBatchUpdate() {
        return new BatchUpdate(COL_INFO,
                               BASE_TABLE,
                               SEQUENCE,
                               SCORE_DOMAIN_ID,
                               UNSAVED_COLUMNS, null);
    }

    public ScoreDomainCapsule() {
        // Allocates eight null slots, one per COL_INFO entry, so both getters return null on a new
        // capsule.
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public ScoreDomainCapsule(ResultSet rs) throws SQLException {
        setFields(rs, COL_INFO, true);
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    protected void applyReturnPacketHook(ReturnPacket packet) {
    }

    public Integer getScoreDomainID() {
        return (Integer)getFieldAt (SCORE_DOMAIN_ID);
    }

    public String getScoreDomainName() {
        return (String)getFieldAt (SCORE_DOMAIN_NAME);
    }
}
