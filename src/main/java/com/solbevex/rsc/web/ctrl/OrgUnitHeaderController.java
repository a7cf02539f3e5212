/*
 * Fills the header fields of the organization unit page from one of three sources, picked in
 * setRequest. When PROCESS_FLAG is non-blank in mode 0 or 1, the values come back from the
 * submitted form. Otherwise they come from a saved OrgUnit request attribute, or, for a new unit
 * shown for the first time, from the parent unit and manager defaults. For an editable saved unit
 * it also works out whether the unit may switch between primary and matrix. The getters expose the
 * results to the view, with "Y"/"N" string forms for flags that travel back through the form.
 */
package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.server.OrgTreeCacheManager;
import com.solbevex.rsc.server.OrgUnitAgentImpl;
import com.solbevex.rsc.server.OrgUnitDBAdapterImpl;
import com.solbevex.rsc.util.MappedOrgTree;
import com.solbevex.rsc.util.OrgUnitNode;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Holds state for one setRequest call. The getters read only what that call left, so setRequest
 * must run first.
 */
public class OrgUnitHeaderController extends WebBaseController {

    private boolean isOrgUnitEditable;
    private boolean isOrgUnitNew;
    private String orgUnitName;
    private CodeString parentOrgUnitCS;
    private CodeString departmentCS;
    private CodeString managerCS;
    private CodeString typeCS;
    private CodeString locationCS;
    private String enabledFlag;
    private CodeString oldBudgetCS;
    private CodeString newBudgetCS;
    private CodeString regionCS;
    private String parentRegionName;
    private String regionalCalendarName;
    private String currencyName;
    private String primaryFlag;
    private CodeString linkedRscPool;
    private int mode;
    /**
     * Set from the form on postback or computed for editable saved units; setRequest does not
     * reset these flags.
     */
    private boolean canChangeToPrimary = false;
    private boolean canChangeToMatrix = false;
    private boolean hasPrimaryChanged = false;
    private boolean hasMembersChanged = false;
    private String parentPrimaryFlag;
    private String managerLastName;
    private String managerFirstName;
    private String managerEmailAddress;
    private String managerPhoneNumber;

