/*
 * Writes the outcome of an object import to a file as an HTML report with six parts in fixed
 * order: summary, validation exceptions, imported objects, before/after tables for replaced items,
 * parameters and the import log. writeReport is the only public way in. It opens the UTF-8 writer
 * that every private helper writes to, calls one method per section, then closes the streams; an
 * IOException closes the streams and is rethrown wrapped in AppException. The objects section
 * fills three lists during its two table passes and then reads them to build the before/after
 * tables. The parameters section reads the importFlags field that writeReport sets just before
 * calling it. Text from resource bundles is written as is, while values taken from import data go
 * through escapeHtml first.
 */
package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.agent.ValidationAgent;
import com.solbevex.mig.server.agent.WorkflowAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Responsible for writing HTML-formatted report files on the results of a Solbevex
 * Object Import. This class knows the details of Solbevex's object entities here and
 * relies on Agent classes in cases where deep knowledge is needed.
 * 
 * The report is written as HTML using strings from the resource bundles.
 *  
 * The typical use pattern for this class is:
 * <UL>
 * <LI>Call writeReport()
 * </UL>
 * <p>
 * @see com.solbevex.mig.server.agent.ValidationAgent
 * @see com.solbevex.mig.server.agent.WorkflowAgent
 * 
 */
public class ImportTransactionReportWriter {
    
       /**
        * Fixed HTML fragments that the small write helpers below combine. Each table and row tag
        * is followed by a newline, so the generated file has roughly one row element per line.
        */
       private static final String TABLE_OPEN = "<table border='1' cellspacing='2' cellpadding='2'>";
       private static final String TABLE_CLOSE = "</table>";
       private static final String TABLE_ROW_OPEN = "<tr>";
       private static final String TABLE_ROW_CLOSE = "</tr>";
       private static final String TABLE_CELL_OPEN = "<td valign='top' align='left'>";
       /**
        * Paired halves of a cell tag. The caller's colspan string is written between them, so "2"
        * yields <td valign='top' align='left' colspan='2'>.
        */
       private static final String TABLE_CELL_OPEN_COLSPAN1 = "<td valign='top' align='left' colspan='";
       private static final String TABLE_CELL_OPEN_COLSPAN2 = "'>";
       /**
        * Same split as the plain colspan cell, with a light gray background. The before/after
        * tables use it to fill the side that has no matching row.
        */
       private static final String TABLE_CELL_OPEN_GRAY_COLSPAN1 = "<td valign='top' align='left' bgcolor=#dddddd colspan='";
       private static final String TABLE_CELL_OPEN_GRAY_COLSPAN2 = "'>";
       private static final String TABLE_HEADER_OPEN = "<td valign='top' align='center'>";
       private static final String TABLE_HEADER_OPEN_COLSPAN1 = "<td align='top' align='center' colspan='";
       private static final String TABLE_HEADER_OPEN_COLSPAN2 = "'>";
       private static final String TABLE_CELL_CLOSE = "</td>";
       private static final String BREAK = "<br>";
       private static final String SECTION_BANNER_OPEN = "<h2>";
       private static final String SECTION_BANNER_CLOSE = "</h2>";
       private static final String FONT_RED_OPEN = "<font color='red'>";
       private static final String FONT_GREEN_OPEN = "<font color='green'>";
       private static final String FONT_CLOSE = "</font>";
       private static final String BOLD_OPEN = "<b>";
       private static final String BOLD_CLOSE = "</b>";
       /**
        * Used together with LINK_MIDDLE and LINK_CLOSE. writeJump builds <a href='#log'>...</a>
        * from these, and writeJumpTarget builds the empty anchor <a name='log'></a> that the link
        * scrolls to.
        */
       private static final String LINK_JUMP_FROM_OPEN = "<a href='#";
       private static final String LINK_JUMP_TO_OPEN = "<a name='";
       private static final String LINK_MIDDLE = "'>";
       private static final String LINK_CLOSE = "</a>";
       private static final String BLANK = "&nbsp;"; 
       /**
        * Anchor names shared by the summary links and the section anchors. A summary link only
        * works if writeJumpTarget is given the same constant.
        */
       private static final String TARGET_EXCEPTIONS = "exceptions";
       private static final String TARGET_OBJECTS = "objects";
       private static final String TARGET_PARAMS = "params";
       private static final String TARGET_LOG = "log";
       private static final boolean DEBUG = false;

    /**
     * Path given to the constructor. startDocument opens it each time writeReport runs.
     */
    protected String filename;    
    /**
     * Opened by startDocument and closed by cleanupFileResources. Every write helper uses writer,
     * so none of them may run before startDocument.
     */
    protected java.io.FileOutputStream fout;
    protected java.io.OutputStreamWriter writer;
    /**
     * Set by writeReport only just before the parameters section. writeParametersTable and
     * writeImportFlag read this field, while the exceptions section receives the flags as an
     * argument instead.
     */
    protected ImportFlags importFlags;
    
    
    /**
     * Constructor for a new report writer.
     * @param _filename the full path filename for the report. Existing file will
     *        be overwritten.
     */
    public ImportTransactionReportWriter(String _filename) {
        filename = _filename;
    }

    public String getFilename() {
        return filename;        
    }

