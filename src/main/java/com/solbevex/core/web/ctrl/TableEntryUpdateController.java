package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.sc.bean.Validation;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Collects one table row submitted from a web form into parallel per-column arrays. Every array
 * holds one slot for each enabled column, kept in the order the column definitions are returned.
 */
public class TableEntryUpdateController {

    private String[] entryParameters = new String[0];

    private String[] entryValues = new String[0];

    private String[] entryVisibleValues = new String[0];

    private int lastSequence = 1;

    private String summary = "";

    /**
     * Reads parameters and places the results into the entryParameters, entryValues,
     * entryVisibleValues, lastSequence and summary data members.
     * 
     * @param req
     * @throws Exception
     */
    public void retrieveTableEntryChange(HttpServletRequest req) throws Exception {
        // check incoming parameters
        Integer validationID = WebBaseController.getIntegerParameter(req, "TBL_VALIDATION_ID");
        // The validation id is the only required input here; without it the column definitions
        // cannot be loaded.
        if (validationID == null) {
            throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER",
                                   new String[] { "VALIDATION_ID" });
        }

        // get HttpSession
        HttpSession session = req.getSession(false);

        // get RemoteBasePlugin
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        // get columnDefinitions for the table
        BizBeanCollection tableColumnList = plugin.loadTableColumnDefinitions(validationID).getFields();
        // only consider the enabled fields
        ArrayList enabledFields = new ArrayList();
        // Disabled columns are dropped at this point, so an index into the result arrays counts
        // enabled columns only and is not the column's position in the full table.
        Field f;
        int count = tableColumnList.size();
        for (int i = 0; i < count; i++) {
            f = (Field) tableColumnList.get(i);
            if (f.isEnabled()) {
                enabledFields.add(f);
            }
        }

        // get row action
        req.getParameter("ACTION_CODE");

        // for each column in the table with an enabled flag, get values from incoming
        // parameters
        int columnCount = enabledFields.size();

        // initialize data members
        entryParameters = new String[columnCount];
        entryValues = new String[columnCount];
        entryVisibleValues = new String[columnCount];

        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        f = null;
        String value;
        String prompt;
        int componentTypeCode;
        StringBuffer summaryBuffer = new StringBuffer(5000);
        String entryParameter = "";

        // flag determines whether or not the summary string should be filled
        boolean addAnotherFlag = "Y".equals(req.getParameter("ADD_ANOTHER_FLAG"));

