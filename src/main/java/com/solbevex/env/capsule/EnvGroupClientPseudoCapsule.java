/*
 * Holds five display columns for an environment's client side: client name, environment name,
 * enabled flag, username and base path. They sit in an array indexed by the constants and labelled
 * through COL_INFO. An instance can be built empty, from five strings, or by reading the matching
 * fields of an EnvironmentCapsule. Every constructor allocates the array from COL_INFO before any
 * setFieldAt call.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

public class EnvGroupClientPseudoCapsule extends PseudoCapsule
{
    /**
     * These indices must match the positions of COL_INFO entries 0 through 4.
     */
    public static final int CLIENT_NAME            = 0;
    public static final int ENVIRONMENT_NAME       = 1;
    public static final int ENABLED_FLAG           = 2;
    public static final int CLIENT_USERNAME        = 3;
    public static final int CLIENT_BASE_PATH       = 4;

    public EnvGroupClientPseudoCapsule()
    {
        super();
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    public EnvGroupClientPseudoCapsule(
        String clientName,
        String envName,
        String enabled,
        String clientUsername,
        String clientBasepath)
    {
        super();
        // The field array has to exist before the setFieldAt calls that follow it.
        setCapsuleFields(new Object[getColumnInfo().length]);
            setFieldAt(CLIENT_NAME,                 clientName);
            setFieldAt(ENVIRONMENT_NAME,            envName);
            setFieldAt(ENABLED_FLAG,                enabled);
            setFieldAt(CLIENT_USERNAME,             clientUsername);
            setFieldAt(CLIENT_BASE_PATH,            clientBasepath);
    }

    // Copies the client fields out of an environment capsule
    public EnvGroupClientPseudoCapsule(EnvironmentCapsule environmentCapsule)
    {
        super();
        setCapsuleFields(new Object[getColumnInfo().length]);
            // Each value is read with EnvironmentCapsule's own index constants and stored under
            // this class's constants, so the two classes' slot numbers need not agree.
            setFieldAt(CLIENT_NAME,                 environmentCapsule.getFieldAt(EnvironmentCapsule.CLIENT_NAME));
            setFieldAt(ENVIRONMENT_NAME,            environmentCapsule.getFieldAt(EnvironmentCapsule.ENVIRONMENT_NAME));
            setFieldAt(ENABLED_FLAG,                environmentCapsule.getFieldAt(EnvironmentCapsule.ENABLED_FLAG));
            setFieldAt(CLIENT_USERNAME,             environmentCapsule.getFieldAt(EnvironmentCapsule.CLIENT_USERNAME));
            setFieldAt(CLIENT_BASE_PATH,            environmentCapsule.getFieldAt(EnvironmentCapsule.CLIENT_BASE_PATH));
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    /**
     * The labels are looked up in resource bundles when the class loads. The numbers 1 to 5 follow
     * the same order as the index constants.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("CLIENT_NAME",               Types.VARCHAR,
            ResourceUtil.getValue("KENV_Resources", "CLIENT_NAME_COLUMN_LABEL.TXT"),
            1,  false),
        new ColumnInfo("ENVIRONMENT_NAME",          Types.VARCHAR,
            ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_NAME_COLUMN_LABEL.TXT"),
            2,  false),
        new ColumnInfo("ENABLED_FLAG",              Types.VARCHAR,
            ResourceUtil.getValue("KNTA_Resources", "ENABLED_QUESTION_LABEL.TXT"),
            3,  false),
        new ColumnInfo("CLIENT_USERNAME",           Types.VARCHAR,
            ResourceUtil.getValue("KNTA_Resources", "CLIENT_USERNAME_COLUMN_LABEL.TXT"),
            4,  false),
        new ColumnInfo("CLIENT_BASE_PATH",          Types.VARCHAR,
            ResourceUtil.getValue("KENV_Resources", "CLIENT_BASEPATH_COLUMN_LABEL.TXT"),
            5,  false)
    };
 }