    /**
     * Use to generate an HTML-formatted file representing the results of a SolbevexObject import.
     * @param importStatus one of either:
     *          <UL>
     *          <LI>3 (import succeeded)
     *              <LI>2 (preview succeeded)
     *              <LI>any other value (import failed)
     *              </UL>
     * @param validationExceptionList validation errors, if any. Used to produce the errors section.
     * @param globalList the set of SolbevexObjects involved in the import. Used to produce Imported Objects section.
     * @param importFlags set of flags that affected the import. Used to produce Parameters section.
     * @param source descriptor for the source instance. Used to produce Parameters section.
     * @param dest descriptor for the destination instance. Used to produce Parameters section.
     * @param serverCon used to format the generation dates.
     * @param importLog used to generate the Log section.
     * @throws AppException errors writing outputs.
     */    
    public void writeReport(
            int importStatus, 
        com.solbevex.mig.server.BundleValidationExceptionList validationExceptionList, 
        com.solbevex.mig.server.GlobalList globalList, 
        com.solbevex.mig.server.ImportFlags importFlags, 
        com.solbevex.mig.capsule.SolbevexInstanceDescriptor source, 
        com.solbevex.mig.capsule.SolbevexInstanceDescriptor dest, 
        com.solbevex.core.server.ServerConnectionImpl serverCon, 
        ImportLog importLog)
        throws AppException {
                
            // The order of calls here is the order of sections in the file. startDocument must
            // come first because every section writes through the writer it opens.
            try {
            startDocument();
            writeSummaryTable(importStatus);
            writeValidationExceptionsTable(validationExceptionList, importFlags, importStatus);
            writeSolbevexObjectsTable(globalList);
            // Stored here rather than passed on because writeImportFlag reads the flags once per
            // parameter row.
            this.importFlags = importFlags;
            writeParametersTable(source, dest, serverCon);
            writeImportLog(importLog);
            endDocument();
        }
        catch (IOException io) {
            // The streams are closed so the file handle is released. Whatever sections were
            // written before the failure stay in the file.
            cleanupFileResources();
            throw new AppException(io);
        }
        
    }
    
    private void startDocument() throws IOException {
        // Creates the file, or truncates it if it already exists, so each run replaces the
        // previous report.
        fout = new FileOutputStream(filename);
        
        // The encoding is given explicitly so the file is always written as UTF-8.
        writer = new OutputStreamWriter(fout, "UTF-8");
    }

