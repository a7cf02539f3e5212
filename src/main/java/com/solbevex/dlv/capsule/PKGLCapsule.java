/*
 * Holds one package line row as a flat array of field values, indexed by the int constants and
 * sized from COL_INFO, with up to 30 parameters and 20 user-data values stored as interleaved
 * hidden/visible pairs. Callers supply per-parameter prompts, a display order and type codes, and
 * these shape what is shown: the visible-value getters mask or translate values by type code, and
 * getColumnDataWidths sizes each column from prompt plus value. Column names of the form
 * "PARAMETER<n>" are parsed to reach a pair, so the object name and revision can be copied from a
 * chosen parameter. On save, getSaveEvent picks the event string and setCallableStatement binds it
 * with most fields by position; applyReturnPacketHook then stores the returned key.
 */
package com.solbevex.dlv.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CellDisplayableTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UserDataImplementer;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Field values live in the inherited capsuleFields array; most code reaches them through
 * getFieldAt and setFieldAt, but setCallableStatement reads the array directly by position.
 */
public class PKGLCapsule extends BaseCapsule implements CellDisplayableTableModelAccessible, DBConstants, UserDataImplementer {

    /**
     * Per-parameter labels, read at parameter number minus one; a missing or null entry counts as
     * no prompt, which gives that parameter zero width and makes getCompTypeForParameter return
     * "". Being transient, default Java serialization leaves it out, and clone copies it
     * explicitly.
     */
    private transient String[] prompts;

    /**
     * Maps display slot i, shown in column PARAMETER_COLUMN_OFFSET + i, to a one-based parameter
     * number, with 0 marking an empty slot. getColumnDataWidths reads it without a null check, so
     * it must be set before widths are requested.
     */
    private transient int[] parameterDisplayOrder;

    /**
     * Type codes kept as strings and compared against String.valueOf of an int, so "12" and "3"
     * must be stored in exactly that decimal form. getVisibleValueForParameter reads it at
     * parameter number minus one, while getVisibleValueForFieldAt reads it at the raw column it is
     * given.
     */
    private transient String[] compTypes;

    /**
     * Length of the "PARAMETER" prefix in column names such as "PARAMETER7"; the text after those
     * nine characters is parsed as the one-based parameter number.
     */
    public static final int PARAMETER_ALPHA_LEN = 9;

    private int displayDataIndex;

