/*
 * Client-side model of one configurable field: it wraps a FieldDataBean and adds a list of
 * field-security capsules, an optional FieldSetup and a validation that is loaded only when first
 * needed. Copies either deep-clone all of these or, with createAsNew, give the field and its
 * capsules negative temporary ids. After a save, applyReturnPacket swaps those temporary ids for
 * the ids returned in the packet and merges server-side values back into the bean. Static finders
 * reach the server through a remote agent and wrap RemoteException in AppException. Helpers turn
 * the bean's Boolean and "Y"/"R" string flags into booleans and compare fields by token, flags and
 * validation.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.server.RemoteFieldAgent;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Field extends BaseFieldBizBean {

    /**
     * Source of temporary ids; it only ever decreases, so every temporary id is negative and never
     * collides with a server-assigned one.
     */
    private static int             nextFakeFieldId    = -1;

    public static final String     FIELD_ID_MAP       = "FieldIDMap";

    protected FieldSetup           fieldSetup;

    /**
     * Security capsules owned by this field; a capsule that is dirty but not in update mode has
     * not been stored yet and still carries a temporary id.
     */
    protected List                 fieldSecurityCapsules;
    protected boolean              enableChanged      = false;
    protected boolean              tokenChanged       = false;
    protected boolean              storageChanged     = false;

    /**
     * Not serialized and cleared before caching, so getValidation reloads it by validation id when
     * it is next needed.
     */
    protected transient Validation validation;
    
    static Class validationClass;
    static Class fieldClass;

    /**
     * A new field starts with a fresh data bean, an empty capsule list, visible and editable to
     * all, and totals off.
     */
    public Field() {
        bean = new FieldDataBean(); 
        fieldSecurityCapsules = new ArrayList();
        setVisibleToAllFlag(Boolean.TRUE);
        setEditableByAllFlag(Boolean.TRUE);
        setDisplayTotalFlag(Boolean.FALSE);
    }

    /**
     * Wraps an existing bean as it is; unlike the no-argument constructor, it applies no default
     * flags.
     */
    public Field(FieldDataBean bean) {
        super(bean);
        fieldSecurityCapsules = new ArrayList();
    }

    protected Field(Field f) {
        this(f, false);
    }

    /**
     * The data bean and each capsule are cloned, but the Validation object is shared between the
     * two fields.
     */
    protected Field(Field f, boolean createAsNew) {
        this((FieldDataBean) f.getDataBean().deepClone());
        fieldSecurityCapsules = cloneFieldSecurity(f.getFieldSecurityCapsules());

        if (f.fieldSetup != null)
            fieldSetup = (FieldSetup) f.fieldSetup.deepClone();

        validation = f.validation;

        // Re-keys the copy as a new field: both ids get negative temporary values, and the bean
        // state is set to 0.
        if (createAsNew) {
            bean.setParameterSetContextId(new Integer(getNextFakeId()));
            bean.setParameterSetFieldId(new Integer(getNextFakeId()));
            bean.setBeanState(0);
            if (fieldSecurityCapsules != null) {
                Iterator it = fieldSecurityCapsules.iterator();
                while (it.hasNext()) {
                    FieldSecurityCapsule cap = (FieldSecurityCapsule) it.next();
                    // Capsules marked for deletion are dropped rather than copied, since the new
                    // field has nothing stored to delete.
                    if (cap.isDeleted()) {
                        it.remove();
                    }
                    else {
                        // field security id
                        cap.setFieldAt(FieldSecurityCapsule.FIELD_SECURITY_ID, new Integer(
                                getNextFakeId()));
                        // parameter set field id of the owning field
                        cap.setFieldAt(FieldSecurityCapsule.PARAMETER_SET_FIELD_ID,
                                getParameterSetFieldId()); //important - do not delete this
                        // Out of update mode, the capsule counts as new, so applyReturnPacket
                        // later replaces its temporary id with the one from the server.
                        cap.setUpdate(false);
                    }
                }
            }
            // The setup is not carried over to a copy made as new.
            fieldSetup = null;
        }
    }

    /**
     * Returns a new list of cloned capsules, and an empty list when the input is null or empty, so
     * the copy never shares capsule objects with the source.
     */
    protected List cloneFieldSecurity(List securities) {
        List clonedSecurities = new ArrayList();
        if (securities != null && securities.size() > 0) {
            for (int i = 0; i < securities.size(); i++) {
                FieldSecurityCapsule cap = (FieldSecurityCapsule) securities.get(i);
                clonedSecurities.add(cap.clone());
            }
        }

        return clonedSecurities;
    }

    /**
     * Like the no-argument constructor, but also clears the use-by-demand-set flag, and it can be
     * called on an existing field.
     */
    public void setDefaults() {
        setVisibleToAllFlag(Boolean.TRUE);
        setEditableByAllFlag(Boolean.TRUE);
        bean.setUseByDemandSetFlag(Boolean.FALSE);
        setDisplayTotalFlag(Boolean.FALSE);
    }

    public void setFilterFieldDefaults() {
        setRequiredFlag("N");
        setMultiFlag(Boolean.FALSE);
        setUpdateableFlag(Boolean.TRUE);
        setTransHistoryFlag(Boolean.FALSE);
        setNotesHistoryFlag(Boolean.FALSE);
        setWorkbenchOnlyFlag(Boolean.FALSE);

        setDefaultType(DBConstants.CONSTANT);
        setSectionId(new Integer(0));
    }

    /**
     * process return values, to copy back generated ids.
     * 
     * @param packet
     * @exception AppException
     */
    public void applyReturnPacket(DataPacket packet) throws AppException {
        // The change flags describe unsaved edits, so a processed save result resets them first.
        enableChanged = false;
        tokenChanged = false;
        storageChanged = false;

        //get old and new id for each security capsule
        Map securityIDs = (Map) packet.getObject(new StringBuffer().append(DataPacket.makeKey(this))
                .append("-security").toString());
        for (int j = 0; fieldSecurityCapsules != null && j < fieldSecurityCapsules.size(); j++) {
            FieldSecurityCapsule sCap = (FieldSecurityCapsule) fieldSecurityCapsules.get(j);
            if (sCap.isDeleted()) {
                //actual deletion will occur in removeDeletedCapsules()
                continue;
            }

            //set old object to update mode 
            //and change number from fake to new real value
            if (sCap.isDirty() && !sCap.isUpdate()) {
                // The map sent back under this field's key plus "-security" takes the temporary id
                // and gives the stored id; e.g. a capsule added with id -5 gets whatever value is
                // mapped to -5.
                Integer newID = (Integer) securityIDs.get(sCap.getFieldAt(FieldSecurityCapsule.FIELD_SECURITY_ID));
                sCap.setFieldAt(FieldSecurityCapsule.FIELD_SECURITY_ID, newID);
                sCap.setUpdate(true);
            }
            // Saved capsules and capsules already in update mode are all marked clean here.
            sCap.setDirty(false);
        }
        //remove any capsules on delete
        CapsuleUtils.removeDeletedCapsules(fieldSecurityCapsules);

        // The server may return a partial bean under the "-readonly" key; only the descriptor's
        // read-only properties are copied from it into this bean.
        FieldDataBean partial = (FieldDataBean) packet.getObject(new StringBuffer().append(
                DataPacket.makeKey(this)).append("-readonly").toString());
        if (partial != null) {
            bean.mergeWithPartial(partial, FieldDataBeanDescriptor.ME.getReadOnlyProperties());
        }

        //take over the context id passed back from the server, if any
        Integer contextId = (Integer) packet.getObject(new StringBuffer()
                .append(DataPacket.makeKey(this)).append("-context").toString());
        if (contextId != null) {
            bean.setParameterSetContextId(contextId);
        }

        DataBeanReturnPacket dprp = packet.getDataBeanPacket(this);
        if (dprp != null) {
            bean.applyReturnPacket(dprp);
        }
    }

    /**
     * Copies keep the original ids; use the two-argument constructor with createAsNew to get a
     * copy with temporary ids.
     */
    public Object deepClone() {
        return new Field(this);
    }

    //  copies the data bean but shares security capsules, setup and validation
    public Field shallowCopy() {
        // Edits to capsules or setup through either field are seen by both, because only the data
        // bean is cloned.
        Field f = new Field((FieldDataBean) bean.deepClone());
        f.fieldSecurityCapsules = fieldSecurityCapsules;
        f.fieldSetup = fieldSetup;
        f.validation = validation;
        return f;
    }

    public void setValidation(Validation v) {
        validation = v;
        // The id is written only when it differs, so setting the same validation again does not
        // change the bean's id property.
        if ((getValidationId() == null) || !getValidationId().equals(v.getValidationId())) {
            setValidationId(v.getValidationId());
        }
    }

    public Validation getValidation() {
        // Uses the session-wide connection; outside a session it is null and the call throws.
        RemoteServerConnection rsc = SessionManager.serverCon;
        if (rsc == null)
            throw new RuntimeException("This method can only be used on the workbench");
        return getValidation(rsc);
    }

    public Validation getValidation(RemoteServerConnection rsc) {
        if (validation != null)
            return validation;

        if (getValidationId() == null)
            return null;

        try {
            // The Validation class is looked up once by name and then kept in a static field.
            validation = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, getValidationId(), rsc);
            // Tracking is switched off while the validation's name and component type are copied
            // into the bean, then switched back on.
            bean.setTrackPropertyChange(false);
            bean.setValidationName(validation.getValidationName());
            bean.setComponentType(validation.getComponentType());
            bean.setTrackPropertyChange(true);
            return validation;
        } catch (AppException e) {
            // A failed load is printed and reported as null, the same result as a field with no
            // validation id.
            e.printStackTrace();
            return null;
        }
    }

    public BizBean prepareForCache(RemoteServerConnection rsc) throws AppException {
        validation = null;
        return this;
    }

    public BizBean restoreFromCache(RemoteServerConnection serverCon) throws AppException {
        enableChanged = false;
        tokenChanged = false;
        storageChanged = false;
        validation = null;
        return this;
    }

    // helper methods
    public Integer getParameterNumber(int base) {
        // Batches are counted from 1 and a missing batch number means batch 1; e.g. base 50, batch
        // 3, column 7 gives (3-1)*50+7 = 107.
        int batch = (getBatchNumber() == null) ? 1 : getBatchNumber().intValue();
        return new Integer((batch - 1) * base
                + getParameterColumnNumber().getCodeAsInteger().intValue());
    }

    public boolean isRequired() {
        // Only "Y" counts as required; "R" (the ruleable value checked in hasRules) does not.
        return "Y".equals(getRequiredFlag());
    }

    public boolean isDisplayOnly() {
        return "Y".equals(getDisplayOnlyFlag());
    }

    public boolean isMulti() {
        return Boolean.TRUE.equals(getMultiFlag());
    }

    public boolean isEnabled() {
        return Boolean.TRUE.equals(getEnabledFlag());
    }

    public boolean isDisplay() {
        return Boolean.TRUE.equals(getDisplayFlag());
    }

    public boolean isUpdateable() {
        return Boolean.TRUE.equals(getUpdateableFlag());
    }

    public boolean isDisplayTotal() {
        return Boolean.TRUE.equals(getDisplayTotalFlag());
    }

    public boolean isWorkbenchOnly() {
        return Boolean.TRUE.equals(getWorkbenchOnlyFlag());
    }

    public boolean isVisibleToAll() {
        return Boolean.TRUE.equals(getVisibleToAllFlag());
    }

    public boolean isEditableByAll() {
        return Boolean.TRUE.equals(getEditableByAllFlag());
    }

    public boolean isUsedByDemandSet() {
        return Boolean.TRUE.equals(getUseByDemandSetFlag());
    }

    public boolean isSearchable() {
        return Boolean.TRUE.equals(getSearchableFlag());
    }

    public List getFieldSecurityCapsules() {
        return fieldSecurityCapsules;
    }

    public void setFieldSecurityCapsules(List fs) {
        fieldSecurityCapsules = fs;
    }

    public FieldSetup getFieldSetup() {
        return fieldSetup;
    }

    public void setFieldSetup(FieldSetup fs) {
        fieldSetup = fs;
    }

    public boolean isSeeded() {
        // Ids from 0 to 9999 count as seeded, so temporary negative ids and ids from 10000 up do
        // not.
        int id = getParameterSetFieldId();
        return (id < 10000 && id > -1);
    }

    //extras of FieldBean
    public boolean isEnableChanged() {
        return enableChanged;
    }

    public void setEnableChanged(boolean enableChanged) {
        this.enableChanged = enableChanged;
    }

    public boolean isTokenChanged() {
        return tokenChanged;
    }

    public void setTokenChanged(boolean tokenChanged) {
        this.tokenChanged = tokenChanged;
    }

    public CodeString getValidationCS() {
        // Pairs the stored validation name with its id, so the result is only as current as those
        // two bean values.
        return new CodeString(getValidationName(), getValidationId());
    }

    public void setValidationCS(CodeString v, RemoteServerConnection serverCon)
            throws AppException {
        setValidationId(v.getCodeAsInteger());
        bean.setValidationName(v.getMeaning());
        // Unlike getValidation, a failed load here is thrown to the caller rather than turned into
        // null.
        validation = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, 
                getValidationId(), serverCon);
        setComponentType(validation.getComponentType());
    }

    public boolean isStorageChanged() {
        return storageChanged;
    }

    public void setStorageChanged(boolean storageChanged) {
        this.storageChanged = storageChanged;
    }

    public void setMaxLength(Integer maxLength) {
        bean.setMaxLength(maxLength);
    }

    public void setComponentType(CodeString compType) {
        bean.setComponentType(compType);
    }

    //
    // home related 
    //
    protected static RemoteFieldAgent getAgent() throws AppException {
        // Resolves the Field class once and asks for the agent registered for it.
        return (RemoteFieldAgent) getAgent(fieldClass == null ? (fieldClass = classForName("com.solbevex.core.field.bean.Field")) : fieldClass);
    }

    /**
     * searches for simple fields for copying
     * 
     * @param packet
     * @param rsc
     * @throws AppException
     */
    public static QueryResult searchForFieldCopy(SearchPacket packet, RemoteServerConnection rsc)
            throws AppException {
        // Each finder below wraps a RemoteException from the agent in an AppException, so callers
        // handle one exception type.
        try {
            return getAgent().searchForFieldCopy(rsc, packet);
        } catch (RemoteException e) {
            throw new AppException(e);
        }
    }

    public static Field copyField(Integer parameterSetFieldId, RemoteServerConnection rsc)
            throws AppException {
        try {
            Field f = getAgent().loadSimpleField(rsc, parameterSetFieldId);
            // The loaded field loses its id and its security entries, so the copy keeps none of
            // the source's identity or access settings.
            f.setParameterSetFieldId(null);
            f.fieldSecurityCapsules = new ArrayList();
            return f;
        } catch (RemoteException e) {
            throw new AppException(e);
        }
    }

    public static Field loadSimpleFieldById(Integer parameterSetFieldId, RemoteServerConnection rsc)
            throws AppException {
        try {
            return getAgent().loadSimpleField(rsc, parameterSetFieldId);
        } catch (RemoteException e) {
            throw new AppException(e);
        }
    }

    public static Field loadSimpleFieldWithSecurity(Integer parameterSetFieldId,
            RemoteServerConnection rsc) throws AppException {
        try {
            return getAgent().loadSimpleFieldWithSecurity(rsc, parameterSetFieldId);
        } catch (RemoteException e) {
            throw new AppException(e);
        }
    }

    public boolean isRequestHeaderTypeField() {

        Integer srcSetID = getSourceParameterSetId();
        if (srcSetID != null) {
            // Only source parameter set ids 217, 906 and 907 return true;
            // isRequestHeaderTypeCustomField accepts 906 alone.
            switch (srcSetID.intValue()) {

                case 217:
                case 906:
                case 907:
                    return true;
            }
        }

        return false;
    }

    public boolean isRequestHeaderTypeCustomField() {
        Integer srcSetID = getSourceParameterSetId();
        if (srcSetID != null) {
            return 906 == srcSetID.intValue();
        }

        return false;
    }

    public Integer getContextId() {
        // Returns the source parameter set id, not the bean's parameter set context id.
        Integer srcSetID = getSourceParameterSetId();
        return srcSetID;
    }

    /**
     * Display index is not stored: the setter ignores its argument and the getter always returns
     * 0.
     */
    public void setIndexOfDisplayData(int i) {
    }

    public int getIndexOfDisplayData() {
        return 0;
    }

    
    /**
     * Compares two fields and returns true if they intersect
     * @param fieldA The first field
     * @param fieldB The second field
     * @return true if they intersect
     */ 
    public static boolean intersects(final Field fieldA, final Field fieldB) {
      
        // A null on either side means no intersection, so null never matches null.
        if (fieldA == null || fieldB == null)
            return false;
        //Matching parameter tokens
        if (!fieldA.getParameterToken().equals(fieldB.getParameterToken()))
            return false;
        //Both Specification or Work fields
        if (fieldA.isRequestHeaderTypeField() != fieldB.isRequestHeaderTypeField()) {
            return false;
        }
        //Same enabled, display and searchable flags
        if (!Objects.equals(fieldA.getSearchableFlag(), fieldB.getSearchableFlag())
                || !Objects.equals(fieldA.getEnabledFlag(), fieldB.getEnabledFlag())
                || !Objects.equals(fieldA.getDisplayFlag(), fieldB.getDisplayFlag()))
            return false;
        //Same validation; a blank search validation falls back to the field validation
        String validationA = fieldA.getSearchValidation().getCodeAsString();
        String validationB = fieldB.getSearchValidation().getCodeAsString();
        if (validationA.equals("")) {
            validationA = fieldA.getValidationCS().getCodeAsString();
        }
        if (validationB.equals("")) {
            validationB = fieldB.getValidationCS().getCodeAsString();
        }
        return validationA.equals(validationB);
    }
    public boolean intersects(final Field comparedField) {
        return Field.intersects(this, comparedField);
    }

    // returns true if any of the following conditions are true:
    // - clear rule is not empty
    // - dependent parameter is not zero
    // - disply only rule is not empty and display only flag is set to "R" for ruleable
    // - required rule is not empty and required flag is set to "R" for ruleable
    public boolean hasRules() {
        // Checks go in order and stop at the first non-blank rule; e.g. no clear rule, token "0",
        // and a required rule with required flag "R" gives true.
        boolean hasRules = false;
        String clearRule = getClearRule();
        String dependsOnParam = getDefaultParameterToken();
        String dispOnlyRule = getDisplayOnlyRule();
        String dispOnlyFlag = getDisplayOnlyFlag();
        String requiredRule = getRequiredRule();
        String requiredFlag = getRequiredFlag();
        // A display-only rule counts only when the display-only flag is "R"; otherwise the
        // required rule is still checked. A dependency token of
        // "0" counts as none.
        if (clearRule != null && !"".equals(clearRule.trim())) {
            hasRules = true;
        } else if (dependsOnParam != null && !"".equals(dependsOnParam.trim())
                && !"0".equals(dependsOnParam)) {
            hasRules = true;
        } else if (dispOnlyRule != null && !"".equals(dispOnlyRule.trim()) && "R".equals(dispOnlyFlag)) {
            if ("R".equals(dispOnlyFlag)) {
                hasRules = true;
            }
        } else if (requiredRule != null && !"".equals(requiredRule.trim())) {
            if ("R".equals(requiredFlag)) {
                hasRules = true;
            }
        }
        return hasRules;
    }

    public String getDisplayablePrompt() {
        String desc = getDescription();
        // A description starting with "!" is shown instead of the prompt, without the mark; e.g.
        // "!Total" gives "Total".
        if (desc != null && !desc.equals("") && desc.startsWith("!")) {
            return getDescription().substring(1);
        } else {
            return getPrompt();
        }
    }

    /**
     * Synchronized so concurrent callers get distinct ids; pre-decrement makes the first result
     * -2, then -3, and so on.
     */
    private static synchronized int getNextFakeId() {
        return --nextFakeFieldId;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an Error, so the lazy class lookups
            // can run inside expressions without a try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
