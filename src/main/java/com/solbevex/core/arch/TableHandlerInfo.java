/*
 * Builds and caches, for each table-handler package name, a map from a bean's savable fields and
 * extra custom values onto the numbered arguments of that package's PROCESS_ROW procedure, then
 * uses it to bind and read a CallableStatement. getTableHandlerInfo reads the argument list from
 * the user_arguments dictionary view through getParamInfo and passes it to the constructor. The
 * constructor sorts each argument into a reserved slot, a custom in/out slot or a data-field slot,
 * rejects handlers it cannot map, and builds the call text. A caller binds with
 * setFieldParameters, or with setDeleteParameters plus setCustomFieldParameters, executes sql, and
 * reads back with extractResult. Every stored index is a 1-based JDBC position, equal to the
 * argument's array index plus one, and -1 means no matching argument.
 */
package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TableHandlerInfo
{
    /**
     * Shared by all callers and keyed by handler name only; every access synchronizes on the map
     * itself because HashMap is not thread-safe.
     */
    private static Map tableHandlerInfoMap = new HashMap(256);

    /**
     * Returns the cached entry if there is one, otherwise queries the argument list and builds
     * one. The lookup and the insert are separate locked steps and the build runs outside the
     * lock, so concurrent first calls for one name may each build an entry, and the later put
     * replaces the earlier. Once a name is cached, the descriptor and connection passed by later
     * callers are not consulted.
     */
    static TableHandlerInfo getTableHandlerInfo(DataBeanDescriptor des, String tableHandlerName, Connection con)
            throws AppException
    {
        TableHandlerInfo info = null;

        synchronized (tableHandlerInfoMap)
        {
            info = (TableHandlerInfo) tableHandlerInfoMap.get(tableHandlerName);
        }

        if (info == null)
        {
            TableHandlerInfo.ParamInfo[] pinfo = getParamInfo(con, tableHandlerName);

            info = new TableHandlerInfo(tableHandlerName, des.getSavableFields(), pinfo, des.getCustomTHInParameters(), des.getCustomTHOutParameters(), des.getTHParameterRenames());

            synchronized (tableHandlerInfoMap)
            {
                tableHandlerInfoMap.put(tableHandlerName, info);
            }
        }

        return info;
    }

    /**
     * One PROCESS_ROW argument as read from the dictionary: its name, its direction bits and the
     * JDBC type used later for setNull and registerOutParameter.
     */
    static class ParamInfo
    {
        static final int IN = 1;
        static final int OUT = 2;
        /**
         * IN_OUT is the bitwise union, 3, so isIn and isOut are both true for it.
         */
        static final int IN_OUT = IN | OUT;

        String name;
        int inout;

        //   Type supported by table handler.  Update when new type is supported.
        int type;

        ParamInfo(String name, int inout, String dataType)
        {
            this.name = name;
            this.inout = inout;

            setType(dataType);
        }

        boolean isIn()
        {
            return (inout == IN || inout == IN_OUT);
        }

        boolean isOut()
        {
            return (inout == OUT || inout == IN_OUT);
        }

        int getType()
        {
            return this.type;
        }

        void setType(String dataType)
        {
            // Only the VARCHAR test is a prefix match, so any type name beginning with VARCHAR
            // maps to VARCHAR; the others must match exactly, e.g. NUMBER becomes NUMERIC and DATE
            // becomes TIMESTAMP.
            if (dataType.startsWith("VARCHAR"))
            {
                this.type = java.sql.Types.VARCHAR;
            }
            else if (dataType.equals("NUMBER"))
            {
                this.type = java.sql.Types.NUMERIC;
            }
            else if (dataType.equals("DATE"))
            {
                this.type = java.sql.Types.TIMESTAMP;
            }
            else if (dataType.equals("LONG"))
            {
                this.type = java.sql.Types.LONGVARCHAR;
            }
            else if (dataType.equals("CLOB"))
            {
                this.type = java.sql.Types.CLOB;
            }
            else
            {
                //   We will not accept unsupported types for table handlers.  PL/SQL
                //   type such as index-by table, index-by array, or pl/sql record
                //   should not be supported.
                throw new PersistenceException("Data type " + dataType + " is not supported yet, " + "please add it to this method");
            }
        }
    }

    String name;
    String sql;

    /**
     * Positions of the reserved arguments, filled by the constructor; each stays -1 when the
     * handler declares no such argument.
     */
    int userDebugIndex = -1;
    int lastUpdatedByIndex = -1;
    int entityLastUpdateDateIndex = -1;
    int lastUpdateDateIndex = -1;
    int messageTypeIndex = -1;
    int messageNameIndex = -1;
    int messageIndex = -1;
    ParamInfo[] paramInfo;

    /**
     * dataFieldsMap[i] is the position bound for savable field i, or -1 when no argument matched,
     * which the constructor allows only for implicit fields.
     */
    int[] dataFieldsMap;
    int[] customInFieldsMap;
    /**
     * Each entry is a pair {position, JDBC type} for customOutParameters[i], so
     * registerOutParameter can be called without looking up paramInfo again.
     */
    int[][] customOutFieldsMap;
    String[] customOutParameters;

    TableHandlerInfo(String name, DataField[] fields, ParamInfo[] paramInfo, String[] customInParameters, String[] customOutParameters, Map paramRenames)
            throws AppException
    {
        this.name = name;
        this.paramInfo = paramInfo;
        this.customOutParameters = customOutParameters;

        dataFieldsMap = new int[fields.length];

        for (int i = 0; i < dataFieldsMap.length; i++)
        {
            dataFieldsMap[i] = -1;
        }

        // Keyed by the parameter-side name, that is, the field name after any rename, and mapped
        // to the field's index; a later field with the same renamed name overwrites the earlier
        // index.
        Map fieldMap = new HashMap();

        for (int i = 0; i < fields.length; i++)
        {
            String pname = getPName(paramRenames, fields[i].getName());
            fieldMap.put(pname, new Integer(i));
        }

        // A null custom array counts as empty, giving zero-length maps and skipping every custom
        // check below.
        customInFieldsMap = new int[customInParameters != null ? customInParameters.length : 0];

        for (int i = 0; i < customInFieldsMap.length; i++)
        {
            customInFieldsMap[i] = -1;
        }

        customOutFieldsMap = new int[customOutParameters != null ? customOutParameters.length : 0][];

        for (int i = 0; i < customOutFieldsMap.length; i++)
        {
            customOutFieldsMap[i] = new int[]
            {
                -1, -1
            };
        }

        Map customInMap = new HashMap();

        for (int i = 0; i < customInFieldsMap.length; i++)
        {
            customInMap.put(customInParameters[i], new Integer(i));
        }

        Map customOutMap = new HashMap();

        for (int i = 0; i < customOutFieldsMap.length; i++)
        {
            customOutMap.put(customOutParameters[i], new Integer(i));
        }

        // Arguments are classified by precedence: reserved names first, then custom in/out names,
        // then the P_ prefix, so a custom name that begins with P_ is never looked up as a data
        // field.
        for (int i = 0; i < paramInfo.length; i++)
        {
            TableHandlerInfo.ParamInfo p = paramInfo[i];
            String paramName = p.name;

            if (paramName.equals("P_EVENT"))
            {
                //   The event is always bound to the first parameter.
            }
            else if (paramName.equals("P_USR_DBG"))
            {
                userDebugIndex = i + 1;
            }
            else if (paramName.equals("P_LAST_UPDATED_BY"))
            {
                lastUpdatedByIndex = i + 1;
            }
            else if (paramName.equals("O_LAST_UPDATE_DATE"))
            {
                lastUpdateDateIndex = i + 1;
            }
            else if (paramName.equals("O_ENTITY_LAST_UPDATE_DATE"))
            {
                entityLastUpdateDateIndex = i + 1;
            }
            else if (paramName.equals("O_MESSAGE_TYPE"))
            {
                messageTypeIndex = i + 1;
            }
            else if (paramName.equals("O_MESSAGE_NAME"))
            {
                messageNameIndex = i + 1;
            }
            else if (paramName.equals("O_MESSAGE"))
            {
                messageIndex = i + 1;
            }
            else if ((p.isIn() && customInMap.containsKey(paramName)) || (p.isOut() && customOutMap.containsKey(paramName)))
            {
                if (p.isIn() && customInMap.containsKey(paramName))
                {
                    Integer idx = (Integer) customInMap.get(paramName);
                    customInFieldsMap[idx.intValue()] = i + 1;
                }

                if (p.isOut() && customOutMap.containsKey(paramName))
                {
                    Integer idx = (Integer) customOutMap.get(paramName);
                    customOutFieldsMap[idx.intValue()] = new int[]
                    {
                        i + 1, p.getType()
                    };
                }
            }
            else if (paramName.startsWith("P_"))
            {
                // Strips the two-character P_ prefix; e.g. P_CUSTOMER_ID at array index 4 looks up
                // CUSTOMER_ID, or the field renamed to it, and stores position 5 for that field.
                Integer idx = (Integer) fieldMap.get(paramName.substring(2));

                if (idx == null)
                {
                    throw new AppException(20, "table handler not supported: " + "Could not find parameter [" + paramName + "] in field map");
                }

                dataFieldsMap[idx.intValue()] = i + 1;
            }
            else
            {
                // A name that is not reserved, not custom and not P_-prefixed, such as an O_ name
                // other than the reserved outputs, makes the handler unusable.
                throw new AppException(20, "table handler not supported: " + "Irregular parameter: [" + paramName + "] found, which cannot be handled.");
            }
        }

        // Every savable field must have found an argument unless its parameter-side name is one of
        // the implicit audit columns, which a handler may leave out.
        for (int i = 0; i < fields.length; i++)
        {
            DataField f = fields[i];
            String pname = getPName(paramRenames, f.getName());
            boolean isImplicit = isImplicitTHField(pname);

            if (dataFieldsMap[i] == -1 && !isImplicit)
            {
                throw new AppException(20, "table handler not supported: " + "has no parameter for field: [" + pname + "]");
            }
        }

        // Custom inputs and outputs have no such exemption: each listed name must match an
        // argument with the right direction.
        for (int i = 0; i < customInFieldsMap.length; i++)
        {
            if (customInFieldsMap[i] == -1)
            {
                throw new AppException(20, "table handler not supported: has no " + "parameter for custom in parameter [" + customInParameters[i] + "]");
            }
        }

        for (int i = 0; i < customOutFieldsMap.length; i++)
        {
            if (customOutFieldsMap[i][0] == -1)
            {
                throw new AppException(20, "table handler not supported: has no " + "parameter for custom out parameter [" + customOutParameters[i] + "]");
            }
        }

        // One placeholder per argument, in position order; e.g. three arguments on handler PKG
        // give "BEGIN PKG.PROCESS_ROW(\n?,\n?,\n?); END;".
        StringBuffer buf = new StringBuffer("BEGIN ");
        buf.append(name).append(".PROCESS_ROW(");

        for (int i = 0; i < paramInfo.length; i++)
        {
            if (i > 0)
            {
                buf.append(",");
            }

            buf.append("\n?");
        }

        buf.append("); END;");

        sql = buf.toString();
    }

    /**
     * Use the value to set the statement parameter
     */
    void setStatementParameter(PreparedStatement ps, int index, Object value) throws SQLException
    {
        if (value == null)
        {
            // A null is bound with the argument's declared type looked up at index - 1, so index
            // must be a real position taken from these maps.
            ps.setNull(index, paramInfo[index - 1].getType());
        }
        else if (value instanceof String && ((String) value).length() == 0)
        {
            ps.setNull(index, Types.VARCHAR);
        }
        else if (value instanceof java.lang.Boolean)
        {
            // Booleans are sent as the one-character flags Y or N.
            ps.setString(index, ((Boolean) value).booleanValue() ? "Y" : "N");
        }
        else if (value instanceof String && ((String) value).length() > 30000)
        {
            String text = (String) value;
            ps.setObject(index, text.substring(0, 30000));
        }
        else
        {
            ps.setObject(index, value);
        }
    }

    /**
     * Binds a save call: it picks the event, binds each mapped savable field and the reserved
     * inputs, and registers all outputs. Custom in parameters are left for
     * setCustomFieldParameters. It relies on extractSavableFieldValues returning values in the
     * same order as the savable fields the maps were built from.
     */
    void setFieldParameters(DataBean bean, boolean keepId, String eventOverride, int debugLevel, int userID, CallableStatement cs) throws SQLException, AppException
    {
        Object[] fields = bean.extractSavableFieldValues();

        String event = null;

        // An override replaces the state-derived event, and the bean state is then not checked at
        // all.
        if (eventOverride != null)
        {
            event = eventOverride;
        }
        else
        {
            // States 0, 2 and 3 map to insert, update and delete; any other state, 1 included,
            // raises AppException 20.
            switch (bean.getBeanState())
            {
            case 0: // new bean
                event = keepId ? "INSERT-KEEP-ID" : "INSERT";

                break;

            case 2: // updated bean
                event = "UPDATE";

                break;

            case 3: // bean to be deleted
                event = "DELETE";

                break;

            default:
                throw new AppException(20, "invalid bean state: " + bean.getBeanState());
            }
        }

        // Fields with no argument, the implicit ones, are skipped, so their values are not sent.
        for (int i = 0; i < fields.length; i++)
        {
            if (dataFieldsMap[i] != -1)
            {
                setStatementParameter(cs, dataFieldsMap[i], fields[i]);
            }
        }

        // Position 1 carries the event, and position 2 is registered as a NUMERIC output that
        // extractResult reads back as the key.
        cs.setString(1, event);
        cs.registerOutParameter(2, Types.NUMERIC);

        //   Pass the debug level to the table handler stored procedure
        cs.setInt(userDebugIndex, debugLevel);

        cs.setInt(lastUpdatedByIndex, userID);
        cs.registerOutParameter(lastUpdateDateIndex, Types.TIMESTAMP);

        // This output is optional and is registered only when the handler declares it.
        if (entityLastUpdateDateIndex != -1)
        {
            cs.registerOutParameter(entityLastUpdateDateIndex, Types.TIMESTAMP);
        }

        cs.registerOutParameter(messageNameIndex, Types.VARCHAR);
        cs.registerOutParameter(messageTypeIndex, Types.NUMERIC);
        cs.registerOutParameter(messageIndex, Types.VARCHAR);

        // Data-field arguments declared OUT or IN OUT are also registered with their declared
        // type, so extractResult can copy their returned values into the packet.
        for (int i = 0; i < dataFieldsMap.length; i++)
        {
            int idx = dataFieldsMap[i];

            if (idx > 0 && paramInfo[idx - 1].isOut())
            {
                cs.registerOutParameter(idx, paramInfo[idx - 1].getType());
            }
        }

        // Each custom output is registered with the type captured in the constructor.
        for (int i = 0; i < customOutFieldsMap.length; i++)
        {
            cs.registerOutParameter(customOutFieldsMap[i][0], customOutFieldsMap[i][1]);
        }
    }

    /**
     * Binds a delete-by-key call: all mapped data fields and custom inputs are bound to NULL with
     * their declared types, the event defaults to DELETE when null, and the key goes into position
     * 2.
     */
    void setDeleteParameters(String event, Integer key, int debugLevel, int userID, CallableStatement cs) throws SQLException, AppException
    {
        for (int i = 0; i < dataFieldsMap.length; i++)
        {
            if (dataFieldsMap[i] != -1)
            {
                setStatementParameter(cs, dataFieldsMap[i], null);
            }
        }

        for (int i = 0; i < customInFieldsMap.length; i++)
        {
            setStatementParameter(cs, customInFieldsMap[i], null);
        }

        if (event == null)
        {
            cs.setString(1, "DELETE");
        }
        else
        {
            cs.setString(1, event);
        }

        // Position 2 is both set to the key and registered as an output, so the same slot carries
        // the key in and back out.
        cs.setInt(2, key.intValue());

        cs.registerOutParameter(2, Types.NUMERIC);

        //   Pass the debug level to the table handler stored procedure
        cs.setInt(userDebugIndex, debugLevel);

        cs.setInt(lastUpdatedByIndex, userID);
        cs.registerOutParameter(lastUpdateDateIndex, Types.TIMESTAMP);

        if (entityLastUpdateDateIndex != -1)
        {
            cs.registerOutParameter(entityLastUpdateDateIndex, Types.TIMESTAMP);
        }

        cs.registerOutParameter(messageNameIndex, Types.VARCHAR);
        cs.registerOutParameter(messageTypeIndex, Types.NUMERIC);
        cs.registerOutParameter(messageIndex, Types.VARCHAR);

        // From here the registrations match setFieldParameters, so extractResult reads either kind
        // of call the same way.
        for (int i = 0; i < dataFieldsMap.length; i++)
        {
            int idx = dataFieldsMap[i];

            if (idx > 0 && paramInfo[idx - 1].isOut())
            {
                cs.registerOutParameter(idx, paramInfo[idx - 1].getType());
            }
        }

        for (int i = 0; i < customOutFieldsMap.length; i++)
        {
            cs.registerOutParameter(customOutFieldsMap[i][0], customOutFieldsMap[i][1]);
        }
    }

    /**
     * Binds the custom inputs for one row: customValues[i] holds the values for
     * customInParameters[i], and position selects among them. E.g. with list [A, B], position 0
     * binds A and position 3 binds B. An empty list makes len - 1 equal -1, and List.get then
     * throws IndexOutOfBoundsException.
     */
    void setCustomFieldParameters(List[] customValues, int position, CallableStatement cs) throws SQLException
    {
        for (int i = 0; i < customValues.length; i++)
        {
            List list = customValues[i];
            int len = list.size();

            Object value;

            if (position < len)
            {
                value = list.get(position);
            }
            else
            {
                //   No value at this position: carry over the last value in the list.
                value = list.get(len - 1);
            }

            setStatementParameter(cs, customInFieldsMap[i], value);
        }
    }

    /**
     * Reads the outputs after execution. If the message type is SQL NULL or 0, the call succeeded
     * and a return packet is built. Otherwise a named message becomes an AppException carrying
     * type, name and text, and anything else becomes a generic failure.
     */
    DataBeanReturnPacket extractResult(Integer userID, CallableStatement cs) throws AppException
    {
        try
        {
            String message = cs.getString(messageIndex);
            String messageName = cs.getString(messageNameIndex);

            int messageType = cs.getInt(messageTypeIndex);

            // wasNull refers to the last getter, getInt on the message type, which returns 0 for
            // NULL; both cases count as success.
            if (cs.wasNull() || messageType == 0)
            {
                int keyValue = cs.getInt(2);
                Integer key = null;

                // wasNull now refers to the key read, so a NULL key leaves key null rather than 0.
                if (!cs.wasNull())
                {
                    key = new Integer(keyValue);
                }

                Timestamp ts = cs.getTimestamp(lastUpdateDateIndex);
                DataBeanReturnPacket returnPacket = new DataBeanReturnPacket(userID, ts, key);

                for (int i = 0; i < dataFieldsMap.length; i++)
                {
                    int idx = dataFieldsMap[i];

                    if (idx > 0 && paramInfo[idx - 1].isOut())
                    {
                        // Outputs of data-field arguments are stored under the argument name, P_
                        // prefix included, not under the field name.
                        returnPacket.setObject(paramInfo[idx - 1].name, cs.getObject(idx));
                    }
                }

                for (int i = 0; i < customOutFieldsMap.length; i++)
                {
                    returnPacket.setObject(customOutParameters[i], cs.getObject(customOutFieldsMap[i][0]));
                }

                return returnPacket;
            }

            // Both the name and the message text must be present to build the typed AppException;
            // the SQLException thrown otherwise is caught below and wrapped like any driver error.
            if (messageName != null && message != null)
            {
                throw new AppException(messageType, messageName, message);
            }

            throw new SQLException("Unknown failure during table handler execution.");
        }
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
    }

    static ParamInfo[] getParamInfo(Connection con, String tableHandlerName) throws AppException
    {
        return getParamInfo(con, tableHandlerName, "PROCESS_ROW");
    }

    /**
     * Lists one procedure's arguments in position order, so array index i is JDBC position i + 1.
     * IN and OUT are taken as they are, and any other direction value is treated as IN_OUT. An
     * argument with an unsupported data type aborts the read through setType, and an empty result
     * is reported as a missing table handler.
     */
    static ParamInfo[] getParamInfo(Connection con, String tableHandlerName, String objectName) throws AppException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();

        try
        {
            ps = con.prepareStatement("select argument_name, in_out, data_type from user_arguments " + " where package_name = ? and object_name = ?" + " order by position");

            ps.setString(1, tableHandlerName);
            ps.setString(2, objectName);
            rs = ps.executeQuery();

            while (rs.next())
            {
                String name, io, dataType;

                name = rs.getString(1);
                io = rs.getString(2);
                dataType = rs.getString(3);

                int inout = 0;

                if (io.equals("IN"))
                {
                    inout = ParamInfo.IN;
                }
                else if (io.equals("OUT"))
                {
                    inout = ParamInfo.OUT;
                }
                else
                {
                    inout = ParamInfo.IN_OUT;
                }

                list.add(new ParamInfo(name, inout, dataType));
            }

            if (list.size() == 0)
            {
                throw new AppException(20, "table handler does not exist: " + tableHandlerName);
            }

            TableHandlerInfo.ParamInfo[] array = new TableHandlerInfo.ParamInfo[list.size()];
            list.toArray(array);

            return array;
        }
        catch (SQLException ex)
        {
            throw new AppException(ex);
        }
        finally
        {
            // Runs on every path; under JDBC rules, closing the statement also closes its
            // ResultSet.
            DBUtils.hardClose(ps);
        }
    }

    /*
     *    Checks if fields belong to the set that services such as
     * JSP Page extensions are adding to the table handler call that the custom
     * table handler might, but might prefer not to have. The ensures that the
     * table handler call will work for both types of table handler, provided a
     * call to the TH does not require them.
     */
    private static boolean isImplicitTHField(String fieldName)
    {
        if (fieldName.equals("CREATION_DATE"))
            return true;

        if (fieldName.equals("CREATED_BY"))
            return true;

        if (fieldName.equals("LAST_UPDATE_DATE"))
            return true;

        if (fieldName.equals("LAST_UPDATED_BY"))
            return true;

        if (fieldName.equals("ENTITY_LAST_UPDATE_DATE"))
            return true;

        return false;
    }

    /**
     * Returns the renamed name when the map has an entry for the field; a null map or a missing
     * key leaves the name unchanged.
     */
    private static String getPName(Map renames, String fieldName)
    {
        if (renames != null && renames.containsKey(fieldName))
            return (String) renames.get(fieldName);

        return fieldName;
    }
}
