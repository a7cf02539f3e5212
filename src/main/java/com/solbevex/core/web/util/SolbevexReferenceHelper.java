package com.solbevex.core.web.util;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.ReferenceInfoPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ReferenceAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.HashtableUtils;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.rmi.RemoteException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class SolbevexReferenceHelper {

    private static final String PARAM_DELIMITER = ".";
    private static final int REF_ID_BEHAVIOR_CODE_DELIMITER = ':';

    private static int newReferenceId = 0;

    private static Integer getNextNewReferenceId() {
        // Temporary ids cycle through 0..9999 and then wrap, so they are unique only among the
        // last 10000 handed out. The counter is a shared static with no synchronization.
        int next = newReferenceId++;
        if (newReferenceId == 10000) {
            newReferenceId = 0;
        }
        return new Integer(next);
    }

    /**
     * Creates reference capsules from the HttpServletRequest.
     */
    private static ReferenceMessagePacket getNewRefCapsules(HttpServletRequest req, Integer userID, Integer sourceID, Integer sourceEntityID,
            ServerConnectionImpl serverCon, LogonPacket lp) throws AppException, RemoteException {

        String encodedTargetTypeCodes = req.getParameter("TARGET_TYPE_CODE");
        String encodedTargetIds = req.getParameter("TARGET_ID");
        String encodedRefNames = req.getParameter("REFERENCE_NAME");
        String encodedRefRelIds = req.getParameter("REF_RELATIONSHIP_ID");
        String encodedRefBehaviorCodes = req.getParameter("REF_BEHAVIOR_CODE");
        String encodedDescs = req.getParameter("REFERENCE_DESCRIPTION");
        String encodedStoredFilenames = req.getParameter("STORED_FILENAME");

        List refInfos = null;

        // grab the references from the request and create the capsules
        if (encodedTargetTypeCodes != null && encodedTargetIds != null && encodedRefNames != null && encodedRefRelIds != null && encodedRefBehaviorCodes != null && encodedDescs != null && encodedStoredFilenames != null) {
            List targetTypeCodes = decodeParameter(encodedTargetTypeCodes);
            List targetIds = decodeParameter(encodedTargetIds);
            List refNames = decodeParameter(encodedRefNames);
            List refRelIds = decodeParameter(encodedRefRelIds);
            List refBehaviorCodes = decodeParameter(encodedRefBehaviorCodes);
            List descs = decodeParameter(encodedDescs);
            List storedFilenames = decodeParameter(encodedStoredFilenames);

            int numRefs = targetTypeCodes.size();
            refInfos = new Vector(numRefs);
            for (int i = 0; i < numRefs; i++) {
                Integer targetTypeCode = Integer.valueOf(targetTypeCodes.get(i).toString());
                String relBehaviorCode = refBehaviorCodes.get(i).toString();

                Integer targetID = null;
                // An empty target id or relationship id maps to null rather than failing
                // Integer.valueOf.
                if (!"".equals(targetIds.get(i))) {
                    targetID = Integer.valueOf(targetIds.get(i).toString());
                }

                Integer refRelID = null;
                if (!"".equals(refRelIds.get(i))) {
                    refRelID = Integer.valueOf(refRelIds.get(i).toString());
                }

                ReferenceInfoPacket infoPacket = new ReferenceInfoPacket(sourceID, sourceEntityID, targetTypeCode, targetID, new CodeString(null, refRelID), descs.get(i).toString(), refNames.get(i)
                        .toString(), userID, relBehaviorCode);
                infoPacket.setStoredFilename((String) storedFilenames.get(i));

                refInfos.add(infoPacket);
            }

            if (refInfos != null && refInfos.size() > 0) {
                ReferenceMessagePacket rmPacket = CLReferencesUtils.getNewReferenceCapsule(lp, refInfos, serverCon);
                List newCaps = rmPacket.getValidRefs();
                for (int i = 0; i < newCaps.size(); i++) {
                    CLReferenceCapsule newCap = (CLReferenceCapsule) newCaps.get(i);
                    // setting a temporary reference id (field 0) for the new reference
                    newCap.setFieldAt(CLReferenceCapsule.REFERENCE_ID, getNextNewReferenceId());
                }
                return rmPacket;
            }
        }

        return null;
    }

    /**
     * Decodes the encoded string list to an Object list.
     * @param str the encoded string
     * @return List
     */
    public static List decodeParameter(String str) {
        List v = new Vector();
        if (str != null) {
            int currIndex = 0;
            try {
                while (true) {
                    int delimIndex = str.indexOf(PARAM_DELIMITER, currIndex);
                    if (delimIndex == -1)
                        break;
                    // Each entry is "<length>.<text>." where the length counts the chars of text.
                    // Example: "3.abc.2.xy." decodes to ["abc", "xy"]. A non-numeric length prefix
                    // stops decoding and keeps the entries read so far; a length running past the
                    // end throws StringIndexOutOfBoundsException, which is not caught.
                    int strLen = Integer.parseInt(str.substring(currIndex, delimIndex));
                    v.add((str.substring(delimIndex + PARAM_DELIMITER.length(), delimIndex + PARAM_DELIMITER.length() + strLen)));
                    // Skips the text plus its trailing delimiter, so the next length prefix starts
                    // right after it.
                    currIndex = delimIndex + PARAM_DELIMITER.length() + strLen + 1;
                }
            } catch (NumberFormatException nfe) {
                // just break out, don't care
            }

        }
        return v;
    }

    /**
     * Encodes a string list as a string.
     * @param v objects to be encoded
     * @return a string
     */
    public static String encodeParameter(List v) {
        String str = "";
        if (v != null && v.size() > 0) {
            for (int i = 0; i < v.size(); i++) {
                String param = (v.get(i)).toString();
                // Produces the format read by decodeParameter, e.g. ["abc", ""] becomes
                // "3.abc.0..". An empty or null list gives "".
                str = str + param.length() + (PARAM_DELIMITER + param + PARAM_DELIMITER);
            }
        }
        return str;
    }

    /**
     * Returns a references packet for the references which should be updated.
     */
    public static ReferenceMessagePacket getUpdateRefCapsules(ServerConnectionImpl serverCon, HttpServletRequest req, Integer userId, LogonPacket lp, boolean includeUnchangedReferences)
            throws AppException {
        return getUpdateRefCapsules(serverCon, req, userId, lp, includeUnchangedReferences, null);
    }

    /**
     * Returns a references packet for the references which should be updated,
     * using the already loaded reference capsules where they cover all changed references.
     */
    public static ReferenceMessagePacket getUpdateRefCapsules(ServerConnectionImpl serverCon, HttpServletRequest req, Integer userId, LogonPacket lp, boolean includeUnchangedReferences,
            List loadedRefCapsules) throws AppException {
        Hashtable updatedRelationships = new Hashtable();
        Hashtable updatedBehaviorCodes = getUpdatedBehaviorCodes(req);
        Hashtable updatedDescriptions = new Hashtable();
        List unchangedIds = new Vector();

        Enumeration paramNames = req.getParameterNames();
        String paramName = null;
        String paramVal = null;
        String hiddenName = null;
        String hiddenVal = null;
        String targetName = null;

        while (paramNames.hasMoreElements()) {
            paramName = (String) paramNames.nextElement();
            if (paramName.startsWith("REF_PANEL_RELATIONSHIP_")) {
                paramVal = req.getParameter(paramName);
                paramVal = CodeString.decode(paramVal).getCodeAsString();
                if (paramVal == null || paramVal.trim().length() == 0) {
                    continue;
                }
                targetName = paramName.substring("REF_PANEL_RELATIONSHIP_".length(), paramName.length());
                Integer refId = Integer.valueOf(targetName);
                hiddenName = "HIDDEN_REF_PANEL_RELATIONSHIP_" + targetName;
                hiddenVal = req.getParameter(hiddenName);
                // A missing hidden value counts as unchanged, so only a relationship that differs
                // from its hidden original is recorded as an update.
                if (hiddenVal == null || hiddenVal.equals(paramVal)) {
                    if (includeUnchangedReferences) {
                        unchangedIds.add(refId);
                    }
                } else {
                    updatedRelationships.put(refId, Integer.valueOf(paramVal));
                }
            } else if (paramName.startsWith("REF_PANEL_ATTACHMENT_DESC_") && !paramName.endsWith("HV")) {
                // parameters ending in HV are skipped
                paramVal = req.getParameter(paramName);
                targetName = paramName.substring("REF_PANEL_ATTACHMENT_DESC_".length(), paramName.length());
                Integer refId = Integer.valueOf(targetName);
                hiddenName = "HIDDEN_REF_PANEL_ATTACHMENT_DESC_" + targetName;
                hiddenVal = req.getParameter(hiddenName);

                // Unlike the relationship branch, this requires the matching hidden field to be
                // present; a missing one throws NullPointerException.
                if (!hiddenVal.equals(paramVal)) {
                    updatedDescriptions.put(refId, paramVal);
                } else if (includeUnchangedReferences) {
                    unchangedIds.add(refId);
                }
            }
        }
        String sourceStateCode = req.getParameter("SOURCE_STATUS_PARAMETER");

        List updateCaps = new Vector(0);
        int numChangedRefs = updatedRelationships.size() + updatedDescriptions.size();
        if (numChangedRefs > 0) {
            List updatedRels = HashtableUtils.toKeysVector(updatedRelationships);
            List updatedDescs = HashtableUtils.toKeysVector(updatedDescriptions);
            // The merged id list is taken to be updatedDescs after merge, and it is used both for
            // the coverage check and for loading.
            VectorUtils.merge(updatedRels, updatedDescs);
            // When the loaded capsules hold every changed id, all of them are reused, including
            // ones that did not change; the loop below only picks out those with a recorded
            // change.
            if (verifyReferencesVector(updatedDescs, loadedRefCapsules)) {
                updateCaps.addAll(loadedRefCapsules);
            } else {
                updateCaps = ReferenceAgent.loadReferencesById(serverCon, updatedDescs);
            }
        }

        List unchangedCaps = null;

        if (includeUnchangedReferences && unchangedIds.size() > 0) {
            unchangedCaps = ReferenceAgent.loadReferencesById(serverCon, unchangedIds);
        }

        // creating info packets for the references whose relationship
        // or description has been changed
        List refInfos = new Vector(numChangedRefs);
        List refInfoCaps = new Vector(numChangedRefs);
        for (int i = 0; i < updateCaps.size(); i++) {
            CLReferenceCapsule update = (CLReferenceCapsule) updateCaps.get(i);
            Integer refID = (Integer) update.getFieldAt(CLReferenceCapsule.REFERENCE_ID);
            Integer newRelationship = (Integer) updatedRelationships.get(refID);
            String newDescription = (String) updatedDescriptions.get(refID);

            if (newRelationship != null || newDescription != null) {
                if (newRelationship != null) {
                    update.setFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID, new CodeString(null, newRelationship));
                    // Behavior codes are keyed by the id's string form, because
                    // getUpdatedBehaviorCodes keeps the parsed id as a String.
                    update.setFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE, updatedBehaviorCodes.get(refID.toString()));

                    // Marks the reference SYSTEM only for an auto-update reference with a
                    // completed target while the source status parameter is "6". Otherwise a
                    // previous USER mark is cleared.
                    if (sourceStateCode != null && update.isAutoUpdate() && update.isTargetCompleted() && String.valueOf(6).equals(sourceStateCode)) {
                        update.setFieldAt(CLReferenceCapsule.OVERRIDE_CODE, "SYSTEM");
                    } else if ("USER".equals(update.getFieldAt(CLReferenceCapsule.OVERRIDE_CODE))) {
                        update.setFieldAt(CLReferenceCapsule.OVERRIDE_CODE, "");
                    }
                }
                if (newDescription != null) {
                    update.setFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION, newDescription);
                    update.setFieldAt(CLReferenceCapsule.PARAMETER10, newDescription);
                    update.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER10, newDescription);
                }
                update.setFieldAt(CLReferenceCapsule.LAST_UPDATED_BY, userId);
                update.setDirty(true);
                refInfos.add(new ReferenceInfoPacket(update, userId));
                refInfoCaps.add(update);
            }
        }
        ReferenceMessagePacket rmPacket = CLReferencesUtils.validateRelationship(lp, refInfos, serverCon);
        if (rmPacket.hasUnsaveableRefs()) {
            // Runs backwards so removals do not shift indices still to be checked. Index i in
            // refInfos matches index i in refInfoCaps, whose capsule is removed from updateCaps.
            for (int i = refInfos.size() - 1; i >= 0; i--) {
                if (rmPacket.isRefUnsaveable((ReferenceInfoPacket) refInfos.get(i))) {
                    updateCaps.remove(refInfoCaps.get(i));
                }
            }
        }
        rmPacket.setValidRefs(updateCaps);
        if (includeUnchangedReferences && unchangedCaps != null) {
            rmPacket.addValidRefs(unchangedCaps);
        }
        return rmPacket;
    }

    /**
     * Retrieves the updated behavior codes from the request and returns them as
     * hashtable where the reference ID is the key and the behavior code the value.
     */
    private static Hashtable getUpdatedBehaviorCodes(HttpServletRequest req) {
        String encodedUpdatedBehaviorCodes = WebBaseController.getStringPackageParameter(req, "UPDATED_BEHAVIOR_CODE");
        Hashtable refBehaviorCodeMap = new Hashtable();
        if (encodedUpdatedBehaviorCodes != null) {
            List idBehaviorCodes = decodeParameter(encodedUpdatedBehaviorCodes);
            for (int i = 0; i < idBehaviorCodes.size(); i++) {
                String idBehaviorCode = (String) idBehaviorCodes.get(i);
                // Entries look like "<refId>:<code>", e.g. "12:AUTO" maps "12" to "AUTO". An entry
                // without ':' makes indexOf return -1, so substring throws.
                int index = idBehaviorCode.indexOf(REF_ID_BEHAVIOR_CODE_DELIMITER);
                String refID = idBehaviorCode.substring(0, index);
                String behaviorCode = idBehaviorCode.substring(index + 1, idBehaviorCode.length());
                refBehaviorCodeMap.put(refID, behaviorCode);
            }
        }
        return refBehaviorCodeMap;
    }

    /**
     * Determines whether a list of reference IDs is contained in a list of reference capsules.
     * @param refIds the list of reference IDs
     * @param refCapsules the list of reference capsules
     * @return true if all references in the refIds vector exist in the refCapsules vector, false otherwise.
     */
    private static boolean verifyReferencesVector(List refIds, List refCapsules) {
        // Null means nothing was loaded, so the caller loads from the server instead.
        if (refCapsules == null) {
            return false;
        }

        for (int i = 0; i < refIds.size(); i++) {
            Integer refId = (Integer) refIds.get(i);
            boolean found = false;
            for (int j = 0; j < refCapsules.size(); j++) {
                CLReferenceCapsule refCap = (CLReferenceCapsule) refCapsules.get(j);
                if (refId.equals(refCap.getFieldAt(CLReferenceCapsule.REFERENCE_ID))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the delete capsule from the request
     */
    private static CLReferenceCapsule getDeletedRefCapsule(ServerConnectionImpl serverCon, HttpServletRequest req, Integer userID, List loadedRefVector) throws AppException {
        Integer deletedRefId = WebBaseController.getIntegerParameter(req, "DELETE_REFERENCE_ID");

        if (deletedRefId != null) {
            CLReferenceCapsule delRefCap = null;
            // With no loaded list the reference is fetched by id; otherwise only the loaded
            // capsules are searched, and the last one with a matching id wins.
            if (loadedRefVector == null) {
                List deletedIds = new Vector(1);
                deletedIds.add(deletedRefId);
                List deletedCaps = ReferenceAgent.loadReferencesById(serverCon, deletedIds);
                if (deletedCaps != null && deletedCaps.size() > 0) {
                    delRefCap = (CLReferenceCapsule) deletedCaps.get(0);
                }
            } else {
                Iterator i = loadedRefVector.iterator();
                while (i.hasNext()) {
                    CLReferenceCapsule refCap = (CLReferenceCapsule) i.next();
                    if (deletedRefId.equals(refCap.getFieldAt(CLReferenceCapsule.REFERENCE_ID))) {
                        delRefCap = refCap;
                    }
                }
            }
            // An id that was not found yields null rather than an exception.
            if (delRefCap != null) {
                delRefCap.setFieldAt(CLReferenceCapsule.LAST_UPDATED_BY, userID);
                delRefCap.setDeleted(true);
                return delRefCap;
            }
        }
        return null;
    }

    /**
     * Returns the new, updated and deleted references from the request.
     * @return ReferenceMessagePacket
     */
    public static ReferenceMessagePacket getDirtyRefCapsules(HttpServletRequest req, Integer userID, Integer sourceID, Integer sourceEntityID, ServerConnectionImpl serverCon, LogonPacket lp)
            throws AppException, RemoteException {
        return getReferenceCapsules(req, userID, sourceID, sourceEntityID, serverCon, lp, false, null);
    }

    /**
     * Returns a ReferenceMessagePacket with all the new, updated and deleted references
     * @param loadedRefVector vector of reference capsules needed in this method - if null the references are loaded from the database
     * @return the packet with all the new, updated and deleted references
     */
    public static ReferenceMessagePacket getReferenceCapsules(HttpServletRequest req, Integer userID, Integer sourceID, Integer sourceEntityID, ServerConnectionImpl serverCon, LogonPacket lp,
            boolean includeUnchangedReferences, List loadedRefVector) throws AppException, RemoteException {

        ReferenceMessagePacket newPacket = getNewRefCapsules(req, userID, sourceID, sourceEntityID, serverCon, lp);
        ReferenceMessagePacket updatedPacket = getUpdateRefCapsules(serverCon, req, userID, lp, includeUnchangedReferences, loadedRefVector);
        CLReferenceCapsule deletedCap = getDeletedRefCapsule(serverCon, req, userID, loadedRefVector);

        // New references are merged into the update packet, and the deleted capsule is added even
        // when it is null.
        updatedPacket.mergeContents(newPacket);
        updatedPacket.addValidRef(deletedCap);

        return updatedPacket;
    }

    /**
     * Retrieves the target IDs of all established references
     * @param req the HttpServlet request
     * @param targetEntityID the target entity type ID
     * @return a list of the target IDs of all established references
     * @throws AppException in case of an application exception
     * @throws RemoteException in case of a communication problem with the server
     */
    public static List getExistingTargetIDs(HttpServletRequest req, int targetEntityID) throws AppException, RemoteException {
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(req.getSession(false));
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
        String sourceId = req.getParameter("SOURCE_ID");
        List existingIDs = null;
        // Skips the server lookup for a missing, blank or literal "null" source id.
        if (sourceId != null && !"".equals(sourceId.trim()) && !"null".equals(sourceId)) {
            existingIDs = ReferenceAgent.getExistingRefTargetIDs(serverCon, req.getParameter("SOURCE_ENTITY_TYPE"), sourceId, String.valueOf(targetEntityID));
        } else {
            existingIDs = new Vector(1);
        }

        List listBoxIDs = decodeParameter(req.getParameter("TARGET_ID"));

        // Returns existingIDs, so the ids from the list box are taken to be merged into it.
        VectorUtils.merge(listBoxIDs, existingIDs);
        return existingIDs;
    }

    /**
     * Public utility method for locking References if necessary.
     * Locks the incoming list of referenceCapsules using the same poolID, but stops
     * without locking further references as soon as a reference has target type code
     * 55, 56, 523, 517, 6 or 59, or is a new INFORMATIONAL reference.
     */
    public static void lockReferenceCapsulesIfNecessary(ServerConnectionImpl serverCon, List referenceCapsules, int poolID) throws AppException {
        int newPoolID = poolID;
        for (int i = 0; i < referenceCapsules.size(); i++) {
            CLReferenceCapsule ref = (CLReferenceCapsule) referenceCapsules.get(i);
            // Field 9 must be a numeric String; a null value or another type throws here.
            int targetTypeCode = Integer.parseInt((String) ref.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE));
            if (targetTypeCode == 55 || targetTypeCode == 56 || targetTypeCode == 523 || targetTypeCode == 517) {
                // special target types don't need locking.
                return;
            }
            String behaviorCode = (String) ref.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE);
            if (ref.isNew() && "INFORMATIONAL".equals(behaviorCode)) {
                return;
            }
            if (targetTypeCode == 6) {
                return;
            }
            if (targetTypeCode == 59){
            	return;
            }
            try {
                ref.setPoolID(newPoolID);
                serverCon.lock(ref);
                // A pool id of -1 lets the first lock pick a pool; every later lock then reuses
                // that pool.
                if (newPoolID == -1) {
                    // in case they didn't specify the pool-id we have to lock
                    // all the references to the same pool-id.
                    newPoolID = ref.getPoolID();
                }
            } catch (RemoteException re) {
                throw new AppException(re);
            } catch (LockException le) {
                throw new AppException(le);
            }
        }
    }

}
