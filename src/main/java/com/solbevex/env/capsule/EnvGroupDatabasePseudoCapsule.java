/*
 * Holds five display columns for an environment's database side: connection string, database name,
 * environment name, enabled flag and database username. They sit in an array indexed by the
 * constants and labelled through COL_INFO. An instance can be built empty, from five strings, or
 * by copying the matching fields out of an EnvironmentCapsule. Every constructor allocates the
 * array from COL_INFO before setting fields.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

public class EnvGroupDatabasePseudoCapsule extends PseudoCapsule
{
    /**
     * These indices must equal the positions of COL_INFO entries 0 through 4.
     */
    public static final int DB_CONNECTION_STRING   = 0;
    public static final int MSSQL_DB_NAME          = 1;
    public static final int ENVIRONMENT_NAME       = 2;
    public static final int ENABLED_FLAG           = 3;
    public static final int DATABASE_USERNAME      = 4;

    public EnvGroupDatabasePseudoCapsule()
    {
        super();
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public EnvGroupDatabasePseudoCapsule(
        String dbConnectionString,
        String mssqlDbName,
        String envName,
        String enabled,
        String databaseUsername)
    {
        super();
        // The array must be allocated before the setFieldAt calls below.
        setCapsuleFields(new Object[getColumnInfo().length]);
            setFieldAt(DB_CONNECTION_STRING,        dbConnectionString);
            setFieldAt(MSSQL_DB_NAME,               mssqlDbName);
            setFieldAt(ENVIRONMENT_NAME,            envName);
            setFieldAt(ENABLED_FLAG,                enabled);
            setFieldAt(DATABASE_USERNAME,           databaseUsername);
    }
    // Copies the database fields out of an environment capsule
    public EnvGroupDatabasePseudoCapsule(EnvironmentCapsule environmentCapsule)
    {
        super();
        setCapsuleFields(new Object[getColumnInfo().length]);
            // Values are read with EnvironmentCapsule's constants and stored under this class's,
            // so the two numberings can differ.
            setFieldAt(DB_CONNECTION_STRING,        environmentCapsule.getFieldAt(EnvironmentCapsule.DB_CONNECTION_STRING));
            setFieldAt(MSSQL_DB_NAME,               environmentCapsule.getFieldAt(EnvironmentCapsule.MSSQL_DB_NAME));
            setFieldAt(ENVIRONMENT_NAME,            environmentCapsule.getFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME));
            setFieldAt(ENABLED_FLAG,                environmentCapsule.getFieldAt(EnvironmentCapsule.ENABLED_FLAG));
            // DATABASE_USERNAME is filled from EnvironmentCapsule.DB_USERNAME, whereas the other
            // four fields use source constants with the same names as their targets.
            setFieldAt(DATABASE_USERNAME,           environmentCapsule.getFieldAt(EnvironmentCapsule.DB_USERNAME));
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    /**
     * The labels are resolved from resource bundles at class load. The numbers 1 to 5 run in the
     * same order as the index constants.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("DB_CONNECTION_STRING",      Types.VARCHAR,
            ResourceUtil.getValue("KENV_Resources", "ORACLE_CONNECT_STRING_COLUMN_LABEL.TXT"),
            1,  false),
        new ColumnInfo("MSSQL_DB_NAME",             Types.VARCHAR,
            ResourceUtil.getValue("KENV_Resources", "MSSQL_DATABASE_NAME_COLUMN_LABEL.TXT"),
            2,  false),
        new ColumnInfo("ENVIRONMENT_NAME",          Types.VARCHAR,
            ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_NAME_COLUMN_LABEL.TXT"),
            3,  false),
        new ColumnInfo("ENABLED_FLAG",              Types.VARCHAR,
            ResourceUtil.getValue("KNTA_Resources", "ENABLED_QUESTION_COLUMN_LABEL.TXT"),
            4,  false),
        new ColumnInfo("DATABASE_USERNAME",         Types.VARCHAR,
            ResourceUtil.getValue("KENV_Resources", "DATABASE_USERNAME_COLUMN_LABEL.TXT"),
            5,  false)
    };
 }