    public void setRequest(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession(false);

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

        String isEditable = request.getParameter("IS_EDITABLE");
        if (isEditable == null) {
            isEditable = "N";
        }
        // Only an exact "Y" makes the unit editable; a missing parameter counts as "N".
        isOrgUnitEditable = "Y".equals(isEditable);

        // These attributes are set only if the page is being viewed for the first time.
        OrgUnit orgUnit = (OrgUnit) request.getAttribute("ORG_UNIT");
        BudgetLinkedEntityCapsule oldBleCap = (BudgetLinkedEntityCapsule) request.getAttribute("OLD_BUDGET_CAPSULE");

        // The text and code-string fields are reset to blank defaults, so each branch below
        // overrides only what its source supplies.
        orgUnitName = "";
        parentOrgUnitCS = new CodeString();
        departmentCS = new CodeString();
        managerCS = new CodeString();
        typeCS = new CodeString();
        locationCS = new CodeString();
        enabledFlag = "Y";
        oldBudgetCS = new CodeString();
        newBudgetCS = new CodeString();
        regionCS = new CodeString();
        linkedRscPool = new CodeString();
        regionalCalendarName = null;
        currencyName = null;
        managerLastName = "";
        managerFirstName = "";
        managerEmailAddress = "";
        managerPhoneNumber = "";

        mode = 0;

        if (request.getParameter("Mode") != null) {
            // A non-numeric Mode throws NumberFormatException out of setRequest; a missing Mode
            // stays 0 (new). Mode 2 is read as view-only.
            mode = Integer.parseInt(request.getParameter("Mode"));
        }

        isOrgUnitNew = (mode == 0);

        Region parentRegion = null;
        OrgUnit parentOrgUnit = null;

        // Default Behavior when the page is being viewed
        // and the user has saved some data and is now coming back to the page.
        String processFlag = request.getParameter("PROCESS_FLAG");
        // The postback branch applies only in modes 0 and 1; in any other mode a process flag is
        // ignored and the saved unit or the defaults are shown instead.
        if (processFlag != null && processFlag.trim().length() > 0 && (mode == 1 || mode == 0)) {
            orgUnitName = request.getParameter("ORG_UNIT_NAME");
            parentOrgUnitCS = CodeString.decode(request.getParameter("PARENT_ORG_UNITHV"));
            departmentCS = CodeString.decode(request.getParameter("DEPARTMENT"));
            managerCS = CodeString.decode(request.getParameter("MANAGERHV"));
            typeCS = CodeString.decode(request.getParameter("TYPE"));
            locationCS = CodeString.decode(request.getParameter("LOCATION"));
            enabledFlag = request.getParameter("ENABLED_FLAG");
            oldBudgetCS = CodeString.decode(request.getParameter("OLD_BUDGETHV"));
            newBudgetCS = CodeString.decode(request.getParameter("NEW_BUDGETHV"));

            // Changing the primary flag takes the region from REGION; every other postback takes
            // it from REGIONHV.
            if (processFlag != null && processFlag.equals("CHANGE_PRIMARY_FLAG")) {
                regionCS = CodeString.decode(request.getParameter("REGION"));
            } else {
                regionCS = CodeString.decode(request.getParameter("REGIONHV"));
            }

            parentRegionName = request.getParameter("PARENT_REGION");
            primaryFlag = request.getParameter("PRIMARY_FLAGHV");
            canChangeToPrimary = "Y".equals(request.getParameter("CAN_CHANGE_TO_PRIMARY"));
            canChangeToMatrix = "Y".equals(request.getParameter("CAN_CHANGE_TO_MATRIX"));
            parentPrimaryFlag = request.getParameter("PARENT_PRIMARY_FLAG");
            linkedRscPool = CodeString.decode(request.getParameter("RSC_POOL"));

            // Records which action caused the postback; flags other than these three set neither
            // change marker.
            if ("ADD_MEMBER".equals(processFlag) || "REMOVE_MEMBER".equals(processFlag)) {
                hasMembersChanged = true;
            } else if ("CHANGE_PRIMARY_FLAG".equals(processFlag)) {
                hasPrimaryChanged = true;
            }
        }
        // Display the saved orgunit data.
        else if (orgUnit != null) {
            String unitName = orgUnit.getOrgUnitName();
            CodeString parentOrgUnitValue = orgUnit.getParentOrgUnit();
            CodeString departmentValue = orgUnit.getDepartment();
            CodeString managerValue = orgUnit.getManager();
            CodeString typeValue = orgUnit.getType();
            CodeString locationValue = orgUnit.getLocation();
            CodeString enabledValue = orgUnit.getEnabledFlag();
            String lastNameValue = orgUnit.getManagerLastName();
            String firstNameValue = orgUnit.getManagerFirstName();
            String emailValue = orgUnit.getManagerEmailAddress();
            String phoneValue = orgUnit.getManagerPhoneNumber();

            CodeString regionValue = orgUnit.getRegion();
            Integer orgUnitId = orgUnit.getOrgUnitId();

            // If this is a primary orgUnit, then get the selected resource pool.
            if (orgUnit.getPrimaryFlag().equals("Y")) {
                // For a primary unit, finds the cached tree containing this unit under entity type
                // 313 and reads the node's code string for type 405.
                MappedOrgTree orgTree = OrgTreeCacheManager.findTree(serverCon, orgUnitId, 313);
                OrgUnitNode oun = orgTree.treeContainsEntity(orgUnitId, 313);
                linkedRscPool = oun.getEntityCS(405);
                // An empty CodeString stands in when the node has none, so the getter does not
                // return null here.
                if (linkedRscPool == null)
                    linkedRscPool = new CodeString();//if no pool has been set yet
            }
            // The parent's inherited region is loaded first; its name is null when there is none.
            parentRegion = OrgUnitAgentImpl.ME.loadInheritedRegion(serverCon, parentOrgUnitValue);

            parentRegionName = (parentRegion == null) ? null : parentRegion.getRegionName();

            if (oldBleCap != null) {
                // Old and new budget both start from the same BUDGET_ID, so they are equal until
                // the user changes one.
                oldBudgetCS = (CodeString) oldBleCap.getFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID);
                newBudgetCS = (CodeString) oldBleCap.getFieldAt(BudgetLinkedEntityCapsule.BUDGET_ID);
            }

            orgUnitName = (unitName != null) ? unitName : orgUnitName;
            // A parent code of -1 counts as no parent, so parentOrgUnitCS stays the empty
            // CodeString set above.
            if (parentOrgUnitValue != null && !parentOrgUnitValue.getCodeAsInteger().equals(new Integer(-1))) {
                parentOrgUnitCS = parentOrgUnitValue;
            }
            // Each saved value replaces the blank default only when it is non-null.
            departmentCS = (departmentValue != null) ? departmentValue : departmentCS;
            managerCS = (managerValue != null) ? managerValue : managerCS;

            typeCS = (typeValue != null) ? typeValue : typeCS;
            locationCS = (locationValue != null) ? locationValue : locationCS;
            enabledFlag = (enabledValue != null) ? enabledValue.getCodeAsString() : enabledFlag;

            managerLastName = (lastNameValue != null) ? lastNameValue : managerLastName;
            managerFirstName = (firstNameValue != null) ? firstNameValue : managerFirstName;
            managerEmailAddress = (emailValue != null) ? emailValue : managerEmailAddress;
            managerPhoneNumber = (phoneValue != null) ? phoneValue : managerPhoneNumber;

            regionCS = (regionValue != null) ? regionValue : regionCS;

            Region region = null;
            // With no region code of its own, the unit shows its parent's inherited region, and
            // only when both that region and its name exist. Otherwise its own region is loaded by
            // integer code.
            if (regionCS == null || "".equals(regionCS.getCodeAsString())) {
                if (parentRegion != null && parentRegionName != null) {
                    region = (Region) Home.load(regionClass == null ? (regionClass = classForName("com.solbevex.core.region.bean.Region")) : regionClass, parentRegion.getRegionId(), serverCon);
                }
            } else {
                region = (Region) Home.load(regionClass == null ? (regionClass = classForName("com.solbevex.core.region.bean.Region")) : regionClass, regionCS.getCodeAsInteger(), serverCon);
            }

            // Calendar and currency names stay null when no region was loaded.
            if (region != null) {
                regionalCalendarName = region.getCalendar().getMeaning();
                currencyName = region.getCurrency().getMeaning();
            }

            primaryFlag = orgUnit.getPrimaryFlag();

            // The switch permissions are worked out only for editable units; otherwise they keep
            // their current values.
            if (isOrgUnitEditable) {
                if ("Y".equals(primaryFlag)) {
                    List childOrgUnits = OrgUnitDBAdapterImpl.loadChildOrgUnits(serverCon, orgUnit.getOrgUnitId());
                    // A primary unit may become matrix only if no child is primary. For example,
                    // children with flags N, N give true, any Y gives false, and no children gives
                    // true.
                    boolean childrenAreMatrix = true;
                    for (Iterator i = childOrgUnits.iterator(); i.hasNext();) {
                        OrgUnit child = (OrgUnit) i.next();
                        if ("Y".equals(child.getPrimaryFlag())) {
                            childrenAreMatrix = false;
                        }
                    }
                    canChangeToMatrix = childrenAreMatrix;

                    // A primary unit without a parent reports its parent as primary ("Y");
                    // otherwise the parent is loaded to read its flag.
                    if (DBConstants.BLANK_CS.equals(parentOrgUnitCS)) {
                        parentPrimaryFlag = "Y";
                    } else {
                        parentOrgUnit = (OrgUnit) Home.load(orgUnitClass == null ? (orgUnitClass = classForName("com.solbevex.rsc.bean.OrgUnit")) : orgUnitClass, parentOrgUnitCS.getCodeAsInteger(), serverCon);
                        parentPrimaryFlag = parentOrgUnit.getPrimaryFlag();
                    }

                } else {
                    // A matrix unit may become primary only when it has no parent or its parent is
                    // primary.
                    if (DBConstants.BLANK_CS.equals(parentOrgUnitCS)) {
                        canChangeToPrimary = true;
                    } else {
                        parentOrgUnit = (OrgUnit) Home.load(orgUnitClass == null ? (orgUnitClass = classForName("com.solbevex.rsc.bean.OrgUnit")) : orgUnitClass, parentOrgUnitCS.getCodeAsInteger(), serverCon);
                        canChangeToPrimary = "Y".equals(parentOrgUnit.getPrimaryFlag());
                        parentPrimaryFlag = parentOrgUnit.getPrimaryFlag();
                    }
                }
            }

        }
        // Invoked when the orgunit creation page is viewed for the first time.
        else if (mode == 0) {
            parentOrgUnit = (OrgUnit) request.getAttribute("PARENT_ORG_UNIT_DEFAULT");
            CodeString managerDefault = (CodeString) request.getAttribute("MANAGER_DEFAULT");

            if (parentOrgUnit != null) {
                Integer parentOrgUnitID = parentOrgUnit.getOrgUnitId();
                String parentOrgUnitName = parentOrgUnit.getOrgUnitName();

                // The parent is shown under its name with its ID as the code, and department and
                // location are copied from it.
                parentOrgUnitCS = new CodeString(parentOrgUnitName, parentOrgUnitID);

                departmentCS = parentOrgUnit.getDepartment();
                locationCS = parentOrgUnit.getLocation();

                // An empty region meaning on the parent means the region name comes from the
                // inherited region, or from the system region when no inherited one exists.
                if (parentOrgUnit.getRegion().getMeaning().length() == 0) {
                    // should load the parent region
                    parentRegion = OrgUnitAgentImpl.ME.loadInheritedRegion(serverCon, parentOrgUnitCS);
                    if (parentRegion == null) {
                        // should load the system region
                        parentRegionName = OrgUnitAgentImpl.ME.loadSystemRegionCS(serverCon).getMeaning();
                    } else {
                        parentRegionName = parentRegion.getRegionName();
                    }
                } else {
                    parentRegionName = parentOrgUnit.getRegion().getMeaning();
                }
                parentPrimaryFlag = parentOrgUnit.getPrimaryFlag();
            } else {
                // With no parent the unit is treated as having a primary parent.
                parentPrimaryFlag = "Y";
            }

            managerCS = (managerDefault != null) ? managerDefault : managerCS;
            // A new unit starts with its parent's primary flag and is marked as changed.
            primaryFlag = parentPrimaryFlag;
            hasPrimaryChanged = true;
        }
    }

    public boolean canChangeToPrimary() {
        return canChangeToPrimary;
    }

    public String getCanChangeToPrimary() {
        // String form for the page; setRequest reads CAN_CHANGE_TO_PRIMARY back with an exact "Y"
        // test.
        if (canChangeToPrimary) {
            return "Y";
        } else {
            return "N";
        }
    }

    public boolean canChangeToMatrix() {
        return canChangeToMatrix;
    }

    public String getCanChangeToMatrix() {
        // String form for the page; setRequest reads CAN_CHANGE_TO_MATRIX back with an exact "Y"
        // test.
        if (canChangeToMatrix) {
            return "Y";
        } else {
            return "N";
        }
    }

    public boolean isOrgUnitEditable() {
        return isOrgUnitEditable;
    }

    public boolean isOrgUnitNew() {
        return isOrgUnitNew;
    }

    public boolean isOrgUnitViewOnly() {
        return mode == 2;
    }

    public String getOrgUnitName() {
        return orgUnitName;
    }

    public CodeString getParentOrgUnitCS() {
        return parentOrgUnitCS;
    }

    public CodeString getDepartmentCS() {
        return departmentCS;
    }

    public CodeString getManagerCS() {
        // If either name part is non-blank, the result keeps managerCS's code but shows "first
        // last" untrimmed. For example, first name "X" and an empty last name give "X ". Two empty
        // names give " ", which trims to nothing, so managerCS is returned unchanged.
        String fullName = getManagerFirstName() + " " + getManagerLastName();
        if (fullName.trim().length() > 0) {
            return new CodeString(fullName, managerCS.getCode());
        } else {
            return managerCS;
        }
    }

    public CodeString getTypeCS() {
        return typeCS;
    }

    public CodeString getLocationCS() {
        return locationCS;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public CodeString getOldBudgetCS() {
        return oldBudgetCS;
    }

    public CodeString getNewBudgetCS() {
        return newBudgetCS;
    }

    public CodeString getRegionCS() {
        return regionCS;
    }

    public String getParentRegionName() {
        return parentRegionName;
    }

    public String getRegionalCalendarName() {
        return regionalCalendarName;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getManagerLastName() {
        return managerLastName;
    }

    public String getManagerFirstName() {
        return managerFirstName;
    }

    public String getManagerEmailAddress() {
        return managerEmailAddress;
    }

    public String getManagerPhoneNumber() {
        return managerPhoneNumber;
    }

    public CodeString getLinkedResourcePool() {
        return linkedRscPool;
    }

    public String getPrimaryFlag() {
        return primaryFlag;
    }

    public boolean isPrimary() {
        // Only an exact "Y" counts; a null flag gives false.
        return "Y".equals(primaryFlag);
    }

    public String getParentPrimaryFlag() {
        return parentPrimaryFlag;
    }

    public boolean isParentPrimary() {
        // Only an exact "Y" counts; a null flag gives false.
        return "Y".equals(parentPrimaryFlag);
    }

    public int getMode() {
        return mode;
    }

    public boolean hasPrimaryChanged() {
        return hasPrimaryChanged;
    }

    public boolean hasMembersChanged() {
        return hasMembersChanged;
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, so the lazy loads in
     * setRequest need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cached on first use by the Home.load calls in setRequest and shared by all instances.
     */
    static Class regionClass;
    static Class orgUnitClass;
}
