/*
 * Builds the list of result columns shown for a request type and turns the user's choice into
 * records to save. getAllDisplayableColumns loads every displayable column, keeps the raw
 * EXOptionInfo list in allDisplayableColumns, and returns code/label pairs for the screen.
 * getSelectedDisplayColumns, getHeaderColumns, the add and remove methods and the save path all
 * read that cached list, so it must be loaded first. On save, gatherRequestType passes the second
 * list of the display-column tab's dual lists through prepareFieldsListForSave. That method
 * resolves each column's component type and builds one ResultColumnCapsule per column. The
 * remaining interface methods do nothing.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.capsule.ResultColumnCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestTypeDisplayColumnsBoss implements RequestTypeBossManageable {
    /**
     * Raw EXOptionInfo list from the last getAllDisplayableColumns call. It is null before that
     * call, or after a failed load, and is read for component types and header columns.
     */
    protected List allDisplayableColumns;
    protected List selectedDisplayColumns;

    public void populateFromRequestType(RequestTypeInternalFrame iframe, RequestType reqType) throws AppException {
        return;
    }

    public void gatherRequestType(RequestTypeInternalFrame iframe, RequestType reqType) throws AppException {
        // The selected columns are the second list of the dual lists on the display-column tab.
        // Component types come from the field tab's fields, and the records are stamped with the
        // session user and the frame's request type id.
        List resultColumnList = prepareFieldsListForSave(iframe.displayColumnTab.dualLists.getSecondListData(), iframe.getFieldTab().getFields(), SessionManager.getUserID(), iframe.getRequestType().getRequestTypeId());
        reqType.setSelectedDisplayColumns(resultColumnList);
    }

    public void applyRequestTypeReturnPacket(RequestTypeInternalFrame iframe, DataPacket returnPacket) throws AppException {
        return;
    }

    public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe) throws AppException, RemoteException {
        return;
    }

    public List getAllDisplayableColumns(RemoteServerConnection rsc, String requestHeaderTypeId, String requestTypeId) {
        List rawCols = null;
        List allCols = new ArrayList();

        try {
            // On any failure a dialog shows the exception and rawCols stays null. The method then
            // returns an empty list and also resets the cache to null.
            rawCols = RequestType.getAllDisplayableColumns(rsc, requestHeaderTypeId, requestTypeId, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);
        } catch (Exception e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }
        if (rawCols != null && rawCols.size() > 0) {
            for (int i = 0; i < rawCols.size(); i++) {
                // The request-id column gets " *" appended to its label. getResultColumnCapsule
                // strips these two characters again on save, so "Request #" becomes "Request # *"
                // and then "Request #" again.
                if (((EXOptionInfo) rawCols.get(i)).code().equals("H_REQUEST_ID")) {
                    allCols.add(new CodeString(((EXOptionInfo) rawCols.get(i)).meaning() + " *", ((EXOptionInfo) rawCols.get(i)).code()));
                } else {
                    allCols.add(new CodeString(((EXOptionInfo) rawCols.get(i)).meaning(), ((EXOptionInfo) rawCols.get(i)).code()));
                }
            }
        }
        // The raw list is cached rather than allCols, because later lookups need EXOptionInfo
        // codes and component types, not display pairs.
        allDisplayableColumns = rawCols;
        return allCols;
    }

    public List getSelectedDisplayColumns(RemoteServerConnection rsc, Integer userId, String requestHeaderTypeId, String requestTypeId) {
        List rawCols = null;
        List selectedCols = new ArrayList();

        try {
            // Passes the cached full list, so the result depends on getAllDisplayableColumns
            // having run first.
            rawCols = RequestType.getSelectedDisplayColumns(rsc, userId, requestHeaderTypeId, requestTypeId, allDisplayableColumns);
        } catch (Exception e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }

        if (rawCols != null && rawCols.size() > 0) {
            for (int i = 0; i < rawCols.size(); i++) {
                if (((EXOptionInfo) rawCols.get(i)).code().equals("H_REQUEST_ID")) {
                    selectedCols.add(new CodeString(((EXOptionInfo) rawCols.get(i)).meaning() + " *", ((EXOptionInfo) rawCols.get(i)).code()));
                } else {
                    selectedCols.add(new CodeString(((EXOptionInfo) rawCols.get(i)).meaning(), ((EXOptionInfo) rawCols.get(i)).code()));
                }
            }
        }

        return selectedCols;
    }

    /**
     * Returns null when either the selected list or the field collection is null. A column whose
     * component type cannot be resolved is left out, but SEQ still follows its position in the
     * selected list. With three columns where the second fails, the saved SEQs are 1 and 3.
     */
    public List prepareFieldsListForSave(List selectedColList, BizBeanCollection fields, Integer userId, Integer parentId) {
        List resultColumnCapsules = new ArrayList();
        if (selectedColList == null)
            return null;

        if (fields != null) { // the collection is valid
            for (int i = 0; i < selectedColList.size(); i++) {
                CodeString selectedCol = (CodeString) selectedColList.get(i);
                Integer compType = getComponentType(selectedCol.getCodeAsString(), fields, allDisplayableColumns);
                if (compType != null) {
                    ResultColumnCapsule cap = getResultColumnCapsule(compType, selectedCol, userId, parentId, new Integer(i + 1));
                    resultColumnCapsules.add(cap);
                }
            }
            return resultColumnCapsules;
        }
        return null;
    }

    public synchronized void addToDisplayableColumnList(EXOptionInfo cap) {
        allDisplayableColumns.add(cap);
    }

    /**
     * Matches on code only and removes just the first match. A missing code or an unloaded cache
     * leaves everything unchanged.
     */
    public synchronized void removeFromDisplayableColumnList(EXOptionInfo cap) {
        if (allDisplayableColumns == null)
            return;
        for (int i = 0; i < allDisplayableColumns.size(); i++) {
            EXOptionInfo rec = (EXOptionInfo) allDisplayableColumns.get(i);
            if (rec.code().equals(cap.code())) {
                allDisplayableColumns.remove(i);
                return;
            }
        }
    }

    /**
     * Returns the cached columns whose code starts with "H_", keeping their order. It returns
     * null, not an empty list, when nothing is cached.
     */
    public List getHeaderColumns() {

        if (allDisplayableColumns == null)
            return null;
        Iterator cur = null;
        List elements = new ArrayList();

        for (cur = allDisplayableColumns.iterator(); cur.hasNext();) {
            EXOptionInfo cap = (EXOptionInfo) cur.next();
            if (cap.code().startsWith("H_")) {
                elements.add(cap);
            }
        }
        return elements;
    }

    /**
     * Looks in the field collection first and returns the first match; otherwise it falls back to
     * an exact code match in allColumns. Tokens starting with "H_" only match fields whose source
     * parameter set id is 217 or 906, and all other tokens only match fields with any other id.
     * Both branches drop the token's first two characters, so "H_STATUS" is compared with
     * "STATUS". A token must therefore be at least two characters long.
     */
    public static Integer getComponentType(String tokenName, BizBeanCollection fields, List allColumns) {
        if (fields == null && allColumns == null)
            return null;

        if (fields != null) {
            for (int i = 0; i < fields.size(); i++) {
                Field nextField = (Field) fields.get(i);
                if (tokenName.startsWith("H_")) {
                    if (nextField.getSourceParameterSetId().intValue() == 217 || nextField.getSourceParameterSetId().intValue() == 906) {
                        if (tokenName.substring(2).equals(nextField.getParameterToken())) {
                            return nextField.getComponentType().getCodeAsInteger();
                        }
                    }
                } else {
                    if (nextField.getSourceParameterSetId().intValue() != 217 && nextField.getSourceParameterSetId().intValue() != 906) {
                        if (tokenName.substring(2).equals(nextField.getParameterToken())) {
                            return nextField.getComponentType().getCodeAsInteger();
                        }
                    }
                }
            }
        }
        if (allColumns == null)
            return null;
        for (int i = 0; i < allColumns.size(); i++) {
            EXOptionInfo nextField = (EXOptionInfo) allColumns.get(i);
            if (tokenName.equals(nextField.code())) {
                return nextField.componentType();
            }
        }
        return null;
    }

    /**
     * Fills one saved column record owned by the user and tied to parentId. The width is the
     * component type's column span times 50, so a span of 2 gives 100 pixels.
     */
    public static ResultColumnCapsule getResultColumnCapsule(Integer componentType, CodeString selectedCol, Integer userId, Integer parentId, Integer seq) {
        // Pixel width of a single column span
        int PIXEL_WIDTH_NORMAL_COLUMN_SPAN = 50;

        ResultColumnCapsule cap = new ResultColumnCapsule();

        cap.setFieldAt(ResultColumnCapsule.CREATED_BY, (userId));
        cap.setFieldAt(ResultColumnCapsule.LAST_UPDATED_BY, (userId));
        cap.setFieldAt(ResultColumnCapsule.PARENT_ID, (parentId));
        cap.setFieldAt(ResultColumnCapsule.PARENT_TYPE_CODE, "REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS");

        cap.setFieldAt(ResultColumnCapsule.PARAMETER_SET_FIELD_ID, null);
        cap.setFieldAt(ResultColumnCapsule.SEQ, seq);
        cap.setFieldAt(ResultColumnCapsule.TOKEN, selectedCol.getCodeAsString());
        // Removes the " *" marker added to the request-id label for display.
        cap.setFieldAt(ResultColumnCapsule.PROMPT, (selectedCol.getCodeAsString().equals("H_REQUEST_ID")) ? selectedCol.getMeaning().substring(0, selectedCol.getMeaning().length() - 2) : selectedCol.getMeaning());
        cap.setFieldAt(ResultColumnCapsule.PIXEL_WIDTH, new Integer(ResultColumnCapsule.getResultColumnSpan(componentType.intValue()) * PIXEL_WIDTH_NORMAL_COLUMN_SPAN));

        return cap;
    }
}
