package com.solbevex.core.packet;

import com.solbevex.core.capsule.ExceptionRuleCapsule;
import com.solbevex.core.capsule.ExceptionRuleTypeCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.util.CodeString;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Maps each rule type id to a list. Index 0 holds the rule type capsule, index 1 the parameter
 * fields packet (which may be null), and rule capsules follow.
 */
public class ExceptionRulePacket extends BasePacket {

    // Vector data is composed of ::
    // vector.get(RULE_TYPE_CAP_INDEX) ::  ExceptionRuleTypeCapsule
    // vector.get(DPPARAM_FIELD_INDEX) ::  DPParamFieldsPacket
    // other ::  ExceptionRuleCapsules for this rule type

    private static final int RULE_TYPE_CAP_INDEX = 0;
    private static final int DPPARAM_FIELD_INDEX = 1;

    // a element of the map is composed by <Integer ruleTypeID,(Vector) staf of all capsules related to a ruleType>
    private Hashtable data = null;


    /**
     * Copies the map and each list. Rule capsules are cloned, while the type capsule and parameter
     * packet are shared with this packet.
     */
    public ExceptionRulePacket clonePartialPacket() {
        ExceptionRulePacket clone = new ExceptionRulePacket(null);
        if (data != null) {
            // This copy is filled first and each key is then overwritten with its new list, so no
            // shared list remains.
            clone.data = (Hashtable) data.clone();
            for (Enumeration elementsKeys = data.keys();
                 elementsKeys.hasMoreElements();) {
                Integer key = (Integer) elementsKeys.nextElement();
                Vector clonedVector = new Vector();
                List sourceVector = (List) data.get(key);
                for (int i = 0; i < sourceVector.size(); i++) {
                    Object o = sourceVector.get(i);
                    if (o instanceof ExceptionRuleCapsule) {
                        // attempt to clone it
                        clonedVector.add(((ExceptionRuleCapsule) o).clone());
                    } else {
                        clonedVector.add(o);
                    }
                }
                clone.data.put(key, clonedVector);
            }
        }
        return clone;
    }


    public ExceptionRulePacket(Hashtable obj) {
        data = obj;
    }


    public Hashtable getHashData() {
        return data;
    }


    public Object getData(int ruleTypeId) {
        return data.get(new Integer(ruleTypeId));
    }


    public Object getData(Integer ruleTypeId) {
        return data.get(ruleTypeId);
    }


    /**
     * Throws NullPointerException if the rule type id has no list in the map.
     */
    public void setExceptionRuleCapsule(int ruleTypeId, ExceptionRuleCapsule cap) {
        ((List) data.get(new Integer(ruleTypeId))).add(cap);
    }


    public void setExceptionRuleCapsule(Integer ruleTypeId,
                                        ExceptionRuleCapsule cap) {
        ((List) data.get(ruleTypeId)).add(cap);

    }

    public Object getExceptionRuleCapsules(int ruleTypeId) {
        return getExceptionRuleCapsules(new Integer(ruleTypeId));
    }

    /*
       return the last capsule of the rule type's list, or null if it is not an ExceptionRuleCapsule
        @param ruleTypeId
    */
    public Object getExceptionRuleCapsules(Integer ruleTypeId) {
        // The last entry counts as the current rule capsule. A list holding only the type capsule
        // and parameter packet yields null. An empty list throws.
        Object o = ((List) data.get(ruleTypeId)).get(((List) data.get(ruleTypeId)).size() -1);

        return o instanceof ExceptionRuleCapsule ? o : null;

    }

    /* return the list of all capsules of all rule types.Iterate over all rule types to look for the latest capsules
    */
    public List getAllExceptionRuleCapsules() {
        Enumeration elements = data.keys();
        Vector v = new Vector();
        while (elements.hasMoreElements()) {
            Object o = getExceptionRuleCapsules(
                    (Integer) elements.nextElement());
            if (o != null) {
                v.add(o);
            }
        }
        // Returns null, not an empty list, when no rule type has a capsule.
        return v.size() > 0 ? v : null;

    }

    /*
       get the rule type capsule, the first element of the rule type's list
        @param ruleTypeId
    */
    public Object getExceptionRuleTypeCapsule(int ruleTypeId) {
        return getExceptionRuleTypeCapsule(new Integer(ruleTypeId));
    }


    public Object getExceptionRuleTypeCapsule(Integer ruleTypeId) {
        // The list for this rule type is expected to hold its type capsule at index 0.
        return ((List) data.get(ruleTypeId)).get(RULE_TYPE_CAP_INDEX);
    }


    public Enumeration getKeys() {
        return data.keys();
    }


    public Enumeration getElements() {
        return data.elements();
    }