    /**
     * Builds a two-column table. The first row shows the result text, chosen by status: 3 shows
     * green success, 2 shows green preview success followed by a preview note, and any other value
     * shows red failure. The next four rows each pair a section title with a link to that
     * section's anchor.
     */
    private void writeSummaryTable(int status) throws IOException {
        
        writeSectionBanner(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SECTION_SUMMARY.TXT"));
        startTable();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_RESULT.TXT");
        startTableCell();
        if (status == 3) {
            writeGreenString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SUCCESS.TXT"));
        }
        else if (status == 2) {
            writeGreenString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_PREVIEW_SUCCESS.TXT"));
            writeLineBreak();
            writeGreenString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_PREVIEW_NOTE.TXT"));

        } else {
            writeRedString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_FAILURE.TXT"));
        }
        endTableCell();
        endTableRow();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_SECTION_ERRORS.TXT");
        startTableCell();
        writeJump(TARGET_EXCEPTIONS);
        endTableCell();
        endTableRow();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_SECTION_KNTA_OBJECTS.TXT");
        startTableCell();
        writeJump(TARGET_OBJECTS);
        endTableCell();
        endTableRow();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_SECTION_PARAMS.TXT");
        startTableCell();
        writeJump(TARGET_PARAMS);
        endTableCell();
        endTableRow();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_SECTION_LOG.TXT");
        startTableCell();
        writeJump(TARGET_LOG);
        endTableCell();
        endTableRow();
        endTable();
    }

    /**
     * With an empty list only a bold "no errors" line is written. Otherwise a three-column table
     * follows: where the problem was found, severity and message. The heading line above the table
     * depends on status.
     */
    private void writeValidationExceptionsTable(BundleValidationExceptionList validationExceptionList, ImportFlags importFlags, int status)
        throws IOException {
        
        writeJumpTarget(TARGET_EXCEPTIONS);
        writeSectionBanner(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SECTION_ERRORS.TXT"));
        if (validationExceptionList.size() == 0) {
            writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_NO_ERRORS.TXT"));
        } else {
            // For a successful import (3) or a successful preview (2), the listed exceptions are
            // introduced as information rather than as errors.
            if (status == 3 || status == 2) {
                writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_FOUND_INFORMATION.TXT"));
            } else {
                writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_FOUND_ERRORS.TXT"));
            }
 
            writeLineBreak();
            startTable();
            startTableRow();
            writeHeaderCell("KNTA_Resources", "MIG_REPORT_ERROR_SOURCE.TXT");
            writeHeaderCell("KNTA_Resources", "MIG_REPORT_SEVERITY.TXT");
            writeHeaderCell("KNTA_Resources", "MIG_REPORT_ERROR_MSG.TXT");

            endTableRow();    
            Iterator exceptions = validationExceptionList.exceptions();
            while (exceptions.hasNext()) {
                BundleValidationException validationException = (BundleValidationException)exceptions.next();    
                startTableRow();
                startTableCell();
                // Each context part (object, row set, row, column) is written only when present,
                // with one line per part. A row is identified by its migrator key.
                if (validationException.getSolbevexObject() != null) {
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_ENTITY.TXT"));
                    writeString(":");
                    writeString(" ");
                    writeString(escapeHtml(validationException.getSolbevexObject().getEntityName()));
                    writeLineBreak();
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_KNTA_OBJECT.TXT"));
                    writeString(":");
                    writeString(" ");
                    writeString(escapeHtml(validationException.getSolbevexObject().getName()));
                    writeLineBreak();
                }
                if (validationException.getRowSet() != null) {
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_ROW_SET.TXT"));
                    writeString(":"); 
                    writeString(" ");
                    writeString(escapeHtml(validationException.getRowSet().getName()));
                    writeLineBreak();
                }
                if (validationException.getRow() != null) {
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_ROW.TXT"));
                    writeString(":"); 
                    writeString(" ");
                    writeString(escapeHtml(validationException.getRow().getMigratorKey()));
                    writeLineBreak();
                }
                if (validationException.getColumnName() != null) {
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_COLUMN_NAME.TXT"));
                    writeString(":"); 
                    writeString(" ");
                    writeString(escapeHtml(validationException.getColumnName()));
                    writeLineBreak();
                }
                // Ensures the cell has content even when all four context parts are null.
                writeString(BLANK);
                endTableCell();
                startTableCell();
                // Severity text also depends on the internationalization flag. 0 is always
                // information. 1 is ERROR when the flag is 2, otherwise a low warning. 2 is a high
                // warning only when the flag is 1, otherwise ERROR. Any other severity is ERROR.
                // For example, severity 2 with flag 0 prints ERROR.
                switch(validationException.getSeverity()) {
                case 0:
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_INFORMATION.TXT"));
                    break;
                case 1:
                    if (importFlags.getInternationalization() == 2) { 
                        writeString(ResourceUtil.getValue("KNTA_Resources", "ERROR.TXT"));
                    }
                    else {    
                        writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_WARNING_LOW.TXT"));
                    }    
                    break;
                case 2:
                    if (importFlags.getInternationalization() != 1) { 
                        writeString(ResourceUtil.getValue("KNTA_Resources", "ERROR.TXT"));
                    } else {
                        writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_WARNING_HIGH.TXT"));
                    }
                    break;
                default:
                    writeString(ResourceUtil.getValue("KNTA_Resources", "ERROR.TXT"));
                    break;                
                }
                endTableCell();
                startTableCell();
                // When the nested exception has no message, its class name is shown instead and
                // its stack trace goes to standard error.
                if (validationException.getNestedException().getMessage() == null) {
                    writeString(escapeHtml(validationException.getNestedException().getClass().getName()));
                    validationException.getNestedException().printStackTrace(); 
                } else {
                    writeString(escapeHtml(validationException.getNestedException().getMessage()));
                }
                // For AppException, an INTERNAL_ERROR message name also adds the escaped detail
                // message inside a PRE block. Any non-null message name is then appended after two
                // line breaks.
                if (validationException.getNestedException() instanceof com.solbevex.core.server.AppException) {
                    String _messageName = ((com.solbevex.core.server.AppException)validationException.getNestedException()).getMessageName();
                    if ((_messageName!= null) && _messageName.equals("INTERNAL_ERROR")) {
                        writeLineBreak();
                        writeString("<PRE>");
                        writeString(escapeHtml(((com.solbevex.core.server.AppException)validationException.getNestedException()).getDetailMessage()));
                        writeString("</PRE>");
                    }
                    if (_messageName != null) {
                        writeLineBreak();
                        writeLineBreak();
                        writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_MSG_NAME.TXT"));
                        writeString(":");
                        writeString(" ");
                        writeString(escapeHtml(_messageName));
                    }                
                }
                endTableCell();
                endTableRow();            
            } // end while exceptions.hasNext()
            endTable();
        } // end else
    }

    /**
     * Writes the object tables in two passes: non-reference objects first, then reference objects.
     * Both passes add to the same three lists. After that it writes before/after tables for
     * replaced validations, workflows and sub-workflows. A changed-items banner appears only when
     * its list is not empty.
     */
    private void writeSolbevexObjectsTable(GlobalList globalList) throws IOException {

        writeJumpTarget(TARGET_OBJECTS);
        writeSectionBanner(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SECTION_KNTA_OBJECTS.TXT"));
        
        List changedValidations = new java.util.ArrayList();
        List changedWorkflows = new java.util.ArrayList();
        List changedSubWorkflows = new java.util.ArrayList();
        
        writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SECTION_KNTA_OBJECTS.TXT"));
        writeSolbevexObjectsTable(false, globalList, changedValidations, changedWorkflows, changedSubWorkflows);
        writeLineBreak();
        writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SECTION_REF_KNTA_OBJECTS.TXT"));
        // The lists are fully filled only after both passes. That is why the before/after sections
        // below must come after these two calls.
        writeSolbevexObjectsTable(true, globalList, changedValidations, changedWorkflows, changedSubWorkflows);

        // for validations
        if (changedValidations.size() > 0) {
            
            // The changed-values banner is written once, just before the first validation whose
            // lookup row set is non-null and has rows. Validations without lookups add nothing, so
            // no banner appears if none of them has lookups.
            boolean bannerWritten = false;
            Iterator validations = changedValidations.iterator();
            SolbevexObject validation = null;
            // Two columns per side, matching the code and meaning cells that writeLookupRow
            // writes. Each half of the header spans these two columns.
            String colspan = "2"; 
            while (validations.hasNext()) {
                validation = (SolbevexObject)validations.next();
                RowSet rowSet = ValidationAgent.getLookupsRowSet(validation);
                if ((rowSet  != null ) && (rowSet.getRowCount() > 0 )) {
                    if (bannerWritten == false) {
                        writeSectionBanner(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SECTION_CHANGED_VALUES.TXT"));
                        bannerWritten = true;
                    }
                    writeBoldString(escapeHtml(validation.getName()));
                    writeLineBreak();
                    startTable();
                    startTableRow();
                    startTableHeaderCellColspan(colspan);
                    writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_AFTER_IMPORT.TXT"));
                    endTableCell();
                    endTableCell();
                    startTableHeaderCellColspan(colspan);
                    writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_BEFORE_IMPORT.TXT"));
                    endTableCell();
                    endTableCell();
                    endTableRow();
                    
                    writeLookupHeaderRow();
                    writeLookupHeaderRow();
                    endTableRow();
                    
                    // The lookups are fetched again for the row loop. The condition below repeats
                    // the check made above.
                    rowSet = ValidationAgent.getLookupsRowSet(validation);
                    if ((rowSet  != null ) && (rowSet.getRowCount() > 0 )) {
                        Enumeration lookups =  rowSet.rows();
                        Row lookup = null;
                        Row oldLookup = null;
                        // Records each destination lookup already shown beside its source lookup.
                        // The later pass over destination lookups uses it to list only the ones
                        // not matched yet; contains compares with Row.equals.
                        List printedOldLookups = new java.util.ArrayList(rowSet.getRowCount());
                        while (lookups.hasMoreElements()) {
                            lookup =  (Row)lookups.nextElement();
                            // Lookups marked skip are left out of the table.
                            if (!lookup.shouldSkip()) {
                                startTableRow();
                                writeLookupRow(lookup);
                                // When the lookup already existed, the old row goes on the right.
                                // Otherwise a gray blank cell spanning two columns fills the right
                                // side.
                                if (lookup.existsInDestinationInstance()) {
                                    oldLookup = lookup.getExistingDestinationRow();
                                    writeLookupRow(oldLookup);
                                    printedOldLookups.add(oldLookup);
                                } else {
                                    writeGrayBlankCell(colspan);
                                }
                                endTableRow();
                            } // end if (!lookup.shouldSkip())
                        } // end while (lookups.hasMoreElements())
                        
                        // Only validations that already existed have old lookups to compare. Each
                        // old lookup that had no source match gets a row with the old values on
                        // the right. The left side is a gray cell with the skipped text when the
                        // lookup is not marked for deletion, and a gray blank when it is.
                        if (validation.existsInDestinationInstance()) {
                            rowSet = ValidationAgent.getLookupsRowSet(validation.getExistingDestinationObject());
                            Enumeration oldLookups = rowSet.rows();
                            while (oldLookups.hasMoreElements()) {
                                oldLookup = (Row)oldLookups.nextElement();
                                if (!printedOldLookups.contains(oldLookup)) {
                                    startTableRow();
                                    if (!oldLookup.shouldDelete())
                                    {
                                    	startTableCellGrayColspan(colspan);
                                    	writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SKIPPED.TXT"));
                                    	endTableCell();
                                    }
                                    else
                                    {
                                    	writeGrayBlankCell(colspan);
                                    }
                                    writeLookupRow(oldLookup);
                                    endTableRow();
                                } // end if (!printedOldLookups.contains(oldLookup)) 
                            } // end while (oldLookups.hasMoreElements()) 
                        } // end if validation.existsInDestinationInstance()
                    } // end if (rowSet  != null 
                    endTable();
                } // end if (rowSet  != null 
            } // end while (validations.hasNext())
        }
        
        // for workflows
        if (changedWorkflows.size() > 0) {
            
            SolbevexObject workflow = null;
            boolean bannerWritten = false;
            // Three columns per side, matching the three cells of writeWorkflowStepRow.
            String colspan = "3";

             
            for (int j=0; j < changedWorkflows.size(); j++) {
                // Unlike the validation section, the banner is written on the first iteration
                // whether or not that workflow has source steps.
                if (bannerWritten == false) {
                    writeSectionBanner(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SECTION_CHANGED_WORKFLOW_STEPS.TXT")); 
                    bannerWritten = true;
                }
                workflow = (SolbevexObject)changedWorkflows.get(j);
                RowSet sourceStepsRowSet = WorkflowAgent.getSourceSteps(workflow);
                if (sourceStepsRowSet  != null) {
                    writeBoldString(escapeHtml(workflow.getName()));
                    startTable();
                    startTableRow();
                    startTableHeaderCellColspan(colspan);
                    writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_AFTER_IMPORT.TXT"));
                    endTableCell();
                    endTableCell();
                    startTableHeaderCellColspan(colspan);
                    writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_BEFORE_IMPORT.TXT"));
                    endTableCell();
                    endTableCell();
                    endTableRow();

                    startTableRow();
                    writeWorkflowStepHeaderRow();
                    writeWorkflowStepHeaderRow();
                    endTableRow();
                    
                    Row sourceRow = null;
                    Row destRow = null;

                    // The steps come back sorted. Both loops below start at index 1, so the first
                    // sorted entry is never shown; an array of length 3 gives rows for entries 1
                    // and 2.
                    Row[] stepRows = WorkflowAgent.buildSortedSteps(sourceStepsRowSet);
                    // Set as soon as one source step has a matching destination step. It decides
                    // whether the old steps are listed again below.
                    boolean destStepsReplaced = false;

                    // the first entry of the sorted steps is skipped
                    for (int i=1; i < stepRows.length; i++) {
                        sourceRow = stepRows[i];
                        startTableRow();
                        writeWorkflowStepRow(sourceRow);
                        if (sourceRow.existsInDestinationInstance()) {
                            destStepsReplaced = true;
                            destRow = sourceRow.getExistingDestinationRow();
                            writeWorkflowStepRow(destRow);
                        } else {
                            writeGrayBlankCell(colspan);
                        }
                        endTableRow();
                    }
                    // When the workflow existed but none of its source steps matched, the old
                    // steps are listed separately. Each of them gets a gray left side and the old
                    // values on the right.
                    if (workflow.existsInDestinationInstance() && (!destStepsReplaced)) {
                        RowSet destStepsRowSet = WorkflowAgent.getDestSteps(workflow);
                        stepRows = WorkflowAgent.buildSortedSteps(destStepsRowSet);
                        // the first entry of the sorted steps is skipped
                        for (int j1=1; j1 < stepRows.length; j1++) {
                            destRow = stepRows[j1];
                            startTableRow();
                            writeGrayBlankCell(colspan);
                            writeWorkflowStepRow(destRow);
                            endTableRow();
                        }                        
                    }
                    endTable();
                }
            }
        }
        
        // for sub-workflows
        if (changedSubWorkflows.size() > 0) {
            
            // Repeats the workflow section for sub-workflows under its own banner. Any change to
            // the workflow step layout has to be made in both blocks.
            SolbevexObject workflow = null;
            boolean bannerWritten = false;
            String colspan = "3";

             
            for (int j=0; j < changedSubWorkflows.size(); j++) {
                if (bannerWritten == false) {
                    writeSectionBanner(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SECTION_CHANGED_SUB_WORKFLOW_STEPS.TXT")); 
                    bannerWritten = true;
                }
                workflow = (SolbevexObject)changedSubWorkflows.get(j);
                RowSet sourceStepsRowSet = WorkflowAgent.getSourceSteps(workflow);
                if (sourceStepsRowSet  != null) {
                    writeBoldString(escapeHtml(workflow.getName()));
                    startTable();
                    startTableRow();
                    startTableHeaderCellColspan(colspan);
                    writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_AFTER_IMPORT.TXT"));
                    endTableCell();
                    endTableCell();
                    startTableHeaderCellColspan(colspan);
                    writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_BEFORE_IMPORT.TXT"));
                    endTableCell();
                    endTableCell();
                    endTableRow();

                    startTableRow();
                    writeWorkflowStepHeaderRow();
                    writeWorkflowStepHeaderRow();
                    endTableRow();
                    
                    Row sourceRow = null;
                    Row destRow = null;

                    Row[] stepRows = WorkflowAgent.buildSortedSteps(sourceStepsRowSet);
                    boolean destStepsReplaced = false;

                    // the first entry of the sorted steps is skipped
                    for (int i=1; i < stepRows.length; i++) {
                        sourceRow = stepRows[i];
                        startTableRow();
                        writeWorkflowStepRow(sourceRow);
                        if (sourceRow.existsInDestinationInstance()) {
                            destStepsReplaced = true;
                            destRow = sourceRow.getExistingDestinationRow();
                            writeWorkflowStepRow(destRow);
                        } else {
                            writeGrayBlankCell(colspan);
                        }
                        endTableRow();
                    }
                    if (workflow.existsInDestinationInstance() && (!destStepsReplaced)) {
                        RowSet destStepsRowSet = WorkflowAgent.getDestSteps(workflow);
                        stepRows = WorkflowAgent.buildSortedSteps(destStepsRowSet);
                        // the first entry of the sorted steps is skipped
                        for (int j1=1; j1 < stepRows.length; j1++) {
                            destRow = stepRows[j1];
                            startTableRow();
                            writeGrayBlankCell(colspan);
                            writeWorkflowStepRow(destRow);
                            endTableRow();
                        }                        
                    }
                    endTable();
                }
            }
        }



 
    }
    
    /**
     * Writes one four-column table of the objects whose isReference equals referenceFlag. The
     * columns are entity, name, whether the object already existed, and the import action. An
     * object enters a change list only while its row is written, so each object is added in at
     * most one of the two passes.
     */
    private void writeSolbevexObjectsTable(boolean referenceFlag, GlobalList globalList, List changedValidations, List changedWorkflows, List changedSubWorkflows) throws IOException {

        startTable();
        startTableRow();
        writeHeaderCell("KNTA_Resources", "MIG_REPORT_ENTITY.TXT");
        writeHeaderCell("KNTA_Resources", "MIG_COL_NAME.TXT");
        writeHeaderCell("KNTA_Resources", "MIG_REPORT_EXISTED_BEFORE.TXT");
        writeHeaderCell("KNTA_Resources", "MIG_REPORT_IMPORT_ACTION.TXT");
        endTableRow();

        Enumeration solbevexObjects = globalList.getElements();
        SolbevexObject solbevexObject = null;
        while (solbevexObjects.hasMoreElements()) {
            solbevexObject = (SolbevexObject)solbevexObjects.nextElement();
            if (solbevexObject.isReference() == referenceFlag) {
                startTableRow();
                startTableCell();
                writeString(escapeHtml(solbevexObject.getEntityName()));
                endTableCell();
                startTableCell();
                writeString(escapeHtml(solbevexObject.getName()));
                endTableCell();
                startTableCell();
                if (solbevexObject.existsInDestinationInstance()) {
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_EXISTED.TXT"));
                } else {
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_MISSING.TXT"));
                }
                endTableCell();
                startTableCell();
                // Recognized actions are CREATE, REPLACE, REPLACE_LOOKUPS and SKIP; for any other
                // value the action cell stays empty. The action must be non-null because equals is
                // called on it.
                if (solbevexObject.getImportAction().equals("CREATE")) {
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_CREATED.TXT"));
                } else if (solbevexObject.getImportAction().equals("REPLACE")) {
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACED.TXT"));
                    // Only replaced objects that already existed are collected. Entity id 13 goes
                    // to the validation list. Entity id 9 goes to the sub-workflow or workflow
                    // list, depending on WorkflowAgent.isSubWorkflow.
                    if ((solbevexObject.getEntityId() == 13) && solbevexObject.existsInDestinationInstance()) {
                        changedValidations.add(solbevexObject);
                    }
                    if (solbevexObject.getEntityId() == 9 && solbevexObject.existsInDestinationInstance()) {
                        if (WorkflowAgent.isSubWorkflow(solbevexObject)) {
                            changedSubWorkflows.add(solbevexObject);
                        } else {
                            changedWorkflows.add(solbevexObject);
                        }
                    }
                } else if (solbevexObject.getImportAction().equals("REPLACE_LOOKUPS")) {
                    writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACED_VALUES.TXT"));
                    // Objects whose values were replaced are collected whether or not they existed
                    // before.
                    changedValidations.add(solbevexObject);
                } else if (solbevexObject.getImportAction().equals("SKIP")) {
                    // A skipped object is reported as skipped if it exists in the destination.
                    // Otherwise it is reported as not created.
                    if (solbevexObject.existsInDestinationInstance()) {
                        writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SKIPPED.TXT"));
                    } else {
                        writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_NOT_CREATED.TXT"));
                    }
                }
                endTableCell();
                endTableRow();
            }
        }        
        endTable();
    }
    
    /**
     * Writes the two headers that match writeLookupRow. It is called once for each side of the
     * before/after table.
     */
    private void writeLookupHeaderRow() throws IOException {
        writeHeaderCell("KSNC_Resources", "CODE_COLUMN_LABEL.TXT");
        writeHeaderCell("KSNC_Resources", "MEANING_COLUMN_LABEL.TXT");
    }

    private void writeLookupRow(Row lookup) throws IOException 
    {
        // Both columns are read through toString, so each lookup row must have a non-null
        // LOOKUP_CODE and MEANING.
        writeCell(escapeHtml(lookup.getColumnValue("LOOKUP_CODE").toString()));
        writeCell(escapeHtml(lookup.getColumnValue("MEANING").toString()));
    }


    /**
     * Writes the three headers that match writeWorkflowStepRow. It is called once for each side.
     */
    private void writeWorkflowStepHeaderRow() throws IOException {
        writeHeaderCell("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT");
        writeHeaderCell("KWFL_Resources", "WORKFLOW_STEP_NAME_COLUMN_LABEL.TXT");
        writeHeaderCell("KWFL_Resources", "WORKFLOW_STEP_SOURCE_COLUMN_LABEL.TXT");

    }

    /**
     * Writes three cells: sort order, step name, and a combined cell with the step type meaning
     * and source name separated by a line break. All four column values are read through toString.
     */
    private void writeWorkflowStepRow(Row lookup) throws IOException {
        writeCell(escapeHtml(lookup.getColumnValue("SORT_ORDER").toString()));
        writeCell(escapeHtml(lookup.getColumnValue("STEP_NAME").toString()));
        startTableCell();
        writeString(escapeHtml(lookup.getColumnValue("STEP_TYPE_MEANING").toString()));
        writeString(BREAK);
        writeString(escapeHtml(lookup.getColumnValue("SOURCE_NAME").toString()));
        endTableCell();
    }

    /**
     * Fills one side of a before/after row with a gray blank cell. The colspan must equal the
     * number of columns on that side.
     */
    private void writeGrayBlankCell(String colspan) throws IOException {
        startTableCellGrayColspan(colspan);
        writeString(BLANK);
        endTableCell();
    }

    /**
     * Writes a flags table: the preview flag, the internationalization and reference-data modes,
     * then one yes/no row per replace or add flag. After it come two descriptor tables, for the
     * source and the destination instance.
     */
    private void writeParametersTable(SolbevexInstanceDescriptor source, SolbevexInstanceDescriptor dest, ServerConnectionImpl serverCon) throws IOException {    
        writeJumpTarget(TARGET_PARAMS);
        writeSectionBanner(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SECTION_PARAMS.TXT"));
        writeLineBreak();
        writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_IMPORT_FLAGS.TXT"));
        startTable();
        startTableRow();
        writeCell("KNTA_Resources", "MIG_REPORT_PREVIEW_IMPORT.TXT");
        if (importFlags.getPreviewImport()) {
            writeCell(ResourceUtil.getValue("KNTA_Resources", "YES.TXT"));
        } else {
            writeCell(ResourceUtil.getValue("KNTA_Resources", "NO.TXT"));
        }
        endTableRow();
        startTableRow();
        writeCell("KNTA_Resources", "MIG_REPORT_I18N.TXT");
        // 0, 1 and 2 map to bundle texts for charset difference, locale difference and no
        // difference. Any other value is shown as "unknown value! " followed by the number.
        switch(importFlags.getInternationalization()) {
            case 0:
                writeCell("KNTA_Resources", "MIG_REPORT_I18N_CHARSET_DIFF.TXT");
                break;
            case 1: 
                writeCell("KNTA_Resources", "MIG_REPORT_I18N_LOCALE_DIFF.TXT");
                break;
            case 2:
                writeCell("KNTA_Resources", "MIG_REPORT_I18N_NO_DIFF.TXT");
                break;
            default:
                writeCell("unknown value! " + String.valueOf(importFlags.getInternationalization()));
        }
        endTableRow();
        startTableRow();
        writeCell("KNTA_Resources", "MIG_REPORT_REF_DATA_MODE.TXT");
        // Same scheme as above for the reference data mode: no change, install or update, and
        // otherwise the number shown as an unknown value.
        switch(importFlags.getReferenceDataMode()) {
                case 0:
                    writeCell("KNTA_Resources", "MIG_REPORT_REF_DATA_NO_CHANGE.TXT");
                    break;
                case 1:
                    writeCell("KNTA_Resources", "MIG_REPORT_REF_DATA_INSTALL.TXT");
                    break;
                case 2:
                    writeCell("KNTA_Resources", "MIG_REPORT_REF_DATA_UPDATE.TXT");
                    break;
                default:
                    writeCell("unknown value! " + String.valueOf(importFlags.getReferenceDataMode()));
        }
        endTableRow();
        // Report rows follow the order of these calls, not the flag index order; for example,
        // index 17 is listed before 8. Each call pairs a bundle label with the index passed to
        // importFlags.getFlag.
        writeReplaceParameter("KNTA_Resources", "OBJECT_TYPE_ENTITY_NAME.TXT", 0);
        writeReplaceParameter("KCRT_Resources", "REQUEST_TYPE_MENU_ITEM.TXT", 1);
        writeReplaceParameter("KCRT_Resources", "REQUEST_HEADER_TYPE_LABEL.TXT", 2);
        writeReplaceParameter("KNTA_Resources", "SPECIAL_COMMAND_ENTITY_NAME.TXT", 3);
        writeReplaceParameter("KSNC_Resources", "VALIDATION_TITLE.TXT", 4);
        writeReplaceParameter("KNTA_Resources", "WORKFLOW.TXT", 5);
        writeReplaceParameter("KNTA_Resources", "REPORT_TYPE_ENTITY_NAME.TXT", 6);
        writeReplaceParameter("KNTA_Resources", "WORKPLAN_TEMPLATE_ENTITY_NAME.TXT", 7);
        writeReplaceParameter("KNTA_Resources", "PROJECT_TYPE_ENTITY_NAME.TXT", 17);
        writeReplaceParameter("KWFL_Resources", "WORKFLOW_STEP_SOURCES_TITLE.TXT", 8);
        writeReplaceParameter("KWFL_Resources", "SUB_WORKFLOW_TITLE.TXT", 18);
        writeReplaceParameter("KNTA_Resources", "PORTLET_ENTITY_NAME.TXT", 12);
        writeReplaceParameter("KNTA_Resources", "PORTLET_DEFINITION_ENTITY_NAME.TXT", 14);
        writeReplaceParameter("KNTA_Resources", "MODULE_ENTITY_NAME.TXT", 15);
        writeReplaceParameter("KNTA_Resources", "DATA_SOURCE_ENTITY_NAME.TXT", 16);
        writeReplaceParameter("KNTA_Resources", "USER_DATA_CONTEXT_ENTITY_NAME.TXT", 13);
        // These three flags are labelled with the add prefix instead of the replace prefix.
        writeAddParameter("KNTA_Resources", "ENVIRONMENT_ENTITY_NAME.TXT", 9);
        writeAddParameter("KNTA_Resources", "SECURITY_GROUP_ENTITY_NAME.TXT", 10);
        writeAddParameter("KCRT_Resources", "REQUEST_STATUS_TAB_LABEL.TXT", 11);
        endTable();
        writeLineBreak();
        writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SOURCE.TXT"));
        writeSolbevexInstanceDescriptor(source, serverCon);
        writeLineBreak();
        writeBoldString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_DEST.TXT"));
        writeSolbevexInstanceDescriptor(dest, serverCon);
    }

    private void writeReplaceParameter(String resourceBundle, String resourceName, int flagIndex) throws IOException {
        writeImportFlag(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_REPLACE.TXT"), resourceBundle, resourceName, flagIndex);        
    }     

    private void writeAddParameter(String resourceBundle, String resourceName, int flagIndex) throws IOException {
        writeImportFlag(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_ADD.TXT"), resourceBundle, resourceName, flagIndex);        
    }     

    /**
     * Writes one two-cell row. The first cell is the prefix, a space and the label looked up in
     * the given bundle; the second cell is yes or no from getFlag(flagIndex).
     */
    private void writeImportFlag(String importFlagPrefix, String resourceBundle, String resourceName, int flagIndex) throws IOException {
        startTableRow();
        startTableCell();
        writeString(importFlagPrefix);
        writeString(" ");
        writeString(ResourceUtil.getValue(resourceBundle, resourceName));
        endTableCell();
        startTableCell();
        if (importFlags.getFlag(flagIndex)) {
            writeString(ResourceUtil.getValue("KNTA_Resources", "YES.TXT"));
        } else {
            writeString(ResourceUtil.getValue("KNTA_Resources", "NO.TXT"));
        }
        endTableCell();
        endTableRow();
    }

    /**
     * Writes seven label/value rows. The six text values are escaped. The generation date is
     * formatted by DateFormatter with style arguments 2 and 2 and the server connection.
     */
    private void writeSolbevexInstanceDescriptor (SolbevexInstanceDescriptor kid, ServerConnectionImpl serverCon) throws IOException {    
        startTable();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_KNTA_VERSION.TXT");
        writeCell(escapeHtml(kid.getSolbevexVersion()));
        endTableRow();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_ORACLE_VERSION.TXT");
        writeCell(escapeHtml(kid.getOracleVersion()));
        endTableRow();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_ORACLE_CHARSET.TXT");
        writeCell(escapeHtml(kid.getOracleCharset()));
        endTableRow();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_NLS_LANG.TXT");
        writeCell(escapeHtml(kid.getNlsLanguageCode()));
        endTableRow();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_ISO_LANG.TXT");
        writeCell(escapeHtml(kid.getIsoLanguageCode()));
        endTableRow();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_ISO_COUNTRY.TXT");
        writeCell(escapeHtml(kid.getIsoCountryCode()));
        endTableRow();
        startTableRow();
        writeBoldCell("KNTA_Resources", "MIG_REPORT_GEN_DATE.TXT");
        writeCell(DateFormatter.formatDateTime(kid.getGenerationDate(), 
                2, 2, serverCon));
        endTableRow();
        endTable();
    }
    
    private void writeImportLog(ImportLog importLog) throws IOException {
        writeJumpTarget(TARGET_LOG);
        writeSectionBanner(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_SECTION_LOG.TXT"));
        writeString(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_LOG_COMMENT.TXT"));
        writeLineBreak();
        writeLineBreak();
        startTable();
        // Remains null when no log is given, so a null log and an empty log both produce the
        // single "log empty" row.
        Iterator logEntries = null;
        if (importLog != null) {
            logEntries = importLog.logEntries();
        }
        if ((logEntries == null) || (!logEntries.hasNext())) {
            startTableRow();
            writeCell("KNTA_Resources", "MIG_REPORT_LOG_EMPTY.TXT");
            endTableRow();
        } else {
            while (logEntries.hasNext()) {
                // Each entry is written through its toString, escaped, one row per entry, in the
                // iterator's order.
                String logMessage = logEntries.next().toString();
                startTableRow();
                writeCell(escapeHtml(logMessage));
                endTableRow();
            }
        }
        endTable();
    }
    
    /**
     * Ends the document by closing the streams, which flushes the buffered writer into the file.
     */
    private void endDocument() throws IOException {
        cleanupFileResources();
    }

    /**
     * Does the cleanup work needed at the end of the file writing operations. This method
     * can safely be called even if one or more file writing resources have not
     * been previously initialized. Errors while closing are ignored.
     */
    private void cleanupFileResources() {
        try {
            // Close writer first so it flushes its output into the file system.
            if (writer != null) {
                writer.close();
            }
            // Closing the writer also closes the stream it wraps; this second close on a
            // FileOutputStream that is already closed has no effect. Neither field is reset to
            // null afterwards.
            if (fout != null) {
                fout.close();
            }
        } catch (IOException ignore) {}
    }
 
    /**
     * Starts a table. endTable adds a line break after the closing tag, so consecutive tables get
     * visual spacing.
     */
    private void startTable() throws IOException {
        writer.write(TABLE_OPEN);
        writer.write('\n');
    }

    private void endTable() throws IOException {
        writer.write(TABLE_CLOSE);
        writer.write('\n');
        writeLineBreak();
    }

    private void startTableRow() throws IOException {
        writer.write(TABLE_ROW_OPEN);
        writer.write('\n');
    }

    private void endTableRow() throws IOException {
        writer.write(TABLE_ROW_CLOSE);
        writer.write('\n');
    }

    /**
     * No newline is written here, so a cell's content sits on the same line as its opening tag.
     * endTableCell adds the newline.
     */
    private void startTableCell() throws IOException {
        writer.write(TABLE_CELL_OPEN);
    }

    private void startTableCellColspan(String colspan) throws IOException {
        writer.write(TABLE_CELL_OPEN_COLSPAN1);
        writer.write(colspan);
        writer.write(TABLE_CELL_OPEN_COLSPAN2);
    }

    private void startTableCellGrayColspan(String colspan) throws IOException {
        writer.write(TABLE_CELL_OPEN_GRAY_COLSPAN1);
        writer.write(colspan);
        writer.write(TABLE_CELL_OPEN_GRAY_COLSPAN2);
    }


    private void startTableHeaderCell() throws IOException {
        writer.write(TABLE_HEADER_OPEN);
    }

    /**
     * Header counterpart of startTableCellColspan. The before/after tables use it to head each
     * side with a colspan of 2 or 3.
     */
    private void startTableHeaderCellColspan(String colspan) throws IOException {
        writer.write(TABLE_HEADER_OPEN_COLSPAN1);
        writer.write(colspan);
        writer.write(TABLE_HEADER_OPEN_COLSPAN2);
    }

    private void endTableCell() throws IOException {
        writer.write(TABLE_CELL_CLOSE);
        writer.write('\n');
    }

    /**
     * Null is ignored, which lets escaped values that may be null, such as an absent message, pass
     * through without output.
     */
    private void writeString(String words) throws IOException {
        if (words != null) {
            writer.write(words);
        }
    }

    /**
     * This escapes the five characters that are significant in HTML text and single- or
     * double-quoted attributes. For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null
     * input returns null, which writeString then ignores.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // The initial capacity is the input length. The buffer grows when characters are replaced
        // by longer entities.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void writeBoldString(String words) throws IOException {
        writer.write(BOLD_OPEN);
        writer.write(words);
        writer.write(BOLD_CLOSE);
    }

    private void writeRedString(String words) throws IOException {
        writer.write(FONT_RED_OPEN);
        writer.write(words);
        writer.write(FONT_CLOSE);
    }

    private void writeGreenString(String words) throws IOException {
        writer.write(FONT_GREEN_OPEN);
        writer.write(words);
        writer.write(FONT_CLOSE);
    }
    
    /**
     * Section titles are written as h2 headings followed by a newline and a line break.
     */
    private void writeSectionBanner(String words) throws IOException {
        writer.write(SECTION_BANNER_OPEN);
        writer.write(words);
        writer.write(SECTION_BANNER_CLOSE);
        writer.write('\n');
        writeLineBreak();
    }

    private void writeLineBreak() throws IOException {
         writer.write(BREAK);
         writer.write('\n');
    }    

    /**
     * Produces a link such as <a href='#params'>[ jump ]</a>, where the link text comes from the
     * bundle.
     */
    private void writeJump(String target) throws IOException {
        writer.write(LINK_JUMP_FROM_OPEN);
        writer.write(target);
        writer.write(LINK_MIDDLE);
        writer.write("[ ");
        writer.write(ResourceUtil.getValue("KNTA_Resources", "MIG_REPORT_JUMP.TXT"));
        writer.write(" ]");
        writer.write(LINK_CLOSE);
    }    

    /**
     * Writes an empty named anchor just before a section banner, so the summary links scroll to
     * that section.
     */
    private void writeJumpTarget(String target) throws IOException {
        writer.write(LINK_JUMP_TO_OPEN);
        writer.write(target);
        writer.write(LINK_MIDDLE);
        writer.write(LINK_CLOSE);
    }
    
    /**
     * Looks up the header text in the named bundle and writes it bold inside a centered header
     * cell.
     */
    private void writeHeaderCell(String resourceBundle, String resourceName) throws IOException {
        startTableHeaderCell();
        writeBoldString(ResourceUtil.getValue(resourceBundle, resourceName));
        endTableCell();
    }
    
    /**
     * Resolves bundle text first and then delegates to the plain string overload below.
     */
    private void writeCell(String resourceBundle, String resourceName) throws IOException {
        writeCell(ResourceUtil.getValue(resourceBundle, resourceName));
    }

    /**
     * A cell with null contents is still written, but it is empty.
     */
    private void writeCell(String contents) throws IOException {
        startTableCell();
        writeString(contents);
        endTableCell();
    }

    /**
     * Resolves the bundle text, then writes it bold inside a left-aligned cell.
     */
    private void writeBoldCell(String resourceBundle, String resourceName) throws IOException {
        writeBoldCell(ResourceUtil.getValue(resourceBundle, resourceName));
    }

    private void writeBoldCell(String contents) throws IOException {
        startTableCell();
        writeBoldString(contents);
        endTableCell();
    }
}
