/*
 * Moves help content rows that belong to another migrated object through extraction, key
 * derivation and saving. extract queries the help view by the owner's entity id and primary key
 * and attaches the rows as a child row set. deriveKeyValues and deriveNonStandardKeyValues then
 * fill destination keys; the second points ENTITY_PRIMARY_KEY at a field set or field row found
 * elsewhere in the same object tree. The lock, delete, update and save methods each pass the one
 * help data model to ImportUtils and rewrap failures as AppException. All members are static.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.help.bean.HelpDataBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ExtractionUtils;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportTransactionImpl;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.RowSaver;
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;

public class HelpAgent
    {
    /**
     * Shared by every method. The extraction and derivation steps work on clones, so the parent
     * model they set is never written onto this instance.
     */
    private static final RowDataModel HELP_CONTENTS_DATA_MODEL =
        new RowDataModel(null, "KNTA_HELP_CONTENTS_MIGE_V", "HELP_CONTENT_ID", null, "KNTA_HELP_CONTENTS_S",
            "PARENT_ENTITY_PRIMARY_KEY", "KNTA_HELP_CONTENTS_TH.PROCESS_ROW", "KNTA_HELP_CONTENTS", 0);
    private static final boolean DEBUG = false;

//************** loading methods **************

    public static void loadChildren(SolbevexObject solbevexObject, ServerConnectionImpl serverCon)
        throws AppException
        {

        }



//***************** extraction **********************


    public static void extract(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject, ServerConnectionImpl serverCon)
        throws AppException
        {
        // Element 0 is the SQL text, and elements 1 and 2 are its bind values in placeholder
        // order.
        String[] extractionQuery = buildExtractionQuery(HELP_CONTENTS_DATA_MODEL, solbevexObject);

        // Cloned because the parent model is set on the copy. Setting it on the static model would
        // carry over into every later call.
        RowDataModel extractionRDM = (RowDataModel)HELP_CONTENTS_DATA_MODEL.clone();
        extractionRDM.setParentRowDataModel(agent.getTopRowDataModel());
        ExtractionUtils.extractChildRowSet(solbevexObject, extractionRDM, serverCon, extractionQuery, DEBUG);
        }

    /**
     * Keeps the ids as bind values rather than inlining them. For example, entity 26 with primary
     * key 1005 gives {"SELECT *  FROM <view> WHERE PARENT_ENTITY_ID = ? AND
     * PARENT_ENTITY_PRIMARY_KEY = ? ", "26", "1005"}.
     */
    private static String[] buildExtractionQuery(RowDataModel rowDataModel, SolbevexObject solbevexObject)
        {
        String returnValue[] = new String[3];
        StringBuffer query = new StringBuffer("SELECT *  FROM ");
        query.append( rowDataModel.getExtractViewName());
        query.append(" WHERE PARENT_ENTITY_ID = ? AND PARENT_ENTITY_PRIMARY_KEY = ? ");
        returnValue[0] = query.toString();
        returnValue[1] = Integer.toString(solbevexObject.getEntityId());
        returnValue[2] = Integer.toString(solbevexObject.getPrimaryKey());
        return returnValue;
    }