    /**
     * iterate over the ruletypecapsules to add a default exceptionrulecapsule
     * to each rule type
     *
     * @param sourceId
     */
    public void setupExceptionCapsuleDefaults(Integer sourceId) {
        // A null map is skipped quietly; other methods on this packet would throw on it.
        if (data != null) {
            ExceptionRuleTypeCapsule ruleTypeCap = null;
            ExceptionRuleCapsule newCap = null;
            DPParamFieldsPacket pfp = null;
            for (Enumeration elements = data.elements();
                 elements.hasMoreElements(); ) {
                List v = (List) elements.nextElement();

                ruleTypeCap =
                        (ExceptionRuleTypeCapsule) v.get(RULE_TYPE_CAP_INDEX);
                // The new capsule is appended below. That makes it the latest capsule for its rule
                // type, which getExceptionRuleCapsules returns.
                newCap = createNewCapsule(ruleTypeCap);
                newCap.setFieldAt(ExceptionRuleCapsule.SOURCE_ENTITY_ID,
                                  new Integer(6));
                newCap.setFieldAt(ExceptionRuleCapsule.SOURCE_ID, sourceId);
                newCap.setFieldAt(ExceptionRuleCapsule.ENABLED_FLAG, ruleTypeCap.getFieldAt(ExceptionRuleTypeCapsule.DEFAULT_ENABLED_FLAG));
                newCap.setFieldAt(ExceptionRuleCapsule.INCLUDE_IN_ROLLUP_FLAG, ruleTypeCap.getFieldAt(ExceptionRuleTypeCapsule.DEFAULT_INCLUDE_IN_ROLLUP_FLAG));
                newCap.setFieldAt(ExceptionRuleCapsule.CREATED_BY,
                                  new CodeString(SessionManager.getUserName(),
                                                 SessionManager.getUserID()));
                newCap.setFieldAt(ExceptionRuleCapsule.LAST_UPDATED_BY, SessionManager.getUserID());

                pfp = (DPParamFieldsPacket) v.get(DPPARAM_FIELD_INDEX);
                if (pfp != null) {
                    newCap.setFieldAt(ExceptionRuleCapsule.PARAMETER_SET_CONTEXT_ID, pfp.getContextID());
                    setParameterFields(pfp, newCap);
                }

                // The key is rebuilt from field 0 of the type capsule through its string form, so
                // that field must print as a whole number.
                setExceptionRuleCapsule(new Integer(ruleTypeCap.getFieldAt(ExceptionRuleTypeCapsule.EXCEPTION_RULE_TYPE_ID).
                                                            toString()),
                                        newCap);
            }
        }

    }


    private ExceptionRuleCapsule createNewCapsule(ExceptionRuleTypeCapsule rtCap) {
        ExceptionRuleCapsule cap = new ExceptionRuleCapsule();
        cap.setFieldAt(ExceptionRuleCapsule.EXCEPTION_RULE_TYPE_ID, rtCap.getFieldAt(ExceptionRuleTypeCapsule.EXCEPTION_RULE_TYPE_ID));
        return cap;
    }


    /**
     * Each parameter number n uses two slots, offset+2n-1 and offset+2n, and both get the visible
     * default. For example, offset 20 and n 3 fill slots 25 and 26.
     */
    private void setParameterFields(DPParamFieldsPacket pfp,
                                    ExceptionRuleCapsule newCap) {

        int numColumns = pfp.getNumColumns();
        int offset = newCap.getParameterOffset();
        for (int i = 0; i < numColumns; i++) {
            Field[] fields = pfp.getColumnComponents(i);
            for (int j = 0; j < fields.length; j++) {
                int index =
                        fields[j].getParameterNumber(50);
                String value = fields[j].getVisibleDefaultConstValue();
                newCap.setFieldAt(offset + (index * 2 - 1), value);
                newCap.setFieldAt(offset + index * 2, value);
            }

        }
    }

    /**
     * applyReturnData takes the hashtable of new ids returned by the save and makes sure
     * that subsequent saves of this packet are treated as changes to existing records
     * and not as the creation of new ones.
     *
     * @param data Hashtable mapping the temporary ids to the new ids.
     */
    public void applyReturnData(Object data) {
        // The packet keeps the saved entries and their most recent updates in the
        // same list, so the dirty flags are cleared explicitly here to keep them
        // from being saved again.

        Hashtable resultHash = (Hashtable) data;
        // A null result table leaves every capsule unchanged.
        if (resultHash != null) {
            List exceptionRuleCapsules = getAllExceptionRuleCapsules();
            if (exceptionRuleCapsules == null) {
                return;
            }
            for (int i = 0; i < exceptionRuleCapsules.size(); i++) {
                ExceptionRuleCapsule cap =
                        (ExceptionRuleCapsule) exceptionRuleCapsules.get(i);

                // Deleted capsules are skipped and stay dirty.
                if (!cap.isDeleted()) {
                    // if the exception has not been updated but it is dirty, set the id
                    // otherwise, just set it to no longer be dirty
                    if (cap.isDirty() && !cap.isUpdate()) {

                        // Field 0 holds the temporary id before the save. If the result table has
                        // no entry for it, the id becomes null.
                        Integer newID =
                                (Integer) resultHash.get(cap.getFieldAt(ExceptionRuleCapsule.EXCEPTION_RULE_ID));

                        cap.setFieldAt(ExceptionRuleCapsule.EXCEPTION_RULE_ID, newID);
                        // Marks the capsule as an update, so a later apply does not remap its id
                        // again.
                        cap.setUpdate(true);
                    }
                    cap.setDirty(false);
                }
            }

        }

    }


}
