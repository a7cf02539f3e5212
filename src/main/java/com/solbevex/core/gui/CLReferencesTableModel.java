/*
 * Serves reference rows to the references table, one CLReferenceCapsule per row in the packet's
 * result list. Reads mask the fields of restricted targets and add a percent sign to column 4.
 * Writes to the relationship column (6) or the title column (5) go through a confirmation step,
 * locking, optional cloning and updates to several capsule fields. The panel's dirty flags are
 * raised, the panel is notified, and the table is refreshed from the panel. The panel also
 * supplies the blockable flag used to choose a bold-or-plain style font for each row.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.capsule.RefRelationshipCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.RemoteException;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Table model for the references table.
 *
 */
public class CLReferencesTableModel extends CLTableModel {

    /**
     * Panel consulted for restriction checks, locking, dirty state, relationship descriptions and
     * refreshing the table. It is never null-checked in this class.
     */
    CommonReferencesPanel refPanel;
    /**
     * When true, a capsule is replaced by its clone before it is modified, so the original object
     * is left unchanged and the result list holds the edited copy.
     */
    boolean isCloningOnUpdate;

    public static final String PERCENT_SIGN = "%";
    private static final String RESTRICTED_INFO = "*****";

    public CLReferencesTableModel(CommonReferencesPanel panel, TablePacket packet, ColumnInfo[] colInfo) {
        this(panel, packet, colInfo, false);
    }

    public CLReferencesTableModel(CommonReferencesPanel panel, TablePacket packet, ColumnInfo[] colInfo, boolean isCloning) {
        super(packet, colInfo);

        this.refPanel = panel;
        this.isCloningOnUpdate = isCloning;
    }

    /**
     * Returns a comma sep string of request IDs.
     */
    public String getRequestsUpdatingThisTask() {
        // Only non-deleted capsules whose relationship ID equals REF_TASK_UPDATED_BY_REQUEST
        // contribute their target ID. Example: three rows, two with that relationship and one of
        // those deleted, produce a single ID.
        List listOfRefs = getTablePacket().getResultVector();
        ArrayList listOfRequests = new ArrayList(5);
        CLReferenceCapsule cap;

        int size = listOfRefs.size();
        for (int i = 0; i < size; i++) {
            cap = (CLReferenceCapsule) listOfRefs.get(i);
            if (DBConstants.REF_TASK_UPDATED_BY_REQUEST.equals(cap.getRefRelationshipID())) {
                if (!cap.isDeleted()) {
                    listOfRequests.add(cap.getTargetID());
                }
            }
        }

        return StringUtils.getStringFromArrayList(listOfRequests, ",");
    }

    public Object getValueAt(int row, int column) {

        CLReferenceCapsule cap;
        // The row index maps directly to the position in the result list, with no sorting or
        // filtering in between.
        cap = (CLReferenceCapsule) getTablePacket().getResultVector().get(row);

        int refType = cap.getTargetEntityID();
        cap.getBehaviorCode();

        boolean isEntityRestricted = false;
        // Only these four target entity IDs ask the panel about restriction. For every other
        // target type the cells always show their real values.
        if (refType == 20 || refType == 1 || refType == 6 || refType == 59)
            isEntityRestricted = refPanel.isEntityRestricted(row);

        if (column == 6) {
            // Column 6 returns the raw relationship field before any masking. setValueAt casts it
            // to CodeString when comparing IDs.
            return cap.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID);
        }

        if (column == 2) {
            if (isEntityRestricted)
                return RESTRICTED_INFO;
        } else if (column == 3) {
            if (isEntityRestricted)
                return RESTRICTED_INFO;
        } else if (column == 8) {
            if (isEntityRestricted)
                return RESTRICTED_INFO;
        } else if (column == 5) {
            // Restricted rows get a type-specific notice in place of the title. Unrestricted rows
            // fall through to the stored value.
            if (isEntityRestricted) {
                if (refType == 20) {
                    return ResourceUtil.getValue("KNTA_Resources", "REQ_RESTRICTED.TXT");
                } else if (refType == 1) {
                    return ResourceUtil.getValue("KNTA_Resources", "PKG_RESTRICTED.TXT");
                } else if (refType == 6) {
                    return ResourceUtil.getValue("KNTA_Resources", "PRJ_RESTRICTED.TXT");
                } else if (refType == 59) {
                    return ResourceUtil.getValue("KNTA_Resources", "TSK_RESTRICTED.TXT");
                }
            }
        } else if (column == 4) {
            if (isEntityRestricted) {
                return RESTRICTED_INFO;
            }

            Object percentValue = super.getValueAt(row, column);

            // A value of 75 becomes "75%". Null or an empty value is returned unchanged so that no
            // bare "%" appears.
            if (percentValue != null && percentValue.toString().length() > 0)
                return (percentValue.toString() + PERCENT_SIGN);
            else
                return percentValue;
        }