//***************** derivation **********************

    public static void deriveKeyValues(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
        BundleValidationExceptionList validationExceptionList, SeedDataSequenceCache seedDataSequenceCache,
        ImportFlags importFlags)
        throws AppException
        {
        // Uses the same clone-then-set-parent step as extract, so derivation sees the help rows
        // under the agent's top model.
        RowDataModel extractionRDM = (RowDataModel)HELP_CONTENTS_DATA_MODEL.clone();
        extractionRDM.setParentRowDataModel(agent.getTopRowDataModel());
        DerivationUtils.deriveKeyValues(solbevexObject, serverCon, validationExceptionList, extractionRDM,
            importFlags.getReferenceDataMode(), seedDataSequenceCache, DEBUG);
        }

    /**
     * Fills the destination ENTITY_PRIMARY_KEY of each help row in one of two ways, chosen by
     * comparing ENTITY_ID with PARENT_ENTITY_ID.
     */
    public static void deriveNonStandardKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
        BundleValidationExceptionList validationExceptionList, SeedDataSequenceCache seedDataSequenceCache,
        RenormalizationCache renormalizationCache, ImportFlags importFlags)
        throws AppException
        {
        //derive entity primary key
        RowSet rowSet = solbevexObject.getRowSet(HELP_CONTENTS_DATA_MODEL.getExtractViewName());

        if (rowSet != null)  // row set can be null
            {
            Enumeration rows = rowSet.rows();
            Row row = null;
            Object entityId = null;
            Object entityPrimaryKey = null;
            Object parentEntityId = null;

            while (rows.hasMoreElements())
                {
                row = (Row)rows.nextElement();

                // These values are cast to String and parsed as ints below, so a non-integer
                // string throws NumberFormatException.
                entityId = row.getColumnValue("ENTITY_ID");
                parentEntityId = row.getColumnValue("PARENT_ENTITY_ID");
                // When ENTITY_ID equals PARENT_ENTITY_ID, the row copies whatever destination
                // value PARENT_ENTITY_PRIMARY_KEY holds at the time of the call.
                entityPrimaryKey = row.getColumnValue("ENTITY_PRIMARY_KEY");

                //if it's field sets translation
                if (entityId.equals(parentEntityId))
                    row.addDestinationColumn("ENTITY_PRIMARY_KEY", row.getDestinationColumnValue("PARENT_ENTITY_PRIMARY_KEY"));
                else //for portlet set field set id  or field id
                    {
                        // Only mismatched rows whose PARENT_ENTITY_ID parses to 19 are resolved.
                        // For any other parent id, this method sets no destination
                        // ENTITY_PRIMARY_KEY.
                        if ( Integer.parseInt((String) parentEntityId) == 19)
                        {
                            ForeignKeyAccessor fka = findOtherEntity(solbevexObject, Integer.parseInt((String) entityId), Integer.parseInt((String) entityPrimaryKey));
                            // Null means no matching field set or field row was found in the tree.
                            // The row is then left without a destination key from here instead of
                            // failing.
                            if ( fka != null)
                                {
                                    // Stores an accessor built from the target row and its primary
                                    // key column name, not a plain value.
                                    row.addDestinationColumn("ENTITY_PRIMARY_KEY", fka);
                                }
                        }
                }
                }
            }     
        }


    /**
     * Entity 90 selects the field sets model and 25 the fields model; any other id returns null at
     * once. The search is depth first: the object's own row set is checked, then each child with
     * entity id 39, and the first match wins.
     */
    private static ForeignKeyAccessor findOtherEntity (SolbevexObject solbevexObject, int entityId, int entityPrimaryKey)
        {
        ForeignKeyAccessor fka = null;
        RowDataModel rowDataModel = null;
        if (entityId == 90) //field sets
         rowDataModel = FieldAgent.SECTIONS_DATA_MODEL;
        else
            if (entityId == 25) //fields
             rowDataModel = FieldAgent.FIELDS_DATA_MODEL;
            else
                return null;

        //1. find in the own object
        RowSet targetRowSet = solbevexObject.getRowSet(rowDataModel.getExtractViewName());
        if (targetRowSet != null)
            {
            // Rows are looked up by the string form of the key, so key 1234 becomes "1234".
            Row targetRow = targetRowSet.getRow(entityPrimaryKey + "");

            if (targetRow  != null)
                return new ForeignKeyAccessor(targetRow, rowDataModel.getPrimaryKeyColumnName());
            }

        // if not found, find in children;
        Enumeration children = solbevexObject.children();
        // Children with any other entity id are not searched, and neither are their descendants.
        while (children.hasMoreElements())
            {
            SolbevexObject child = (SolbevexObject)children.nextElement();
            if (child.getEntityId() == 39)
                {
                fka = findOtherEntity(child, entityId, entityPrimaryKey);
                if (fka != null)
                    return fka;
                }
            }
        return fka;
        }



//*******************renomalization ************************


    public static void validate(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
        BundleValidationExceptionList validationExceptionList, RenormalizationCache cache, ImportFlags importFlags)
        throws AppException
        {
        }

//****************** Saving into DB********************************

    public static void lockReplaceable(SolbevexObject[] kos, Connection dbConnection,
        ServerConnectionImpl serverCon, boolean debug)
        throws AppException, SQLException
        {
        try
            {
            // The catch also takes SQLException, so callers see every failure from ImportUtils as
            // AppException.
            ImportUtils.lockReplaceable(kos, HELP_CONTENTS_DATA_MODEL, true, dbConnection, serverCon, debug);
            }
        catch (Exception e)
            {
            throw new AppException(e);
            }
        }

    public static void deleteMarked(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon, boolean debug,
        ImportLog importLog)
        throws AppException, SQLException
        {
        try
            {
            ImportUtils.deleteMarked(kos, HELP_CONTENTS_DATA_MODEL, true, dbConnection, serverCon, debug, importLog);
            }
        catch (Exception e)
            {
            throw new AppException(e);
            }
        }

    public static void updateSource(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon,
        ImportTransactionImpl importImpl, boolean debug)
        throws AppException, SQLException
        {
        try
            {
            ImportUtils.updateSource(kos, HELP_CONTENTS_DATA_MODEL, true, dbConnection, serverCon, importImpl, debug);
            }
        catch (Exception e)
            {
            throw new AppException(e);
            }
        }


    public static void saveToDB(SolbevexObject ko, Connection dbConnection, ServerConnectionImpl serverCon,
        boolean debug, ImportLog importLog)
        throws AppException, SQLException
        {
        // As in deriveNonStandardKeyValues, the help row set may be absent; then no rows are
        // checked here.
        RowSet rowSet = ko.getRowSet(HELP_CONTENTS_DATA_MODEL.getExtractViewName());
        // A missing row set gives a null enumeration, which the loop condition treats as empty.
        Enumeration rows = (rowSet != null) ? rowSet.rows() : null;
        while (rows != null && rows.hasMoreElements())
            {
            Row row = (Row)rows.nextElement();

            // This loop only prints and does not change the rows or stop the save below.
            if ( (row == null || row.shouldSkip()) && debug)
                {
                System.out.println("skipping this row, primaryKey = " + row.getColumnValue("MIGRATOR_KEY"));
                }
            }
       try
            {
            // A new saver wrapping a fresh HelpDataBean is built on each call.
            RowSaver s = new ImportUtils.BeanRowSaver("PortletHelp", new HelpDataBean());
            ImportUtils.saveToDB(s, ko, HELP_CONTENTS_DATA_MODEL, dbConnection, serverCon, debug, importLog);
            }
        catch (Exception e)
            {
            throw new AppException(e);
            }
        }

    }
