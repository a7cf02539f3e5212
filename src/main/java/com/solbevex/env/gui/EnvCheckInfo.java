package com.solbevex.env.gui;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.util.CodeString;

import java.io.Serializable;

import javax.swing.tree.TreePath;

/**
 * One check of the environment checker: its check type (0 to 20, the commands the server runs
 * for it), the screen fields and app code fields it needs, and the state the checker tree shows
 * (in progress, checked, success, the execution log and error of the last run). firstPass decides
 * from the fields whether the check can run at all: every field it names must hold a value. The
 * screen components, app code capsule and tree path stay on the client; the check travels to the
 * server in an EnvCheckPacket with its type, app code and batch id.
 */
public class EnvCheckInfo implements Serializable
{
    /** What each check type checks, by type number, for the tree. */
    private static final String[] CHECK_NAMES = {
        "SQL on server", "SQL on client", "package code on server", "package code on client",
        "database SQL on server", "database SQL on server", "database SQL on client", "database SQL on client",
        "JDBC connection", "JDBC connection", "database link", "object map database value",
        "applmgr on server", "applnca on client", "applmgr files on server", "applnca files on client",
        "APPS user on server", "system user on server", "APPS user on client", "system user on client",
        "Apps database link" };

    private final int type;

    private final String label;

    /**
     * These four fields are transient, so a deserialized copy has them null. firstPass on that
     * copy skips both loops and reports the check as possible.
     */
    private transient CLCommonGuiMethods[] components;

    private transient BaseCapsule appCap;

    private transient int[] appFields;

    private transient TreePath path;

    /** The app code the check runs for, "" for the environment's own checks. */
    private String appCode = "";

    /**
     * Stays false until firstPass runs, so a check that never went through firstPass reports that
     * it cannot run.
     */
    private boolean checkPossible;

    private boolean inProgress;

    private boolean checked;

    private boolean success;

    /**
     * -1 means no batch has been assigned yet.
     */
    private int batchID = -1;

    private String exeLog = "";

    private String errorMessage = "";

    public EnvCheckInfo(int type, String label, CLCommonGuiMethods[] components)
    {
        this(type, label, components, null, null);
    }

    /**
     * A check of one app code: appFields are the fields of the app code capsule the check also
     * needs (its base paths, for example).
     */
    public EnvCheckInfo(int type, String label, CLCommonGuiMethods[] components, BaseCapsule appCap, int[] appFields)
    {
        this.type = type;
        this.label = label;
        this.components = components;
        this.appCap = appCap;
        this.appFields = appFields;
        // Field 5 of the capsule supplies the app code. When that field is null the code stays "".
        if (appCap != null && appCap.getFieldAt(5) != null)
            appCode = appCap.getFieldAt(5).toString();
    }

    /**
     * Decides whether the check can run: each named screen field and app code field must hold a
     * value (a null entry in the field list is no requirement).
     */
    public void firstPass()
    {
        checkPossible = true;
        if (components != null)
        {
            // The loop stops at the first empty field, and checkPossible is never set back to true
            // after that.
            for (int i = 0; i < components.length && checkPossible; i++)
            {
                if (components[i] != null && isEmpty(components[i].getData()))
                    checkPossible = false;
            }
        }
        if (appCap != null && appFields != null)
        {
            for (int i = 0; i < appFields.length && checkPossible; i++)
            {
                if (isEmpty(appCap.getFieldAt(appFields[i])))
                    checkPossible = false;
            }
        }
    }

    static boolean isEmpty(Object value)
    {
        // A CodeString is judged by its code alone, so one whose code is null or blank counts as
        // empty.
        if (value instanceof CodeString)
            value = ((CodeString) value).getCode();
        // Whitespace also counts as empty, so a field holding "  " blocks the check.
        return value == null || value.toString().trim().length() == 0;
    }

    public int getType()
    {
        return type;
    }

    public String getAppCode()
    {
        return appCode;
    }

    public boolean isCheckPossible()
    {
        return checkPossible;
    }

    public boolean isInProgress()
    {
        return inProgress;
    }

    public void setInProgress(boolean inProgress)
    {
        this.inProgress = inProgress;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public int getBatchID()
    {
        return batchID;
    }

    public void setBatchID(int batchID)
    {
        this.batchID = batchID;
    }

    public String getExeLog()
    {
        return exeLog;
    }

    public void setExeLog(String exeLog)
    {
        // null is stored as "", so getExeLog never returns null.
        this.exeLog = exeLog == null ? "" : exeLog;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }

    public TreePath getPath()
    {
        return path;
    }

    public void setPath(TreePath path)
    {
        this.path = path;
    }

    /**
     * The tree shows the check's group label and what it checks.
     */
    public String toString()
    {
        // CHECK_NAMES has 21 entries, so types 0 to 20 show a name and any other type shows its
        // number, for example "DB: 21".
        String name = type >= 0 && type < CHECK_NAMES.length ? CHECK_NAMES[type] : Integer.toString(type);
        return label + ": " + name;
    }
}