        return super.getValueAt(row, column);

    }

    public void setValueAt(Object aValue, int row, int column) {
        if (row < 0 || column < 0)
            return;

        try {
            CLReferenceCapsule oldCap = (CLReferenceCapsule) getTablePacket().getResultVector().get(row);
            CLReferenceCapsule cap = oldCap;

            if (column == 6) {

                // The confirmation comes before any state changes. Answering No leaves the dirty
                // flags and the capsule untouched.
                String warningMsg = CLReferencesUtils.getWarningMsgForRef(oldCap, (CodeString) aValue);

                if (warningMsg != null) {
                    int option = CLOptionPane.showConfirmDialog(refPanel, warningMsg, ResourceUtil.getValue("KCRT_Resources", "WARNING_CONFIRM_DIALOG_TITLE.TXT"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    if (option == JOptionPane.NO_OPTION)
                        return;
                }
            }

            // These flags are raised before the per-column checks below, so they are set even on
            // paths that return without changing the capsule.
            refPanel.setDirtyNow(true);
            refPanel.setDirtyAlreadyByLock();

            int refType = cap.getTargetEntityID();

            if (column == 6) { // relationship - not editable for doc update/ref

                if (refType == 55 || refType == 56) {
                    // for doc update and doc reference dont allow reference type to be modified
                    return;
                }

                Integer oldRefRelID = ((CodeString) cap.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID)).getCodeAsInteger();
                Integer newRefRelID = ((CodeString) aValue).getCodeAsInteger();
                // A new capsule with an unchanged ID still goes through, so its behavior code,
                // name and description still get filled in.
                if (oldRefRelID.equals(newRefRelID) && !cap.isNew()) {
                    // i.e the old ref relationship is identical to the new one .
                    // Ignore this action.
                    return;
                }

                else {
                    // A task reference whose source is type 59 and whose target is a cancelled
                    // type-20 entity cannot be switched to the auto-update relationship. The user
                    // sees a message instead.
                    if (cap.getSourceEntityID() == 59 && cap.getTargetEntityID() == 20 && cap.isTargetCancelled() && newRefRelID.equals(DBConstants.REF_TASK_UPDATED_BY_REQUEST)) {
                        String msg = ResourceUtil.getMessage("KNTA_Messages", "CANNOT_ADD_CANCELLED_AUTO_UPDATE_REQ").getMessage(cap.getTargetID().toString());
                        CLOptionPane.showMessageDialog(refPanel, msg);
                        return;
                    }

                    // Clone the reference if cloning is needed.
                    if (isCloningOnUpdate) {
                        cap = (CLReferenceCapsule) oldCap.cloneCapsule();
                        // Store the cloned capsule.
                        getTablePacket().getResultVector().set(row, cap);
                    }

                    if (refPanel.shouldLockReferencedEntity(cap, (CodeString) aValue)) {
                        // When locking fails, the dirty flag is cleared and the table is rebuilt
                        // from the panel, so the cell shows the old relationship again.
                        if (!(refPanel.lockReferencedEntity(cap)))
                            //could not lock. Leave all intact.
                            {
                            if (refPanel.isDirtyNow()) {
                                refPanel.setDirtyNow(false);
                            }
                            refPanel.updateTableModel();
                            return;
                        }
                    }

                    refPanel.setDirtyAlready(true);
                    refPanel.fireLockRequest(refPanel);
                    RefRelationshipCapsule rrc;
                    String newRelBCode = null;
                    List capAvailableRefRelationships = cap.getAvailableRelationships();
                    // The new relationship's behavior code is looked up among the capsule's
                    // available relationships. If no ID matches, null is stored as the behavior
                    // code.
                    for (int i = 0; i < capAvailableRefRelationships.size(); i++) {
                        rrc = (RefRelationshipCapsule) capAvailableRefRelationships.get(i);
                        Integer relID = ((CodeString) rrc.getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID)).getCodeAsInteger();

                        if (relID.equals(newRefRelID)) {
                            newRelBCode = rrc.getFieldAt(RefRelationshipCapsule.REL_BEHAVIOR_CODE).toString();
                            break;
                        }
                    }
                    // The ID, name and behavior code are written together so that the capsule's
                    // fields stay consistent with each other.
                    cap.setFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID, (CodeString) aValue);
                    cap.setFieldAt(CLReferenceCapsule.RELATIONSHIP_NAME, ((CodeString) aValue).getMeaning());
                    cap.setFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE, newRelBCode);

                    /*
                     *if the reference behavior is informational, then set 'max waiting time' ( this value is applicable only for wait type refs )to null
                     *  This case happens if changing from wait to informational or reverse-etc
                     */
                    if ("INFORMATIONAL".equals(newRelBCode)) {
                        cap.setFieldAt(CLReferenceCapsule.OVERRIDE_CODE, null);
                    }
                    cap.setDirty(true);
                    // The description comes from the panel's boss by relationship ID and is then
                    // adapted to this capsule by CLReferencesUtils.
                    String desc = refPanel.getBoss().getRelationshipDescriptionByID(newRefRelID);
                    cap.setFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_DESCRIPTION, CLReferencesUtils.getRelationshipDescription(desc, cap));

                    refPanel.notifyReferenceObserver("Select Reference Type", cap);
                }

            } else if (column == 5) { // Change the Title of Attachment and URL references
                // both document update and reference
                if (refType != 55 && refType != 56) { // if it is neither update nor reference then dont change anything
                    return;
                }

                // String.equals compares the old text with the new value. Example: old "Spec" and
                // new "Spec" means no change, and a null-to-null edit also counts as unchanged, so
                // both return without cloning, locking or refreshing.
                Object oldDesc = cap.getFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION);
                boolean isChanged = false;
                if (oldDesc != null) {
                    if (aValue == null) {
                        isChanged = true;
                    } else if (!(oldDesc.toString().equals(aValue))) {
                        isChanged = true;
                    }
                } else {
                    if (aValue != null) {
                        isChanged = true;
                    }
                }
                if (isChanged) {
                    // Clone the reference if cloning is needed.
                    if (isCloningOnUpdate) {
                        cap = (CLReferenceCapsule) oldCap.cloneCapsule();
                        // Store the cloned capsule.
                        getTablePacket().getResultVector().set(row, cap);
                    }

                    refPanel.fireLockRequest(refPanel);
                    // The same title is written to three fields: the description, PARAMETER10 and
                    // VISIBLE_PARAMETER10.
                    cap.setFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION, aValue);
                    cap.setFieldAt(CLReferenceCapsule.PARAMETER10, aValue);
                    cap.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER10, aValue);
                    cap.setDirty(true);
                    refPanel.notifyReferenceObserver("Select Reference Type", cap);
                } else {
                    return;
                }

            } else {
                return;
            }
            // The table is refreshed only after a change has actually been applied. Every early
            // return skips this step.
            refPanel.updateTableModel();
        } catch (RemoteException re) {
            // Remote, application and lock failures are shown to the user in a dialog. Any changes
            // made before the exception stay in place.
            CLOptionPane.showMessageDialog(refPanel, re);
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(refPanel, ae);
        } catch (LockException le) {
            CLOptionPane.showMessageDialog(refPanel, le);
        }
    }

    /**
     * Editability here depends only on the target type. Column 6 is editable for every type except
     * 55 and 56, and column 5 only for those two.
     */
    public boolean isCellEditable(Object node, int column) {
        int refType = ((CLReferenceCapsule) node).getTargetEntityID();

        // The relationship column is editable except for document update and reference;
        // for those only the title column is editable.
        if (column == 6) {
            if (refType == 55 || refType == 56) {
                return false;
            } else {
                return true;
            }
        } // document update and reference title column
        else if (column == 5) {
            if (refType == 55 || refType == 56) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    public Font getFontAt(int row, int column) {
        CLReferenceCapsule cap;
        // The column argument is ignored, so every cell in a row uses the same font. Active
        // blocking references use font 2 and all other rows use font 1.
        cap = (CLReferenceCapsule) getTablePacket().getResultVector().get(row);

        // active blocking references are shown in a different font
        if (CLReferencesUtils.isActiveBlockingRef(refPanel.blockableFlag, cap))
            return CLGuiUtils.getFont(2);
        else
            return CLGuiUtils.getFont(1);
    }

}