    /**
     * Sizes the field array from COL_INFO, 117 slots, so every index constant below is in range,
     * and defaults ENABLED_FLAG to "Y"; all other fields start null.
     */
    public PKGLCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
        setFieldAt(ENABLED_FLAG, "Y");
    }

    /**
     * Indices 0 to 12 are the fixed row columns. Each constant is its column's position in
     * COL_INFO, so the two must stay in the same order.
     */
    public static final int PACKAGE_LINE_ID = 0;

    public static final int CREATED_BY = 1;

    public static final int CREATION_DATE = 2;

    public static final int LAST_UPDATED_BY = 3;

    public static final int LAST_UPDATE_DATE = 4;

    public static final int PACKAGE_ID = 5;

    public static final int SEQ = 6;

    public static final int OBJECT_TYPE_ID = 7;

    public static final int OBJECT_NAME = 8;

    public static final int OBJECT_REVISION = 9;

    public static final int APP_CODE = 10;

    public static final int SOURCE_PACKAGE_LINE_ID = 11;

    public static final int ENABLED_FLAG = 12;

    /**
     * Parameter block: context id at 13, then for n from 1 to 30 the hidden PARAMETERn at 14 +
     * 2(n-1) with VISIBLE_PARAMETERn one slot after it, ending at 73. The pair arithmetic in the
     * accessors relies on this interleaving.
     */
    public static final int PARAMETER_SET_CONTEXT_ID = 13;

    public static final int PARAMETER1 = 14;

    public static final int VISIBLE_PARAMETER1 = 15;

    public static final int PARAMETER2 = 16;

    public static final int VISIBLE_PARAMETER2 = 17;

    public static final int PARAMETER3 = 18;

    public static final int VISIBLE_PARAMETER3 = 19;

    public static final int PARAMETER4 = 20;

    public static final int VISIBLE_PARAMETER4 = 21;

    public static final int PARAMETER5 = 22;

    public static final int VISIBLE_PARAMETER5 = 23;

    public static final int PARAMETER6 = 24;

    public static final int VISIBLE_PARAMETER6 = 25;

    public static final int PARAMETER7 = 26;

    public static final int VISIBLE_PARAMETER7 = 27;

    public static final int PARAMETER8 = 28;

    public static final int VISIBLE_PARAMETER8 = 29;

    public static final int PARAMETER9 = 30;

    public static final int VISIBLE_PARAMETER9 = 31;

    public static final int PARAMETER10 = 32;

    public static final int VISIBLE_PARAMETER10 = 33;

    public static final int PARAMETER11 = 34;

    public static final int VISIBLE_PARAMETER11 = 35;

    public static final int PARAMETER12 = 36;

    public static final int VISIBLE_PARAMETER12 = 37;

    public static final int PARAMETER13 = 38;

    public static final int VISIBLE_PARAMETER13 = 39;

    public static final int PARAMETER14 = 40;

    public static final int VISIBLE_PARAMETER14 = 41;

    public static final int PARAMETER15 = 42;

    public static final int VISIBLE_PARAMETER15 = 43;

    public static final int PARAMETER16 = 44;

    public static final int VISIBLE_PARAMETER16 = 45;

    public static final int PARAMETER17 = 46;

    public static final int VISIBLE_PARAMETER17 = 47;

    public static final int PARAMETER18 = 48;

    public static final int VISIBLE_PARAMETER18 = 49;

    public static final int PARAMETER19 = 50;

    public static final int VISIBLE_PARAMETER19 = 51;

    public static final int PARAMETER20 = 52;

    public static final int VISIBLE_PARAMETER20 = 53;

    public static final int PARAMETER21 = 54;

    public static final int VISIBLE_PARAMETER21 = 55;

    public static final int PARAMETER22 = 56;

    public static final int VISIBLE_PARAMETER22 = 57;

    public static final int PARAMETER23 = 58;

    public static final int VISIBLE_PARAMETER23 = 59;

    public static final int PARAMETER24 = 60;

    public static final int VISIBLE_PARAMETER24 = 61;

    public static final int PARAMETER25 = 62;

    public static final int VISIBLE_PARAMETER25 = 63;

    public static final int PARAMETER26 = 64;

    public static final int VISIBLE_PARAMETER26 = 65;

    public static final int PARAMETER27 = 66;

    public static final int VISIBLE_PARAMETER27 = 67;

    public static final int PARAMETER28 = 68;

    public static final int VISIBLE_PARAMETER28 = 69;

    public static final int PARAMETER29 = 70;

    public static final int VISIBLE_PARAMETER29 = 71;

    public static final int PARAMETER30 = 72;

    public static final int VISIBLE_PARAMETER30 = 73;

    // user data
    public static final int USER_DATA_SET_CONTEXT_ID = 74;

    /**
     * User data uses the same interleaving: USER_DATAn at 75 + 2(n-1), its visible partner one
     * slot later, running through 114.
     */
    public static final int USER_DATA1 = 75;

    public static final int VISIBLE_USER_DATA1 = 76;

    public static final int USER_DATA2 = 77;

    public static final int VISIBLE_USER_DATA2 = 78;

    public static final int USER_DATA3 = 79;

    public static final int VISIBLE_USER_DATA3 = 80;

    public static final int USER_DATA4 = 81;

    public static final int VISIBLE_USER_DATA4 = 82;

    public static final int USER_DATA5 = 83;

    public static final int VISIBLE_USER_DATA5 = 84;

    public static final int USER_DATA6 = 85;

    public static final int VISIBLE_USER_DATA6 = 86;

    public static final int USER_DATA7 = 87;

    public static final int VISIBLE_USER_DATA7 = 88;

    public static final int USER_DATA8 = 89;

    public static final int VISIBLE_USER_DATA8 = 90;

    public static final int USER_DATA9 = 91;

    public static final int VISIBLE_USER_DATA9 = 92;

    public static final int USER_DATA10 = 93;

    public static final int VISIBLE_USER_DATA10 = 94;

    public static final int USER_DATA11 = 95;

    public static final int VISIBLE_USER_DATA11 = 96;

    public static final int USER_DATA12 = 97;

    public static final int VISIBLE_USER_DATA12 = 98;

    public static final int USER_DATA13 = 99;

    public static final int VISIBLE_USER_DATA13 = 100;

    public static final int USER_DATA14 = 101;

    public static final int VISIBLE_USER_DATA14 = 102;

    public static final int USER_DATA15 = 103;

    public static final int VISIBLE_USER_DATA15 = 104;

    public static final int USER_DATA16 = 105;

    public static final int VISIBLE_USER_DATA16 = 106;

    public static final int USER_DATA17 = 107;

    public static final int VISIBLE_USER_DATA17 = 108;

    public static final int USER_DATA18 = 109;

    public static final int VISIBLE_USER_DATA18 = 110;

    public static final int USER_DATA19 = 111;

    public static final int VISIBLE_USER_DATA19 = 112;

    public static final int USER_DATA20 = 113;

    public static final int VISIBLE_USER_DATA20 = 114;

    /**
     * Indices 115 and 116 come after the user data and are the only fields setCallableStatement
     * does not bind besides the creation and update stamps.
     */
    public static final int OBJECT_NAME_COLUMN = 115;

    public static final int OBJECT_REVISION_COLUMN = 116;

    /**
     * Display columns 0 to 2 hold sequence, object type and app code, so parameter display slot i
     * lands in column 3 + i.
     */
    public static final int PARAMETER_COLUMN_OFFSET = 3;

    /**
     * The context id plus the 60 hidden and visible values, the span from index 13 through 73 that
     * getParameters copies.
     */
    public static final int PARAMETER_COUNT = 61;

    public static final int VISIBLE_PARAMETER_COUNT = 30;

    public static final int USERDATA_COUNT = 21;

    public void setParameterPrompts(String[] prompts) {
        this.prompts = prompts;
    }

    /**
     * parameterNumber is one-based. Returns "" when no prompts are set, the number is past the end
     * or the slot is null, so callers never get null; numbers below 1 are not guarded and throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getParameterPrompt(int parameterNumber) {
        if (prompts == null || parameterNumber > prompts.length || prompts[parameterNumber - 1] == null)
            return "";
        else
            return prompts[parameterNumber - 1];
    }

    public void setParameterDisplayOrder(int[] parameterDisplayOrder) {
        this.parameterDisplayOrder = parameterDisplayOrder;
    }

    public int[] getParameterDisplayOrder() {
        return parameterDisplayOrder;
    }

    public void setParameterCompTypes(String[] types) {
        this.compTypes = types;
    }

    public String[] getParameterCompTypes() {
        return compTypes;
    }

    /**
     * With no type codes the stored value comes back unchanged. Code "12" replaces any value with
     * four asterisks; code "3" turns "Y" into the localized yes text from the KNTA_Resources
     * bundle and any other value into the no text. The type-3 branch calls toString on the field,
     * so that field must not be null, and col must lie within compTypes.
     */
    public Object getVisibleValueForFieldAt(int col) {
        if (compTypes == null) {
            return getFieldAt(col);
        } else if (compTypes[col].equals(String.valueOf(12))) {
            return "****";
        } else if (compTypes[col].equals(String.valueOf(3))) {
            if (getFieldAt(col).toString().equals("Y"))
                return ResourceUtil.getValue("KNTA_Resources", "YES.TXT");
            else
                return ResourceUtil.getValue("KNTA_Resources", "NO.TXT");
        } else {
            return getFieldAt(col);
        }
    }

    /**
     * Copies the primary key from the save result into PACKAGE_LINE_ID, so a newly inserted row
     * carries its id, which setCallableStatement binds at position 2 on the next save.
     */
    public void applyReturnPacketHook(ReturnPacket rp) {
        setFieldAt(PACKAGE_LINE_ID, rp.getPrimaryKeyAsInteger());
    }

    /**
     * The cast holds because PACKAGE_LINE_ID is only set from getPrimaryKeyAsInteger here; on a
     * fresh capsule the result is null until a key is stored.
     */
    public Integer getID() {
        return (Integer) getFieldAt(PACKAGE_LINE_ID);
    }

    public Integer getSeq() {
        return (Integer) getFieldAt(SEQ);
    }

    public String getObjectName() {
        Object obj = getFieldAt(OBJECT_NAME);
        return (String) obj;
    }

    public String getObjectRevision() {
        Object obj = getFieldAt(OBJECT_REVISION);
        return (String) obj;
    }

    /**
     * Example: "PARAMETER7" has length 10, passes the guard, leaves "7" after the nine-character
     * prefix and returns the hidden value at field 26. Null or shorter strings give "". A string
     * of exactly nine characters leaves an empty suffix, which Integer.parseInt rejects with
     * NumberFormatException, as it does any non-numeric suffix.
     */
    public String getInvisibleObjectName(String objNameCol) {
        int objNameColLength = objNameCol == null ? 0 : objNameCol.length();
        if (objNameCol == null || objNameColLength < PARAMETER_ALPHA_LEN) {
            return "";
        }
        String indexStr = objNameCol.substring(PARAMETER_ALPHA_LEN, objNameCol.length());
        Object invisibleObjName;
        int indexInt = Integer.parseInt(indexStr);
        invisibleObjName = getInvisibleParameter(indexInt);
        return (String) invisibleObjName;
    }

    /**
     * Same parsing as getInvisibleObjectName, applied to the revision column name; "PARAMETER12"
     * reads hidden field 14 + 2*11 = 36.
     */
    public String getInvisibleObjectRev(String objRevCol) {
        int objRevColLength = objRevCol == null ? 0 : objRevCol.length();
        if (objRevCol == null || objRevColLength < PARAMETER_ALPHA_LEN) {
            return "";
        }
        String indexStr = objRevCol.substring(PARAMETER_ALPHA_LEN, objRevCol.length());
        Object invisibleObjRev;
        int indexInt = Integer.parseInt(indexStr);
        invisibleObjRev = getInvisibleParameter(indexInt);
        return (String) invisibleObjRev;
    }

    /**
     * Assumes OBJECT_TYPE_ID holds a CodeString and returns its meaning text; a null field throws
     * NullPointerException.
     */
    public String getObjectTypeName() {
        return ((CodeString) getFieldAt(OBJECT_TYPE_ID)).getMeaning();
    }

    public String[] getParameterPrompts() {
        return prompts;
    }

    /**
     * Integer division folds both fields of a pair onto one number: field 26 gives 12/2 + 1 = 7,
     * and field 27 gives 13/2 + 1 = 7 as well.
     */
    public static int fieldIndexToParameterNumber(int field) {
        return (field - PARAMETER1) / 2 + 1;
    }

    /**
     * Maps back to the visible field of the pair, not the hidden one: parameter 7 gives 6*2 + 15 =
     * 27.
     */
    public static int parameterNumberToFieldIndex(int parameter) {
        return (parameter - 1) * 2 + VISIBLE_PARAMETER1;
    }

    /**
     * Character count of the value's string form, 0 for null; a CodeString is measured through its
     * toString.
     */
    public static int getWidth(Object o) {
        String s = o == null ? null : o.toString();
        return s == null ? 0 : s.length();
    }

    /**
     * Allocates one width per COL_INFO entry but fills only the first three columns and the
     * parameter display slots; the rest stay 0. A slot's width is prompt length plus displayed
     * value length, e.g. prompt "Target" with value "prod" gives 6 + 4 = 10, and a type-12 value
     * counts as 4 for its asterisks. Slots ordered 0 or without a prompt get 0. Needs
     * parameterDisplayOrder and compTypes set.
     */
    public int[] getColumnDataWidths() {
        int[] widths = new int[getColumnInfo().length];
        widths[0] = getWidth(getFieldAt(SEQ));
        widths[1] = getWidth(getFieldAt(OBJECT_TYPE_ID));
        widths[2] = getWidth(getFieldAt(APP_CODE));
        int[] displayOrder = getParameterDisplayOrder();
        for (int i = 0; i < displayOrder.length; i++) {
            int vParameterColumn = PARAMETER_COLUMN_OFFSET + i;
            int parameterColumn = displayOrder[i];
            if (parameterColumn == 0) {
                widths[vParameterColumn] = 0;
            } else {
                String paramPrompt = this.getParameterPrompt(parameterColumn);
                // getParameterPrompt returns "" rather than null for a missing prompt, so the
                // empty check is what zeroes unlabeled parameters.
                if (paramPrompt == null || paramPrompt.equals("")) {
                    widths[vParameterColumn] = 0;
                } else {
                    String parameter = this.getVisibleValueForParameter(parameterColumn);
                    widths[vParameterColumn] = (parameter == null ? 0 : parameter.length()) + paramPrompt.length();
                }
            }
        }
        return widths;
    }

    /**
     * Copies the visible value of the parameter named by objNameCol into OBJECT_NAME; "PARAMETER2"
     * copies field 17. Null or short input stores "" rather than keeping the old name, and a
     * non-numeric suffix throws NumberFormatException before anything is written.
     */
    public void setObjectName(String objNameCol) {
        int objNameColLength = objNameCol == null ? 0 : objNameCol.length();
        if (objNameCol == null || objNameColLength < PARAMETER_ALPHA_LEN) {
            setFieldAt(OBJECT_NAME, "");
        } else {
            String objName;
            String indexStr = objNameCol.substring(PARAMETER_ALPHA_LEN, objNameCol.length());
            int indexInt = Integer.parseInt(indexStr);
            objName = getVisibleParameter(indexInt);
            setFieldAt(OBJECT_NAME, objName);
        }
    }

    /**
     * Same parsing as setObjectName, writing the chosen parameter's visible value into
     * OBJECT_REVISION, or "" for null or short input.
     */
    public void setObjectRev(String objRevCol) {
        int objRevColLength = objRevCol == null ? 0 : objRevCol.length();
        if (objRevCol == null || objRevColLength < PARAMETER_ALPHA_LEN) {
            setFieldAt(OBJECT_REVISION, "");
        } else {
            String objRev;
            String indexStr = objRevCol.substring(PARAMETER_ALPHA_LEN, objRevCol.length());
            int indexInt = Integer.parseInt(indexStr);
            objRev = getVisibleParameter(indexInt);
            setFieldAt(OBJECT_REVISION, objRev);
        }
    }

    /**
     * Returns a new array of the 61 fields from index 13 to 73, context id first and then
     * hidden/visible pairs in storage order, the same shape setParameters accepts; elements are
     * the stored references.
     */
    public Object[] getParameters() {
        Object[] parameters = new Object[PARAMETER_COUNT];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = getFieldAt(PARAMETER_SET_CONTEXT_ID + i);
        }
        return parameters;
    }

    /**
     * Writes consecutive fields from index 13 for as many entries as are given, so a 61-element
     * array from getParameters restores exactly the parameter block, while a longer one carries on
     * into the user-data fields from 74. A null array throws NullPointerException.
     */
    public void setParameters(Object[] parameters) {
        for (int i = 0; i < parameters.length; i++) {
            setFieldAt(PARAMETER_SET_CONTEXT_ID + i, parameters[i]);
        }
    }

    /**
     * Example: "PARAMETER3" gives n = 3, so the visible value goes to field 19 and the hidden one
     * to field 18. There is no null or length check here: a null name throws NullPointerException
     * and a name shorter than nine characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public void setParameterPair(String parameterCol, String visibleValue, String invisibleValue) {
        String indexStr = parameterCol.substring(PARAMETER_ALPHA_LEN);
        int indexInt = Integer.parseInt(indexStr);
        setFieldAt(VISIBLE_PARAMETER1 + 2 * (indexInt - 1), visibleValue);
        setFieldAt(PARAMETER1 + 2 * (indexInt - 1), invisibleValue);
    }

    /**
     * Raw visible value of pair n at 15 + 2(n-1), with no masking by type code, unlike
     * getVisibleValueForParameter.
     */
    public String getVisibleParameter(int parameterNumber) {
        return (String) getFieldAt(VISIBLE_PARAMETER1 + 2 * (parameterNumber - 1));
    }

    /**
     * The guard looks at prompts, not compTypes: a parameter without a prompt yields "" whatever
     * its type code; otherwise compTypes is read at the same zero-based slot and must be non-null
     * and long enough.
     */
    public String getCompTypeForParameter(int parameterNumber) {
        if (prompts == null || parameterNumber > prompts.length || prompts[parameterNumber - 1] == null)
            return "";
        else
            return compTypes[parameterNumber - 1];
    }

    /**
     * Masks as four asterisks when the parameter's code is "12"; comparing from the constant side
     * keeps a null entry from throwing, but compTypes itself must be set. Any other code returns
     * the stored visible value as is.
     */
    public String getVisibleValueForParameter(int parameterNumber) {
        String fieldValue = (String) getFieldAt(VISIBLE_PARAMETER1 + 2 * (parameterNumber - 1));
        if (String.valueOf(12).equals(compTypes[parameterNumber - 1]))
            return "****";
        else
            return (String) getFieldAt(VISIBLE_PARAMETER1 + 2 * (parameterNumber - 1));
    }

    /**
     * Hidden half of pair n at 14 + 2(n-1), so n = 1 reads field 14; no masking and no range
     * check.
     */
    public String getInvisibleParameter(int parameterNumber) {
        return (String) getFieldAt(PARAMETER1 + 2 * (parameterNumber - 1));
    }

    // user data
    public void setUserData(Object[] ud) {
        // Passes this capsule to CapsuleUtils, which reads or writes its user-data fields;
        // getUserDataOffset reports where that block starts.
        CapsuleUtils.setUserDataFields(this, ud);
    }

    public Object[] getUserData() {
        return CapsuleUtils.getUserDataFields(this);
    }

    /**
     * An existing row that is not deleted, is dirty and for which isFull is false is saved with
     * the "UPDATE_SEQ" event; every other combination uses the superclass event.
     * setCallableStatement binds the result as parameter 1.
     */
    public String getSaveEvent() {
        if (!isDeleted() && isUpdate() && isDirty() && !isFull())
            return "UPDATE_SEQ";
        else
            return super.getSaveEvent();
    }

    @Override
    public Object clone() {
        // Starts from a fresh capsule and lets cloneHelper fill it, then gives the copy its own
        // copies of the three transient arrays, so later edits to one capsule's prompts, display
        // order or type codes do not reach the other.
        PKGLCapsule copy = new PKGLCapsule();
        cloneHelper(copy);
        if (prompts != null)
            copy.prompts = prompts.clone();
        if (parameterDisplayOrder != null)
            copy.parameterDisplayOrder = parameterDisplayOrder.clone();
        if (compTypes != null)
            copy.compTypes = compTypes.clone();
        return copy;
    }

    /**
     * Binds 114 positional parameters. Position 1 is the save event; positions 2 to 6 take fields
     * 0, 3, 5, 6 and 7, skipping CREATED_BY, CREATION_DATE and LAST_UPDATE_DATE; from position 7
     * on, position p takes field p + 1, up to field 114 at position 113; position 114 is
     * userDebug. Casts throw ClassCastException if a field holds another type.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException {
        csi.setString(cs, 1, getSaveEvent());
        csi.setInt(cs, 2, (Integer) capsuleFields[0]);
        csi.setInt(cs, 3, (Integer) capsuleFields[3]);
        csi.setInt(cs, 4, (Integer) capsuleFields[5]);
        csi.setInt(cs, 5, (Integer) capsuleFields[6]);
        // OBJECT_TYPE_ID holds a CodeString, so it goes through the setInt overload that accepts
        // one.
        csi.setInt(cs, 6, (CodeString) capsuleFields[7]);
        csi.setString(cs, 7, (String) capsuleFields[8]);
        csi.setString(cs, 8, (String) capsuleFields[9]);
        csi.setString(cs, 9, (String) capsuleFields[10]);
        csi.setInt(cs, 10, (Integer) capsuleFields[11]);
        csi.setString(cs, 11, (String) capsuleFields[12]);
        csi.setInt(cs, 12, (Integer) capsuleFields[13]);
        csi.setString(cs, 13, (String) capsuleFields[14]);
        csi.setString(cs, 14, (String) capsuleFields[15]);
        csi.setString(cs, 15, (String) capsuleFields[16]);
        csi.setString(cs, 16, (String) capsuleFields[17]);
        csi.setString(cs, 17, (String) capsuleFields[18]);
        csi.setString(cs, 18, (String) capsuleFields[19]);
        csi.setString(cs, 19, (String) capsuleFields[20]);
        csi.setString(cs, 20, (String) capsuleFields[21]);
        csi.setString(cs, 21, (String) capsuleFields[22]);
        csi.setString(cs, 22, (String) capsuleFields[23]);
        csi.setString(cs, 23, (String) capsuleFields[24]);
        csi.setString(cs, 24, (String) capsuleFields[25]);
        csi.setString(cs, 25, (String) capsuleFields[26]);
        csi.setString(cs, 26, (String) capsuleFields[27]);
        csi.setString(cs, 27, (String) capsuleFields[28]);
        csi.setString(cs, 28, (String) capsuleFields[29]);
        csi.setString(cs, 29, (String) capsuleFields[30]);
        csi.setString(cs, 30, (String) capsuleFields[31]);
        csi.setString(cs, 31, (String) capsuleFields[32]);
        csi.setString(cs, 32, (String) capsuleFields[33]);
        csi.setString(cs, 33, (String) capsuleFields[34]);
        csi.setString(cs, 34, (String) capsuleFields[35]);
        csi.setString(cs, 35, (String) capsuleFields[36]);
        csi.setString(cs, 36, (String) capsuleFields[37]);
        csi.setString(cs, 37, (String) capsuleFields[38]);
        csi.setString(cs, 38, (String) capsuleFields[39]);
        csi.setString(cs, 39, (String) capsuleFields[40]);
        csi.setString(cs, 40, (String) capsuleFields[41]);
        csi.setString(cs, 41, (String) capsuleFields[42]);
        csi.setString(cs, 42, (String) capsuleFields[43]);
        csi.setString(cs, 43, (String) capsuleFields[44]);
        csi.setString(cs, 44, (String) capsuleFields[45]);
        csi.setString(cs, 45, (String) capsuleFields[46]);
        csi.setString(cs, 46, (String) capsuleFields[47]);
        csi.setString(cs, 47, (String) capsuleFields[48]);
        csi.setString(cs, 48, (String) capsuleFields[49]);
        csi.setString(cs, 49, (String) capsuleFields[50]);
        csi.setString(cs, 50, (String) capsuleFields[51]);
        csi.setString(cs, 51, (String) capsuleFields[52]);
        csi.setString(cs, 52, (String) capsuleFields[53]);
        csi.setString(cs, 53, (String) capsuleFields[54]);
        csi.setString(cs, 54, (String) capsuleFields[55]);
        csi.setString(cs, 55, (String) capsuleFields[56]);
        csi.setString(cs, 56, (String) capsuleFields[57]);
        csi.setString(cs, 57, (String) capsuleFields[58]);
        csi.setString(cs, 58, (String) capsuleFields[59]);
        csi.setString(cs, 59, (String) capsuleFields[60]);
        csi.setString(cs, 60, (String) capsuleFields[61]);
        csi.setString(cs, 61, (String) capsuleFields[62]);
        csi.setString(cs, 62, (String) capsuleFields[63]);
        csi.setString(cs, 63, (String) capsuleFields[64]);
        csi.setString(cs, 64, (String) capsuleFields[65]);
        csi.setString(cs, 65, (String) capsuleFields[66]);
        csi.setString(cs, 66, (String) capsuleFields[67]);
        csi.setString(cs, 67, (String) capsuleFields[68]);
        csi.setString(cs, 68, (String) capsuleFields[69]);
        csi.setString(cs, 69, (String) capsuleFields[70]);
        csi.setString(cs, 70, (String) capsuleFields[71]);
        csi.setString(cs, 71, (String) capsuleFields[72]);
        csi.setString(cs, 72, (String) capsuleFields[73]);
        // Field 74 is the user-data context id, the one Integer in this run of strings.
        csi.setInt(cs, 73, (Integer) capsuleFields[74]);
        csi.setString(cs, 74, (String) capsuleFields[75]);
        csi.setString(cs, 75, (String) capsuleFields[76]);
        csi.setString(cs, 76, (String) capsuleFields[77]);
        csi.setString(cs, 77, (String) capsuleFields[78]);
        csi.setString(cs, 78, (String) capsuleFields[79]);
        csi.setString(cs, 79, (String) capsuleFields[80]);
        csi.setString(cs, 80, (String) capsuleFields[81]);
        csi.setString(cs, 81, (String) capsuleFields[82]);
        csi.setString(cs, 82, (String) capsuleFields[83]);
        csi.setString(cs, 83, (String) capsuleFields[84]);
        csi.setString(cs, 84, (String) capsuleFields[85]);
        csi.setString(cs, 85, (String) capsuleFields[86]);
        csi.setString(cs, 86, (String) capsuleFields[87]);
        csi.setString(cs, 87, (String) capsuleFields[88]);
        csi.setString(cs, 88, (String) capsuleFields[89]);
        csi.setString(cs, 89, (String) capsuleFields[90]);
        csi.setString(cs, 90, (String) capsuleFields[91]);
        csi.setString(cs, 91, (String) capsuleFields[92]);
        csi.setString(cs, 92, (String) capsuleFields[93]);
        csi.setString(cs, 93, (String) capsuleFields[94]);
        csi.setString(cs, 94, (String) capsuleFields[95]);
        csi.setString(cs, 95, (String) capsuleFields[96]);
        csi.setString(cs, 96, (String) capsuleFields[97]);
        csi.setString(cs, 97, (String) capsuleFields[98]);
        csi.setString(cs, 98, (String) capsuleFields[99]);
        csi.setString(cs, 99, (String) capsuleFields[100]);
        csi.setString(cs, 100, (String) capsuleFields[101]);
        csi.setString(cs, 101, (String) capsuleFields[102]);
        csi.setString(cs, 102, (String) capsuleFields[103]);
        csi.setString(cs, 103, (String) capsuleFields[104]);
        csi.setString(cs, 104, (String) capsuleFields[105]);
        csi.setString(cs, 105, (String) capsuleFields[106]);
        csi.setString(cs, 106, (String) capsuleFields[107]);
        csi.setString(cs, 107, (String) capsuleFields[108]);
        csi.setString(cs, 108, (String) capsuleFields[109]);
        csi.setString(cs, 109, (String) capsuleFields[110]);
        csi.setString(cs, 110, (String) capsuleFields[111]);
        csi.setString(cs, 111, (String) capsuleFields[112]);
        csi.setString(cs, 112, (String) capsuleFields[113]);
        csi.setString(cs, 113, (String) capsuleFields[114]);
        // userDebug is boxed and sent as the last parameter.
        csi.setInt(cs, 114, new Integer(userDebug));
    }

    /**
     * Returns the shared static array itself; its length fixes the size of every capsule's field
     * array and of the array getColumnDataWidths returns.
     */
    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public void setIndexOfDisplayData(int i) {
        displayDataIndex = i;
    }

    public int getIndexOfDisplayData() {
        return 1;
    }

    /**
     * Position in this array is the field index, so entries must stay aligned with the index
     * constants and with the positional binding in setCallableStatement. OBJECT_TYPE_ID carries a
     * MeaningInfo, and getObjectTypeName reads that field as a CodeString.
     */
    public static ColumnInfo[] COL_INFO = {
        new ColumnInfo("PACKAGE_LINE_ID", Types.INTEGER, false),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("PACKAGE_ID", Types.INTEGER),
        new ColumnInfo("SEQ", Types.INTEGER, false),
        new ColumnInfo("OBJECT_TYPE_ID", Types.INTEGER, false, new MeaningInfo("OBJECT_TYPE_NAME")),
        new ColumnInfo("OBJECT_NAME", Types.VARCHAR, false),
        new ColumnInfo("OBJECT_REVISION", Types.VARCHAR, false),
        new ColumnInfo("APP_CODE", Types.VARCHAR, false),
        new ColumnInfo("SOURCE_PACKAGE_LINE_ID", Types.INTEGER, false),
        new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, false),

        new ColumnInfo("PARAMETER_SET_CONTEXT_ID", Types.INTEGER),// 13
        new ColumnInfo("PARAMETER1", Types.VARCHAR),// 14
        new ColumnInfo("VISIBLE_PARAMETER1", Types.VARCHAR, false),// 15
        new ColumnInfo("PARAMETER2", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER2", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER3", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER3", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER4", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER4", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER5", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER5", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER6", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER6", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER7", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER7", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER8", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER8", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER9", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER9", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER10", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER10", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER11", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER11", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER12", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER12", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER13", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER13", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER14", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER14", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER15", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER15", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER16", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER16", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER17", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER17", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER18", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER18", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER19", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER19", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER20", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER20", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER21", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER21", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER22", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER22", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER23", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER23", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER24", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER24", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER25", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER25", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER26", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER26", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER27", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER27", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER28", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER28", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER29", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER29", Types.VARCHAR, false),
        new ColumnInfo("PARAMETER30", Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER30", Types.VARCHAR, false),

        new ColumnInfo("USER_DATA_SET_CONTEXT_ID", Types.INTEGER),// 74
        new ColumnInfo("USER_DATA1", Types.VARCHAR),// 75
        new ColumnInfo("VISIBLE_USER_DATA1", Types.VARCHAR),// 76
        new ColumnInfo("USER_DATA2", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA2", Types.VARCHAR),
        new ColumnInfo("USER_DATA3", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA3", Types.VARCHAR),
        new ColumnInfo("USER_DATA4", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA4", Types.VARCHAR),
        new ColumnInfo("USER_DATA5", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA5", Types.VARCHAR),
        new ColumnInfo("USER_DATA6", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA6", Types.VARCHAR),
        new ColumnInfo("USER_DATA7", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA7", Types.VARCHAR),
        new ColumnInfo("USER_DATA8", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA8", Types.VARCHAR),
        new ColumnInfo("USER_DATA9", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA9", Types.VARCHAR),
        new ColumnInfo("USER_DATA10", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA10", Types.VARCHAR),
        new ColumnInfo("USER_DATA11", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA11", Types.VARCHAR),
        new ColumnInfo("USER_DATA12", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA12", Types.VARCHAR),
        new ColumnInfo("USER_DATA13", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA13", Types.VARCHAR),
        new ColumnInfo("USER_DATA14", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA14", Types.VARCHAR),
        new ColumnInfo("USER_DATA15", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA15", Types.VARCHAR),
        new ColumnInfo("USER_DATA16", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA16", Types.VARCHAR),
        new ColumnInfo("USER_DATA17", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA17", Types.VARCHAR),
        new ColumnInfo("USER_DATA18", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA18", Types.VARCHAR),
        new ColumnInfo("USER_DATA19", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA19", Types.VARCHAR),
        new ColumnInfo("USER_DATA20", Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_DATA20", Types.VARCHAR),

        new ColumnInfo("OBJECT_NAME_COLUMN", Types.VARCHAR),// 115
        new ColumnInfo("OBJECT_REVISION_COLUMN", Types.VARCHAR)};// 116

    /**
     * Reports 74, the start of the user-data block: its context id, then the 20 interleaved pairs.
     */
    public int getUserDataOffset() {

        return USER_DATA_SET_CONTEXT_ID;

    }

}
