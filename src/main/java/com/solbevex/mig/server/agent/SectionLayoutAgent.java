package com.solbevex.mig.server.agent;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.field.bean.SectionLayoutDataBean;
import com.solbevex.core.field.server.SectionLayoutDBAdapter;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.mig.capsule.ChildRowSet;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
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
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SectionLayoutAgent {

    private final static String ENTITY_BASE_VIEW_NAME = "KNTA_SECTION_LAYOUTS";

    private static final boolean DEBUG = false;

    // Queries
    private static final String SECTION_LAYOUT_EXTRACT_QUERY = "SELECT * FROM KNTA_SECTION_LAYOUTS_MIGE_V WHERE ENTITY_PRIMARY_KEY = ? AND ENTITY_ID = ?";

    private static final String LAYOUT_SEQUENCE_QUERY = "SELECT KNTA_SECTION_LAYOUTS_S.nextval from dual";

    private static final String HEADER_FIELD_QUERY = "SELECT parameter_set_field_id from KNTA_PARAMETER_SET_FIELDS where parameter_set_context_id = (SELECT parameter_set_context_id FROM knta_parameter_set_contexts where parameter_set_id = 217 and context_value = ? )";

    static final String REQUEST_TYPES_USING_HEADER_TYPE_QUERY = "SELECT request_type_id FROM kcrt_request_types WHERE request_header_type_id = ?";

    private static final String HEADER_LAYOUT_QUERY = "SELECT section_id from KNTA_SECTION_LAYOUTS where entity_id = 39 AND entity_primary_key = ?";

    // The data model
    public static final RowDataModel SECTION_LAYOUTS_DATA_MODEL = new RowDataModel(null, "KNTA_SECTION_LAYOUTS_MIGE_V",
            "SECTION_LAYOUT_ID", null, "KNTA_SECTION_LAYOUTS_S", "ENTITY_PRIMARY_KEY",
            "KNTA_SECTION_LAYOUTS_TH.PROCESS_ROW", "KNTA_SECTION_LAYOUTS", 0);

    /**
     * Extraction
     */
    public static void extract(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject,
            ServerConnectionImpl serverCon) throws AppException {

        String[] extractionQuery = new String[3];
        extractionQuery[0] = SECTION_LAYOUT_EXTRACT_QUERY;
        extractionQuery[1] = "" + solbevexObject.getPrimaryKey();
        extractionQuery[2] = "" + solbevexObject.getEntityId();

        // Each call works on a clone, so setting the parent model does not change the shared
        // static model.
        RowDataModel rDM = cloneSectionLayoutRowDataModel(agent);

        ExtractionUtils.extractChildRowSet(solbevexObject, rDM, serverCon, extractionQuery, false);
    }

    private static RowDataModel cloneSectionLayoutRowDataModel(BaseSolbevexObjectAgent agent) {
        RowDataModel rDM = (RowDataModel) SECTION_LAYOUTS_DATA_MODEL.clone();
        rDM.setParentRowDataModel(agent.getTopRowDataModel());
        return rDM;
    }

    /**
     * Derives the key values of the section layouts and points them at their parent object and
     * their sections.
     * 
     * @throws AppException
     */
    public static void deriveKeyValues(BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject,
            ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList,
            SeedDataSequenceCache seedDataSequenceCache, ImportFlags importFlags) throws AppException {

        RowDataModel currentRowDataModel = cloneSectionLayoutRowDataModel(agent);
        DerivationUtils.deriveKeyValues(solbevexObject, serverCon, validationExceptionList, currentRowDataModel,
                importFlags.getReferenceDataMode(), seedDataSequenceCache, false);

        RowSet sectionLayoutRowSet = solbevexObject.getRowSet(SECTION_LAYOUTS_DATA_MODEL.getExtractViewName());

        if (sectionLayoutRowSet != null && sectionLayoutRowSet.getRowCount() > 0) {
            Enumeration sectionLayouts = sectionLayoutRowSet.rows();
            while (sectionLayouts.hasMoreElements()) {
                Row sectionLayout = (Row) sectionLayouts.nextElement();
                // Every layout is pointed at the destination primary key of the top object. This
                // assumes that key is already derived and parses as an integer.
                sectionLayout
                        .addDestinationColumn("ENTITY_PRIMARY_KEY", new Integer(solbevexObject.getTopFirstRow()
                                .getDestinationColumnValue(agent.getTopRowDataModel().getPrimaryKeyColumnName())
                                .toString()));

                // Sections are looked up by the source SECTION_ID as the row key of the section
                // view.
                Row sectionRow = solbevexObject.getRowSet("KNTA_SECTIONS_MIGE_V").getRow(
                        sectionLayout.getColumnValue("SECTION_ID").toString());
                if (sectionRow == null) {
                    // We are most likely in the request type case where the request header type
                    // and layout will be migrated over as part of the request type
                    if (solbevexObject.getEntityId() == 19
                            && (importFlags == null || importFlags.getReferenceDataMode() != 1)) {
                        // find the KO's corresponding request header type and look at its extract
                        // view
                        Enumeration e = solbevexObject.children();
                        SolbevexObject rht = null;
                        while (e.hasMoreElements()) {
                            rht = (SolbevexObject) e.nextElement();
                            if (rht.getEntityId() == 39) {
                                break;
                            }
                            // Resets rht so it stays null when no child is a header type.
                            rht = null;
                        }

                        if (rht != null) {
                            sectionRow = rht.getRowSet("KNTA_SECTIONS_MIGE_V").getRow(
                                    sectionLayout.getColumnValue("SECTION_ID").toString());
                        }
                    }
                }

                // Layouts whose section is found nowhere keep their source SECTION_ID.
                if (sectionRow != null) {
                    sectionLayout.addDestinationColumn("SECTION_ID", new ForeignKeyAccessor(sectionRow, "SECTION_ID"));
                }
            }
        }
    }

    /**
     * Locks the replaceable entities.
     * 
     * @param kos
     * @throws AppException
     */
    public static void lockReplaceable(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon,
            boolean debug) throws AppException, SQLException {
        ImportUtils.lockReplaceable(kos, SECTION_LAYOUTS_DATA_MODEL, true, dbConnection, serverCon, debug);
    }

    /**
     * Deletes the replaceable entities.
     */
    public static void deleteMarked(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon,
            boolean debug, ImportLog importLog) throws AppException, SQLException {
        ImportUtils.deleteMarked(kos, SECTION_LAYOUTS_DATA_MODEL, true, dbConnection, serverCon, debug, importLog);
    }

    /**
     * To save our object to the database,
     */
    public static void saveToDB(SolbevexObject ko, Connection dbConnection, ServerConnectionImpl serverCon,
            boolean debug, ImportLog importLog) throws AppException, SQLException {
        ImportUtils.saveToDB(new ImportUtils.BeanRowSaver("SectionLayout", new SectionLayoutDataBean()), ko,
                SECTION_LAYOUTS_DATA_MODEL, dbConnection, serverCon, debug, importLog);
    }

    /**
     * Updates the source objects.
     * 
     * @return void
     */
    public static void updateSource(SolbevexObject[] kos, Connection dbConnection, ServerConnectionImpl serverCon,
            ImportTransactionImpl importImpl, boolean debug) throws AppException, SQLException {
        ImportUtils.updateSource(kos, SECTION_LAYOUTS_DATA_MODEL, true, dbConnection, serverCon, importImpl, debug);
    }

    /**
     * Validate - actually a bit of misnomer here, it really just does some final processing of the
     * object tree while the reference objects are still transient
     */
    public static void validate(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
            BundleValidationExceptionList validationExceptionList, RenormalizationCache cache, ImportFlags importFlags)
            throws AppException {
        int entityId = solbevexObject.getEntityId();
        // Only request types (19) and request header types (39) have section layouts to
        // synchronize.
        if (entityId != 39 && entityId != 19) {
            // no processing is needed for anything but a request type or a request header type
            return;
        }

        RowSet sectionLayoutRowSet = solbevexObject.getRowSet(SECTION_LAYOUTS_DATA_MODEL.getExtractViewName());

        // nothing to synchronize without section layouts
        if (sectionLayoutRowSet == null || sectionLayoutRowSet.getRowCount() < 1) {
            return;
        }

        // not done for seed reference data
        if (importFlags == null || importFlags.getReferenceDataMode() == 1) {
            return;
        }

        // Request types are synchronized only when import flag 2 is off.
        if (solbevexObject.getEntityId() == 19 && !importFlags.getFlag(2)) {
            // make the request type layouts match its request header type in the destination
            synchronizeRequestTypeToDestHeader(solbevexObject, serverCon, validationExceptionList, sectionLayoutRowSet);

        } else if (solbevexObject.getEntityId() == 39) {

            synchronizeDestRequestTypesToHeader(solbevexObject, serverCon, sectionLayoutRowSet);

        }
    }

    /**
     * This code is called when a request header type already exists in the destination. This code
     * makes sure every request type that uses that header in the destination has sections that match
     * the sections in the header in the source.
     * 
     * @param solbevexObject
     * @param serverCon
     * @param sectionLayoutRowSet
     */
    private static void synchronizeDestRequestTypesToHeader(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
            RowSet sectionLayoutRowSet) throws AppException {

        SolbevexObject rht = null;

        Enumeration sectionLayouts = sectionLayoutRowSet.rows();

        int userId = -1;

        SolbevexObject destKO;

        // get the destination connection
        DBSession dbs = null;
        Connection conn = null;

        destKO = solbevexObject.getExistingDestinationObject();

        dbs = serverCon.getNewDBSession();
        try {
            conn = dbs.getConnection();
            // Want a connection holder class
            ConnectionHolder connectionHolder = new ConnectionHolder();
            connectionHolder.srv = serverCon;
            connectionHolder.dbs = dbs;
            connectionHolder.con = conn;

            // No destination object, we're done here
            if (destKO == null) {
                // Returns early when the header is not in the destination. The session opened above is
                // not used in that case and is released in the finally block.
                return;
            }

            /*
             * Determine which sections the destination header is missing or has extra
             */

            // These lists are how we will need to change the request types
            List sectionsToAdd = new ArrayList(10);
            List sectionsToRemove = new ArrayList(10);
            List sectionsToUpdate = new ArrayList(10);

            // Fills the three lists in place. They are reused unchanged for every request type in the
            // loop below.
            calculateSectionChanges(solbevexObject, destKO, sectionsToAdd, sectionsToRemove, sectionsToUpdate);

            // get the request type ids in the destination
            List rqtIdList = AgentUtils.runPSQuery(conn, REQUEST_TYPES_USING_HEADER_TYPE_QUERY, String
                    .valueOf(solbevexObject.getTopFirstRow().getDestinationColumnValue("REQUEST_HEADER_TYPE_ID")),
                    AgentUtils.getIntegerConstructor());

            Integer id = null;
            Iterator sectionsToExamine = null;

            int[] results = null;
            int resultCount = 0;

            // section layouts keyed by their sequence
            Map sectionSeqMap;

            BizBeanCollection sectionLayoutCollection = null;
            // layout rows keyed by section id
            Map sectionRowMap;

            Iterator existingSections;
            SectionLayout sl = null;
            Integer sequence = null;

            Integer[] seqArray = null;
            int i, count;

            int firstDetailSeq = 0;
            boolean foundDetail = false;
            boolean found = false;

            List sectionLayoutsToSave = null;
            Row newLayout = null;
            Row section = null;
            // section layout beans to drop from the collection
            List layoutsToRemove = null;

            // unique negative keys for the new rows
            int uniqueId = -1;

            // the request type this header belongs to in the bundle is skipped below
            SolbevexObject parentRequestType = null;
            String parentRequestTypeID = null;
            Enumeration e = solbevexObject.parents();

            while (e.hasMoreElements()) {
                parentRequestType = (SolbevexObject) e.nextElement();
                if (parentRequestType.getEntityId() == 19) {
                    break;
                }

                parentRequestType = null;
            }
            if (parentRequestType != null) {
                // The parent's REQUEST_TYPE_ID may still be a foreign-key accessor, in which case the
                // resolved key is what matches destination ids.
                if (parentRequestType.getTopFirstRow().getDestinationColumnValue("REQUEST_TYPE_ID") instanceof ForeignKeyAccessor) {
                    parentRequestTypeID = ((ForeignKeyAccessor) parentRequestType.getTopFirstRow()
                            .getDestinationColumnValue("REQUEST_TYPE_ID")).getForeignKey().toString();
                } else {
                    parentRequestTypeID = parentRequestType.getTopFirstRow().getDestinationColumnValue("REQUEST_TYPE_ID")
                            .toString();
                }
            }

            // grab all the layouts for a given req type
            for (Iterator rqtIds = rqtIdList.iterator(); rqtIds.hasNext();) {
                id = (Integer) rqtIds.next();

                // The request type that is in the bundle is synchronized by its own agent, so it is
                // skipped here.
                if (parentRequestType != null) {
                    if (id.toString().equals(
                            parentRequestTypeID)) {
                        continue;
                    }
                }

                // (19) entity type id for request type
                sectionLayoutCollection = SectionLayoutDBAdapter.ME.load(new Object[] {new Integer(19), id
                }, connectionHolder);

                sectionRowMap = new HashMap(sectionLayoutCollection.size());

                layoutsToRemove = new ArrayList(sectionsToRemove.size());

                existingSections = sectionLayoutCollection.iterator();

                while (existingSections.hasNext()) {
                    sl = (SectionLayout) existingSections.next();

                    found = false;

                    // is the section scheduled for removal?
                    sectionsToExamine = sectionsToRemove.iterator();

                    while (!found && sectionsToExamine.hasNext()) {
                        section = (Row) sectionsToExamine.next();

                        // Sections are matched by destination SECTION_ID; the first match wins, and
                        // later lists are not checked once found.
                        if (section.getDestinationColumnValue("SECTION_ID").toString().equals(sl.getSectionId().toString())) {
                            // The section has to be removed
                            // delete this layout
                            newLayout = ((ChildRowSet) destKO.getRowSet(SECTION_LAYOUTS_DATA_MODEL.getExtractViewName()))
                                    .createRow(sl.getSectionLayoutId().toString(), null);
                            newLayout.addColumn("SECTION_LAYOUT_ID", sl.getSectionLayoutId());
                            newLayout.setShouldDelete(true);
                            newLayout.setExistingDestinationRow(newLayout);
                            sectionRowMap.put(sl.getSectionId().toString(), newLayout);
                            // Remembered so the bean can be dropped from the collection after
                            // iteration, which keeps the iterator valid while it runs.
                            layoutsToRemove.add(sl);

                            found = true;
                        }
                    }

                    sectionsToExamine = sectionsToUpdate.iterator();
                    while (!found && sectionsToExamine.hasNext()) {
                        // is the section in need of an update?
                        section = (Row) sectionsToExamine.next();
                        if (section.getDestinationColumnValue("SECTION_ID").toString().equals(sl.getSectionId().toString())) {
                            // yes, set up a row to be saved (the layout now):
                            newLayout = ((ChildRowSet) solbevexObject.getRowSet(SECTION_LAYOUTS_DATA_MODEL
                                    .getExtractViewName())).createRow(sl.getSectionLayoutId().toString(), null);
                            newLayout.addDestinationColumn("SECTION_LAYOUT_ID", sl.getSectionLayoutId());
                            newLayout.addDestinationColumn("SECTION_ID", section.getDestinationColumnValue("SECTION_ID"));
                            newLayout.addDestinationColumn("SECTION_TYPE_CODE", sl.getSectionTypeCode());
                            newLayout.addDestinationColumn("ENTITY_ID", new Integer(19));
                            newLayout.addDestinationColumn("ENTITY_PRIMARY_KEY", id);
                            newLayout.addColumn("SEQ", sl.getSeq());
                            newLayout.setExistingDestinationRow(newLayout);
                            DerivationUtils.defaultAuditingColumns(newLayout, serverCon.getUserID());

                            sectionRowMap.put(section.getDestinationColumnValue("SECTION_ID").toString(), newLayout);

                            found = true;

                            // And now, for a second section, we need to update
                            // the delete.
                            newLayout = ((ChildRowSet) destKO.getRowSet(SECTION_LAYOUTS_DATA_MODEL.getExtractViewName()))
                                    .createRow(sl.getSectionLayoutId().toString(), null);
                            newLayout.addColumn("SECTION_LAYOUT_ID", sl.getSectionLayoutId());
                            newLayout.setExistingDestinationRow(newLayout);
                            newLayout.setShouldDelete(true);

                        }
                    }

                    // Sections that are neither removed nor updated are still rewritten, so sequence
                    // changes below can be applied to every remaining layout.
                    if (!found) {
                        // nope: we're dealing with an unchanged section
                        newLayout = ((ChildRowSet) solbevexObject.getRowSet(SECTION_LAYOUTS_DATA_MODEL.getExtractViewName()))
                                .createRow(sl.getSectionLayoutId().toString(), null);
                        newLayout.addDestinationColumn("SECTION_LAYOUT_ID", sl.getSectionLayoutId());
                        newLayout.addDestinationColumn("SECTION_ID", sl.getSectionId());
                        newLayout.addDestinationColumn("SECTION_TYPE_CODE", sl.getSectionTypeCode());
                        newLayout.addDestinationColumn("ENTITY_ID", new Integer(19));
                        newLayout.addDestinationColumn("ENTITY_PRIMARY_KEY", id);
                        newLayout.addColumn("SEQ", sl.getSeq());
                        newLayout.setExistingDestinationRow(newLayout);
                        DerivationUtils.defaultAuditingColumns(newLayout, serverCon.getUserID());
                        sectionRowMap.put(sl.getSectionId().toString(), newLayout);

                        // And now, for a second section, we need to update the delete.
                        newLayout = ((ChildRowSet) destKO.getRowSet(SECTION_LAYOUTS_DATA_MODEL.getExtractViewName()))
                                .createRow(sl.getSectionLayoutId().toString(), null);
                        newLayout.addColumn("SECTION_LAYOUT_ID", sl.getSectionLayoutId());
                        newLayout.setShouldDelete(true);

                    }
                }

                existingSections = layoutsToRemove.iterator();
                while (existingSections.hasNext()) {
                    SectionLayout removedLayout = (SectionLayout) existingSections.next();
                    sectionLayoutCollection.remove(removedLayout);
                }

                // Read the remaining sequences into an array and map them to their section layouts,
                // then iterate through the section layouts in sequence order and reset the sequences

                seqArray = new Integer[sectionLayoutCollection.size()];
                sectionSeqMap = new HashMap();
                sectionLayoutsToSave = new ArrayList(sectionLayoutCollection.size() + sectionsToAdd.size());

                sectionsToExamine = sectionLayoutCollection.iterator();
                count = 0;
                // sectionArray is sized to the collection but never filled; it only bounds the loop
                // below, so the loop visits every remaining layout.
                SectionLayout[] sectionArray = new SectionLayout[sectionLayoutCollection.size()];

                while (sectionsToExamine.hasNext()) {
                    sl = (SectionLayout) sectionsToExamine.next();

                    sequence = sl.getSeq();
                    seqArray[count] = sequence;
                    // Keying by SEQ assumes sequences are unique within a request type; two layouts
                    // sharing a sequence would leave one of them out of the map and visit the other
                    // twice.
                    sectionSeqMap.put(sequence, sl);
                    count++;
                }

                // After this sort seqArray[i] is the i-th smallest sequence, so position i + 1 becomes
                // the new dense sequence. For example, sequences 2, 5, 9 map to 1, 2, 3.
                CLSortMethods.sortInteger(seqArray, true);

                // find the first detail section; when sections are added, detail sections
                // are moved up to make room for them

                foundDetail = false;
                firstDetailSeq = -1;
                for (i = 0; i < sectionArray.length; i++) {

                    sl = (SectionLayout) sectionSeqMap.get(seqArray[i]);

                    // Each detail layout moves down by the number of added sections to leave a gap in
                    // front of it. For example, with two sections to add, a detail at position 3 (i =
                    // 2) gets SEQ 5, and the new sections take 3 and 4.
                    if (sectionsToAdd.size() > 0 && sl.getSectionTypeCode().equals("DETAIL")) {
                        // Only the first detail sets firstDetailSeq. It is a zero-based position, so
                        // the first added section gets firstDetailSeq + 1.
                        if (firstDetailSeq == -1) {
                            firstDetailSeq = i;
                        }
                        // it's a detail layout and we do have sections to add
                        // mark it as in need of an upward change in sequence
                        ((Row) sectionRowMap.get(sl.getSectionId().toString())).addDestinationColumn("SEQ", new Integer(
                                i + 1 + sectionsToAdd.size()));
                    } else if (sl.getSeq().intValue() != (i + 1)) {
                        // otherwise update if sequence is different
                        ((Row) sectionRowMap.get(sl.getSectionId().toString())).addDestinationColumn("SEQ", new Integer(
                                i + 1));
                    }
                }

                // With no detail layout (or nothing to add) the new sections go after all existing
                // layouts. For example, four layouts put the first added section at SEQ 5.
                if (firstDetailSeq == -1) {
                    firstDetailSeq = sectionSeqMap.size();
                }

                // handle the case where we have some new sections
                if (sectionsToAdd.size() > 0) {
                    sectionsToExamine = sectionsToAdd.iterator();

                    while (sectionsToExamine.hasNext()) {
                        section = (Row) sectionsToExamine.next();

                        ChildRowSet rowSet = (ChildRowSet) solbevexObject
                                .getRowSet(SECTION_LAYOUTS_DATA_MODEL.getExtractViewName());
                        // New rows get descending negative keys (-1, -2, ...) so they cannot collide
                        // with keys of extracted rows. The counter is shared across all request types
                        // in this call.
                        newLayout = rowSet.createRow(String.valueOf(uniqueId--), null);

                        // The destination id comes straight from the sequence, one database round trip
                        // per new layout.
                        Integer newLayoutId = (Integer) AgentUtils.runSingularPSQuery(serverCon, LAYOUT_SEQUENCE_QUERY,
                                AgentUtils.getIntegerConstructor());

                        newLayout.addDestinationColumn("SECTION_LAYOUT_ID", newLayoutId);

                        newLayout.addDestinationColumn("SECTION_ID", section.getDestinationColumnValue("SECTION_ID"));
                        // Sections taken from the header are added as HEADER layouts, placed ahead of
                        // the detail layouts.
                        newLayout.addDestinationColumn("SECTION_TYPE_CODE", "HEADER");
                        newLayout.addDestinationColumn("ENTITY_ID", new Integer(19));
                        newLayout.addDestinationColumn("ENTITY_PRIMARY_KEY", id);
                        newLayout.addColumn("SEQ", new Integer(firstDetailSeq + 1));
                        DerivationUtils.defaultAuditingColumns(newLayout, serverCon.getUserID());

                        firstDetailSeq++;
                    }
                }
            } // end of each request individually
        } finally {
            serverCon.releaseDBSession(dbs);
        }
    }

    private static void calculateSectionChanges(SolbevexObject solbevexObject, SolbevexObject destKO, List sectionsToAdd,
            List sectionsToRemove, List sectionsToUpdate) {
        Enumeration sections;
        sections = destKO.getRowSet(FieldAgent.SECTIONS_DATA_MODEL.getExtractViewName()).rows();
        Row section = null;

        Map destSectionIDMap = new HashMap(37);

        while (sections.hasMoreElements()) {
            section = (Row) sections.nextElement();
            // put the section id and section into a map
            destSectionIDMap.put(section.getColumnValue("SECTION_ID").toString(), section);
        }

        // now iterate through the source sections looking for matches
        sections = solbevexObject.getRowSet(FieldAgent.SECTIONS_DATA_MODEL.getExtractViewName()).rows();

        String sectionId = null;
        while (sections.hasMoreElements()) {
            section = (Row) sections.nextElement();

            // look up each section ID, items that match end up in the sectionsToUpdate
            // list
            sectionId = section.getDestinationColumnValue("SECTION_ID").toString();
            // A source section whose destination id matches a destination section is an update;
            // every other source section is new. Whatever remains in the map afterward exists only
            // in the destination and is removed.
            if (destSectionIDMap.get(sectionId) != null) {
                sectionsToUpdate.add(section);
                destSectionIDMap.remove(sectionId);
            } else {
                sectionsToAdd.add(section);
                destSectionIDMap.remove(sectionId);
            }
        }

        // iterate through any leftover items, dump them into the sectionsToRemove list
        Iterator leftovers = destSectionIDMap.keySet().iterator();
        while (leftovers.hasNext()) {

            section = (Row) destSectionIDMap.get(leftovers.next());
            sectionsToRemove.add(section);
        }
    }

    /**
     * This code is called for a request type whose request header type already exists in the
     * destination instance. It makes the request type's layouts and field dependencies match the
     * destination header.
     * 
     * @param solbevexObject
     * @param serverCon
     * @param validationExceptionList
     * @param sectionLayoutRowSet
     * 
     * @throws AppException
     */
    private static void synchronizeRequestTypeToDestHeader(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
            BundleValidationExceptionList validationExceptionList, RowSet sectionLayoutRowSet) throws AppException {
        SolbevexObject rht = null;

        Enumeration sectionLayouts = sectionLayoutRowSet.rows();

        // user id for the auditing columns of new rows, taken from an existing layout
        int userId = -1;

        // Extract the request header-type
        Enumeration e = solbevexObject.children();
        while (e.hasMoreElements()) {
            rht = (SolbevexObject) e.nextElement();
            if (rht.getEntityId() == 39) {
                break;
            }
            rht = null;
        }

        if (rht == null) {
            // rht of NULL is a bundling error.
            validationExceptionList.add(new BundleValidationException(3,
                    new AppException("KNTA_Messages", "MIG_REQ_HEADER_TYPE_NOT_FOUND"), solbevexObject));
            return;
        }
        // A header type that is new to the destination is copied whole, so nothing needs to be
        // matched.
        if (!rht.existsInDestinationInstance()) {
            // no section synchronization needs to happen if the row doesn't exist already,
            // the copier will create new request header type section layouts
            return;
        }

        // First, skip layouts with missing or invalid sections
        ChildRowSet rqtLayoutRowSet = (ChildRowSet) solbevexObject.getRowSet(SECTION_LAYOUTS_DATA_MODEL
                .getExtractViewName());
        // Starts the sequence for added layouts at the current row count, so the first added
        // layout gets SEQ equal to that count; the compaction at the end renumbers them.
        int numDestLayouts = rqtLayoutRowSet.getRowCount();

        Enumeration rqtLayouts = rqtLayoutRowSet.rows();
        Row rqtSectionLayout = null;
        String sectionId = null;

        while (rqtLayouts.hasMoreElements()) {
            rqtSectionLayout = (Row) rqtLayouts.nextElement();

            // if we have an invalid section layout definition, just skip it
            if (rqtSectionLayout.getColumnValue("SECTION_ID") == null) {
                rqtSectionLayout.setShouldSkip(true);
            } else {
                sectionId = rqtSectionLayout.getColumnValue("SECTION_ID").toString();

                // The section is looked up first in the request type's own sections, then in the
                // header's; the layout is skipped only when the header section exists in the
                // source but not in the destination.
                if (solbevexObject.getRowSet(FieldAgent.SECTIONS_DATA_MODEL.getExtractViewName())
                        .getRow(sectionId) == null) {
                    // no section with this id in this request type, then now check the header's sections
                    if (rht.getRowSet(FieldAgent.SECTIONS_DATA_MODEL.getExtractViewName()) != null) {
                        // skip the layout if the header's section does not exist in the destination
                        if (rht.getRowSet(FieldAgent.SECTIONS_DATA_MODEL.getExtractViewName()).getRow(sectionId) != null) {
                            if (!rht.getRowSet(FieldAgent.SECTIONS_DATA_MODEL.getExtractViewName()).getRow(sectionId)
                                    .existsInDestinationInstance()) {
                                rqtSectionLayout.setShouldSkip(true);
                            }
                        }
                    }
                }
            }
        }

        // Get the destination header type section layout info and
        // add the layouts the request type is missing.
        int uniqueId = -1;
        List rhtDestLayouts = AgentUtils.runPSQuery(serverCon, HEADER_LAYOUT_QUERY, new String[] {String.valueOf(rht
                .getTopFirstRow().getDestinationColumnValue("REQUEST_HEADER_TYPE_ID"))
        }, AgentUtils.getIntegerConstructor());

        for (int i = 0; i < rhtDestLayouts.size(); i++) {
            Enumeration rqtSourceLayouts = solbevexObject.getRowSet(SECTION_LAYOUTS_DATA_MODEL.getExtractViewName())
                    .rows();
            boolean found = false;
            Row rqtLayout = null;
            String rqtSectionId = null;
            String rhtSectionId = null;

            // holder for multiuse section id.
            Object fk = null;

            // Type is an integer
            rhtSectionId = rhtDestLayouts.get(i).toString();

            while (!found && rqtSourceLayouts.hasMoreElements()) {
                rqtLayout = (Row) rqtSourceLayouts.nextElement();

                // The CREATED_BY of the first layout examined is reused as the auditing user for
                // all added rows. It stays -1 when the request type has no layouts.
                if (userId == -1) {
                    userId = Integer.parseInt(rqtLayout.getDestinationColumnValue("CREATED_BY").toString());
                }

                fk = rqtLayout.getDestinationColumnValue("SECTION_ID");
                // A source layout's SECTION_ID is either a foreign-key accessor set in
                // deriveKeyValues or a plain value.
                if (fk instanceof ForeignKeyAccessor) {
                    rqtSectionId = ((ForeignKeyAccessor) rqtLayout.getDestinationColumnValue("SECTION_ID"))
                            .getForeignKey().toString();
                } else {
                    rqtSectionId = fk.toString();
                }

                if (rqtSectionId.equals(rhtSectionId)) {
                    // no reason to keep looking, we have a match
                    found = true;
                }
            }

            // add row since we didn't find the reference
            if (!found) {
                rqtLayout = rqtLayoutRowSet.createRow(String.valueOf(uniqueId--), null);

                Integer newLayoutId = (Integer) AgentUtils.runSingularPSQuery(serverCon, LAYOUT_SEQUENCE_QUERY,
                        AgentUtils.getIntegerConstructor());
                rqtLayout.addDestinationColumn("SECTION_LAYOUT_ID", newLayoutId);
                rqtLayout.addDestinationColumn("SECTION_ID", rhtDestLayouts.get(i));
                // Layouts copied from the destination header are added as DETAIL.
                rqtLayout.addDestinationColumn("SECTION_TYPE_CODE", "DETAIL");
                rqtLayout.addDestinationColumn("ENTITY_ID", new Integer(19));
                rqtLayout.addDestinationColumn("ENTITY_PRIMARY_KEY", new Integer(solbevexObject.getTopFirstRow()
                        .getDestinationColumnValue("REQUEST_TYPE_ID").toString()));
                DerivationUtils.defaultAuditingColumns(rqtLayout, userId);
                // SEQ is stored as a string here; the compaction below parses every SEQ through
                // toString.
                rqtLayout.addColumn("SEQ", String.valueOf(numDestLayouts++));
            }
        }
        // Field dependencies for header fields that aren't on the destination header are skipped
        List rhtDestFields = AgentUtils.runPSQuery(serverCon, HEADER_FIELD_QUERY, new String[] {String.valueOf(rht
                .getTopFirstRow().getDestinationColumnValue("REQUEST_HEADER_TYPE_ID"))
        }, AgentUtils.getIntegerConstructor());

        // Used as a set of destination header field ids. Entries matched by a source field are
        // removed, so what remains are fields only the destination header has.
        Map rhtDestFieldIds = new HashMap(rhtDestFields.size() * 3);

        for (int i = 0; i < rhtDestFields.size(); i++) {
            // Integer as keys
            rhtDestFieldIds.put(rhtDestFields.get(i), rhtDestFields.get(i));
        }

        // For every header field in the source, remove it from the destination list if it's there,
        // otherwise skip its field dependencies.

        Row rhtField = null;
        int migratorKey = 0;
        Enumeration rhtSourceFields = rht.getRowSet(FieldAgent.FIELDS_DATA_MODEL.getExtractViewName()).rows();
        Iterator i;
        List depsToRemove = null;
        Map fieldDepMap = null; // map of Integer:List
        Integer paramSetFieldId = null;

        while (rhtSourceFields.hasMoreElements()) {
            rhtField = (Row) rhtSourceFields.nextElement();
            // Check the field
            paramSetFieldId = new Integer(rhtField.getDestinationColumnValue("PARAMETER_SET_FIELD_ID").toString());
            // Keys are Integers from the query and from parsing, so lookups rely on Integer
            // equality, not identity.
            if (rhtDestFieldIds.get(paramSetFieldId) != null) {
                rhtDestFieldIds.remove(paramSetFieldId);
            } else {
                // set up the map we'll need to skip field dependencies
                // the first time through
                if (fieldDepMap == null) {
                    // Built lazily, only when the first unmatched field is found.
                    fieldDepMap = initFieldDepMap(solbevexObject.getRowSet(
                            RequestTypeAgent.FIELD_DEPENDENCIES_DATA_MODEL.getExtractViewName()).rows());
                }

                // the field was not found in the header,
                // all of its dependencies should be dropped
                depsToRemove = (List) fieldDepMap.get(paramSetFieldId);
                if (depsToRemove != null) {
                    for (int j = 0; j < depsToRemove.size(); j++) {
                        ((Row) depsToRemove.get(j)).setShouldSkip(true);
                    }
                }
            }
        }

        i = rhtDestFieldIds.keySet().iterator();
        // Add field dependencies for destination header fields missing from the request type,
        // one for every request type status
        Enumeration f = null;
        Row fieldDep = null;
        Integer fieldId = null;
        while (i.hasNext()) {

            fieldId = (Integer) i.next();
            // One dependency row is created per request type status for each destination-only
            // field, each with a fresh negative key from migratorKey.
            f = solbevexObject
                    .getRowSet(RequestTypeAgent.REQUEST_TYPE_STATUSES_DATA_MODEL.getExtractViewName()).rows();
            while (f.hasMoreElements()) {
                fieldDep = (Row) f.nextElement();

                rhtField = ((ChildRowSet) solbevexObject.getRowSet(RequestTypeAgent.FIELD_DEPENDENCIES_DATA_MODEL
                        .getExtractViewName())).createRow(String.valueOf(migratorKey--), null);
                DerivationUtils.defaultAuditingColumns(rhtField, serverCon.getUserID());

                rhtField.addDestinationColumn("PARAMETER_SET_FIELD_ID", fieldId);
                rhtField.addDestinationColumn("REQUEST_TYPE_STATUS_ID", fieldDep
                        .getDestinationColumnValue("REQUEST_TYPE_STATUS_ID"));
                // we're going to put in some "defaults" into the field dep row
                rhtField.addColumn("FLAG_ARRAY", "YNYNNY");
            }
        }
        // Now compact the sequence numbers of the layouts that aren't skipped,
        // keyed by the sequence, mapping against the section layout
        sectionLayouts = sectionLayoutRowSet.rows();

        int rowCount = sectionLayoutRowSet.getRowCount();
        List secLayoutList = new ArrayList(rowCount);
        Map secLayoutHashMap = new HashMap(rowCount * 3);
        Row sectionLayout;

        while (sectionLayouts.hasMoreElements()) {
            sectionLayout = (Row) sectionLayouts.nextElement();
            // exclude rows we are planning to skip
            if (!sectionLayout.shouldSkip()) {
                secLayoutList.add(sectionLayout.getColumnValue("SEQ").toString());
                // Keyed by the raw SEQ value, while the lookup below uses a String. Only layouts
                // whose SEQ is a String, such as those added above, are found and renumbered;
                // duplicate sequences keep the last row.
                secLayoutHashMap.put(sectionLayout.getColumnValue("SEQ"), sectionLayout);
            }
        }

        int size = secLayoutList.size();

        Integer[] secLayoutSequences = new Integer[size];

        // Array copy, box from string
        for (int j = 0; j < size; j++) {
            secLayoutSequences[j] = new Integer(secLayoutList.get(j).toString());
        }

        // Sorted ascending so renumbering from 1 keeps the relative order. For example, 3, 7, 8
        // become 1, 2, 3.
        CLSortMethods.sortInteger(secLayoutSequences, true);

        int newSeqNum = 1;

        // Repairs breaks in the sequence column
        for (int j = 0; j < secLayoutSequences.length; j++) {
            Row secLayout = (Row) secLayoutHashMap.get(secLayoutSequences[j].toString());
            if (secLayout != null) {
                secLayout.addDestinationColumn("SEQ", new Integer(newSeqNum++));
            }
        }
    }

    /**
     * Sets up the map keyed by field id with Lists of field dependencies in them.
     * 
     * @param fieldDeps
     * @return Map
     */
    private static Map initFieldDepMap(Enumeration fieldDeps) throws AppException {

        Map fieldDepMap = new HashMap(300);
        Row r = null;
        Integer fieldId = null;
        List fieldDepList = null;

        while (fieldDeps.hasMoreElements()) {
            r = (Row) fieldDeps.nextElement();

            // Assumes every field dependency's PARAMETER_SET_FIELD_ID was derived as a foreign-key
            // accessor; a plain value here would throw a ClassCastException.
            fieldId = new Integer(((ForeignKeyAccessor) r.getDestinationColumnValue("PARAMETER_SET_FIELD_ID"))
                    .getForeignKey().toString());

            fieldDepList = (List) fieldDepMap.get(fieldId);
            if (fieldDepList != null) {
                fieldDepList.add(r);
            } else {
                // first dependency for this field: create a new list for it
                fieldDepList = new ArrayList(20);
                fieldDepList.add(r);

                fieldDepMap.put(fieldId, fieldDepList);
            }
        }
        return fieldDepMap;
    }

    protected boolean getAgentDebugLevel() {
        return DEBUG;
    }

}
