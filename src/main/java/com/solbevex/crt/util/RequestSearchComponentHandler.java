/*
 * Builds the form components for a search screen that covers a list of request types, with all
 * fields optional and editable. The constructor hands the first request type and that type's
 * secured fields to the parent handler, stores the list, and then runs organizeSections.
 * organizeSections replaces detailFields with what RequestType.getIntersectingFields returns for
 * the list, and replaces userDataFields with search-ready copies, dropping fields that cannot be
 * searched. The parent then lays out the sections. When a page is rendered,
 * generateComponentForJSP marks each component it builds as a search field that can be left blank.
 */
package com.solbevex.crt.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.util.SearchComponentMapper;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Coordinates the generation of components for search operations on CRT fields.
 */
public class RequestSearchComponentHandler extends RequestComponentHandler {

    /**
     * These are passed to the parent constructor as the header and detail tokens.
     */
    protected static final String REQUEST_HEADER_TOKEN = "REQUEST_HEADER";
    protected static final String REQUEST_DETAILS_TOKEN = "REQUEST_DETAILS";

    /**
     * The name and id below form the CodeString that replaces the validation on the STATUS_ID
     * field.
     */
    protected static final String REQUEST_STATUS_VAL_NAME = "CRT - Request Type Status (Partial) REQ tokens";

    // CRT - Request Type Status (Partial) REQ tokens
    protected static final int REQUEST_STATUS_VAL_ID = 2090;

    /**
     * Every field on the form is checked against this whole list, while only its first element
     * goes to the parent handler.
     */
    protected List  requestTypeList;

    public RequestSearchComponentHandler(CodeString currentRequestTypeNameCS, List currentRequestTypeList, RequestHeaderType dpCurrentRequestHeaderType, String formNameString, HttpServletRequest req, ServerConnectionImpl serverCon) throws AppException, Exception {
        // The list must not be empty and must start with a RequestType, or get(0) throws before
        // any state is set.
        super(null, currentRequestTypeNameCS, (RequestType)currentRequestTypeList.get(0), dpCurrentRequestHeaderType, formNameString, REQUEST_HEADER_TOKEN, REQUEST_DETAILS_TOKEN, req, serverCon, Request.getSecuredFields(serverCon, null, ((RequestType)currentRequestTypeList.get(0)).getRequestTypeId()), false, false);
        requestTypeList = currentRequestTypeList;
        // This runs after requestTypeList is assigned because organizeSections reads it.
        organizeSections();
    }

    /**
     * Replaces the detail and user data fields with search-ready copies of the
     * searchable ones before the sections are organized.
     */
    public void organizeSections() throws AppException {
        detailFields = RequestType.getIntersectingFields(requestTypeList);
        // The capacity is an upper bound, since prepareFieldForSearch can drop fields.
        BizBeanCollection processedDetailFields = new BizBeanCollection(detailFields.size());
        Iterator li = detailFields.iterator();
        Field f;
        while (li.hasNext()) {
            // A null result means the field is left off the search form.
            f = prepareFieldForSearch((Field) li.next());
            if (f != null) {
                processedDetailFields.add(f);
            }
        }
        detailFields = processedDetailFields;

        // The user data fields inherited from the parent go through the same filter.
        BizBeanCollection processedUserDataFields = new BizBeanCollection();
        li = userDataFields.iterator();
        while (li.hasNext()) {
            f = prepareFieldForSearch((Field) li.next());
            if (f != null) {
                processedUserDataFields.add(f);
            }
        }
        userDataFields = processedUserDataFields;
        // The parent arranges sections only after both collections have been replaced.
        super.organizeSections();
    }

    /**
     * On a search form every field is editable, so the status-dependence capsule and isUserData
     * are ignored.
     */
    public void setFieldPermissions(Field f, RequestTypeStatusDependenceCapsule itsdCap, boolean isUserData) throws AppException {
        setUpdateable(f, true);
    }

    private Field prepareFieldForSearch(Field field) throws AppException {
        // Every setter below acts on the object returned by shallowCopy rather than directly on
        // the argument.
        Field f = field.shallowCopy();

        String parmToken = f.getParameterToken();
        // These three tokens are excluded before the searchable check, so they never appear even
        // when they are searchable. getParameterToken must not return null here.
        if (parmToken.equals("REQUEST_ID") || parmToken.equals("CREATION_DATE") || parmToken.equals("REQUEST_TYPE_ID")) {
            return null;
        }
        if (!f.isSearchable()) {
            return null;
        }

        // parmToken is read again so the later checks see CONTACT_NAME_ID.
        if (parmToken.equals("CONTACT_NAME")) {
            f.setParameterToken("CONTACT_NAME_ID");
            parmToken = f.getParameterToken();
        }

        // The status field is given the fixed validation from REQUEST_STATUS_VAL_NAME and
        // REQUEST_STATUS_VAL_ID.
        if (parmToken.equals("STATUS_ID")) {
            CodeString validationCS = new CodeString(REQUEST_STATUS_VAL_NAME, new Integer(REQUEST_STATUS_VAL_ID));
            f.setValidationCS(validationCS, serverCon);
        }

        // Clearing defaults and the display-only and required flags makes each criterion start
        // empty and stay optional.
        f.setDefaultType(DBConstants.NONE);
        f.setVisibleDefaultConstValue("");
        f.setDisplayOnlyFlag("N");
        f.setUpdateableFlag(Boolean.TRUE);
        f.setRequiredFlag("N");

        int componentTypeCode = f.getComponentType().getCodeAsInteger();
        Integer parameterSet = f.getSourceParameterSetId();

        // The search validation replaces the normal one only when its code is non-empty. Because
        // && binds tighter than ||, the null check guards only the parameter-set comparisons.
        // Those comparisons unbox parameterSet. For example, component type 14 with a null
        // parameter set qualifies, and so does type 1 with parameter set 213.
        if (f.getSearchValidation() != null && f.getSearchValidation().getCode() != null && !"".equals(f.getSearchValidation().getCode())) {
            if (componentTypeCode == 14 || componentTypeCode == 18 || componentTypeCode == 15 || f.getSourceParameterSetId() != null
                    && (parameterSet == 906 || parameterSet == 213 || parameterSet == 217 || parameterSet == 907)) {

                f.setValidationCS(f.getSearchValidation(), serverCon);
            }
        }

        return f;
    }

    /**
     * Contact field sets never drive other fields on the search form.
     */
    public boolean isContactFieldSetDriveable() {
        return false;
    }

    public BaseComponent generateComponentForJSP(Field f, int fieldType, CodeString existingValue, String name, String tokenPrefix, String visibleTokenName, boolean driveable)
            throws AppException {
        // recreate a search validation if need be
        SearchComponentMapper.processFieldData(f, serverCon, true);
        // The parent builds the component from the field data already processed by
        // SearchComponentMapper in search mode.
        BaseComponent comp = super.generateComponentForJSP(f, fieldType, existingValue, name, tokenPrefix, visibleTokenName, driveable);
        // A disabled field yields no component.
        if (comp == null) return null;
        comp.setIsSearchField(true);
        // Blankable lets the user leave a criterion empty.
        comp.setIsBlankable(true);

        // set alignment if required
        boolean isContactPhone = "CONTACT_PHONE_NUMBER".equals(f.getParameterToken());
        if (isContactPhone) {
            // Only contact phone number fields get text direction 1.
            comp.setTextDirection(1);
        }
        return comp;
    }
}