        for (int i = 0; i < columnCount; i++) {
            f = (Field) enabledFields.get(i);
            prompt = f.getPrompt();

            // The stored parameter name never carries the "HV" suffix, even when the value is read
            // from the suffixed field below.
            entryParameter = "TBL_C_" + f.getParameterColumnNumber().getCodeAsString();
            entryParameters[i] = entryParameter;

            // When an "HV" variant of the field is present, the value is read from it instead of
            // the plain name.
            if (req.getParameter(entryParameter + "HV") != null) {
                // This is not a hidden value - a text dynacomp with the same name occurs for
                // non-readonly fields.
                entryParameter += "HV";
            }

            componentTypeCode = ((Field) enabledFields.get(i)).getComponentType().getCodeAsInteger();
            entryVisibleValues[i] = "";
            // now retrieve the parameters into entryValues and entryVisibleValues;
            switch (componentTypeCode) {
                // These types may post either a code string or a plain string. Both are split into
                // code and meaning and then re-encoded, so the stored value is always in code
                // string form.
                case 1:
                case 3:
                case 5:
                case 8:
                case 12:
                case 19:
                    // might be codeString or regular string
                    value = req.getParameter(entryParameter);
                    value = WebUtils.stripSlashRs(value);
                    String decodevalue = CodeString.getCode(value);
                    String decodemeaning = CodeString.getMeaning(value);
                    entryValues[i] = CodeString.encode(decodevalue, decodemeaning);
                    break;
                case 2:
                    // must be a codeString string
                    CodeString cs = WebBaseController.getCSPackageParameter(req, entryParameter, "");
                    if (cs != null) {
                        entryValues[i] = cs.encode();
                    } else {
                        // This fallback stands in for a code string when the package parameter
                        // cannot be parsed.
                        entryValues[i] = "0.0..";
                    }
                    break;
                case 4:
                    // must be a regular string
                    entryValues[i] = req.getParameter(entryParameter);
                    break;
                case 7:
                    // The timestamp and the visible text are read from the plain name, while the
                    // raw fallback uses the possibly "HV"-suffixed name.
                    Timestamp stamp = WebBaseController.getTimestampParameter(req, entryParameters[i]);
                    entryVisibleValues[i] = req.getParameter(entryParameters[i]);
                    if (stamp == null) {
                        entryValues[i] = req.getParameter(entryParameter);
                    } else {
                        entryValues[i] = CodeString.encode(stamp.toString(), stamp.toString());
                        // Text the user typed is kept as the visible value, and the formatted date
                        // is built only when that text is blank.
                        if (entryVisibleValues[i] != null && entryVisibleValues[i].trim().length() != 0)
                            break;

                        LogonPacket packet = SessionData.getLogonPacket(session);
                        RemoteServerConnection rsc = packet.getServerConnection();
                        Validation val = null;
                        String valDateFormat = "LONG";
                        String valTimeFormat = "NONE";
                        // If the validation cannot be loaded, the defaults apply: a long date with
                        // no time.
                        try {
                            val = (Validation) Home.load(Validation.class, f.getValidationId(), rsc);

                            valDateFormat = val.getDateFormat().getCodeAsString();
                            valTimeFormat = val.getTimeFormat().getCodeAsString();
                        } catch (Exception e) {
                        }
                        // a style of 4 means the part is not shown
                        int dateStyle = DateFormat.LONG;
                        // A style of 4 is passed to DateFormatter to drop the time part. It lies
                        // outside the DateFormat constants SHORT, MEDIUM and LONG, which are 3, 2
                        // and 1.
                        int timeStyle = 4;
                        if (valDateFormat.equalsIgnoreCase("SHORT")) {
                            dateStyle = DateFormat.SHORT;
                        } else if (valDateFormat.equalsIgnoreCase("MEDIUM")) {
                            dateStyle = DateFormat.MEDIUM;
                        } else if (valDateFormat.equalsIgnoreCase("NONE")) {
                            dateStyle = 4;
                        }

                        if (valTimeFormat.equalsIgnoreCase("SHORT")) {
                            timeStyle = DateFormat.SHORT;
                        } else if (valTimeFormat.equalsIgnoreCase("MEDIUM")) {
                            timeStyle = DateFormat.MEDIUM;
                        } else if (valTimeFormat.equalsIgnoreCase("LONG")) {
                            timeStyle = DateFormat.LONG;
                        }
                        entryVisibleValues[i] =
                            DateFormatter.formatDateTime(session, stamp, dateStyle, timeStyle);
                    }
                    break;
                default:
                    // other component types are not handled here

            }

            // The summary joins each column as an encoded prompt and meaning, separated by ".".
            // For example, two columns give "a.b" with a and b encoded. It is filled only when
            // another row is being added, and stays empty otherwise.
            if (addAnotherFlag) {
                if (i > 0) {
                    summaryBuffer.append(".");
                }

                // encode value within the code string notation
                String meaning = CodeString.decode(entryValues[i]).getMeaning();
                // Type 12 values are never put into the summary. The summary shows a fixed blank
                // text or a mask text instead.
                if (12 == componentTypeCode) {
                    if ("".equals(meaning)) {
                        meaning = ResourceUtil.getValue("KNTA_Resources", "BLANK.TXT");
                    } else {
                        meaning = ResourceUtil.getValue("KNTA_Resources", "PASSWORD_MASK_STRING.TXT");
                    }
                }

                summaryBuffer.append(CodeString.encode(prompt, meaning));
            } // end addAnother summary test
        }

        summary = summaryBuffer.toString();

        // The sequence becomes the posted last sequence plus one. For example, 5 gives 6. When no
        // sequence is posted it stays at its initial value of 1, or at whatever the previous call
        // set.
        Integer lastSeq = WebBaseController.getIntegerParameter(req, "LAST_ENTRY_SEQ");
        if (lastSeq != null) {
            this.lastSequence = lastSeq.intValue() + 1;
        }
    }

    /**
     * @return an array of normalized parameter names for each visible column.
     */
    public String[] getParameters() {
        return entryParameters;
    }

    /**
     * 
     * @return an array of codestring objects for each visible column
     */
    public String[] getValues() {
        return entryValues;
    }

    /**
     * 
     * @return an array of strings in visual format for display. In the case of codestring values, the
     * meaning is displayed.
     */
    public String[] getVisibleValues() {
        return entryVisibleValues;
    }

    /**
     * 
     * @return a string that is the new highest sequence number for the next row, as formatted for insertion
     * into a hidden form field.
     */
    public String getLastSequence() {
        return String.valueOf(lastSequence);
    }

    /**
     * 
     * @return a string summary of the changes as encoded codestrings.
     */
    public String getSummary() {
        return summary;
    }
}
