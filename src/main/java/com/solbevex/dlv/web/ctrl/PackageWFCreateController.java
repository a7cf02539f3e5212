/*
 * Prepares a new package with default values and exposes its header fields to a page for reading.
 * setRequest checks deliver access, loads the new packet through the session's plugin, and stores
 * this controller as the PACKAGE_INFO_CONTROLLER request attribute. All getters except getParent
 * read newHeaderCapsule, which stays null until setRequest has run, so it must be called first.
 * The parent is kept separately and set only through setParent.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.packet.PKGPacket;

import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PackageWFCreateController implements PackageInfoRetriever {

	/**
	 * Set only by setRequest, which also takes the header from it.
	 */
	private PKGPacket newPacket = null;

	private PKGHCapsule newHeaderCapsule = null;

	private CodeString parentCS = null;

	public PackageWFCreateController() {
	}

	public void setRequest(HttpServletRequest req) throws Exception {

        // Do the security checks for delivery functionality
		PackageSecurityController.checkDeliverAccess(req);

		HttpSession session = req.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

		// initialize the new packet with defaults
		newPacket = plugin.loadNewPKG();

		newHeaderCapsule = newPacket.getHeaderCapsule();

		// Pages read package details through this attribute, so it is set only after the header
		// exists.
		req.setAttribute("PACKAGE_INFO_CONTROLLER", this);
	}

	public String getPackageID() {
		return newHeaderCapsule.getPrimaryKeyValue();
	}
    
    public String getPackageNo(){
        return newHeaderCapsule.getUserPrimaryKeyValue();
    }

	public CodeString getPackageGroup() {
		return (CodeString) newHeaderCapsule.getFieldAt(PKGHCapsule.PROJECT_CODE);
	}

	public CodeString getCreatedBy() {
		return (CodeString) newHeaderCapsule.getFieldAt(PKGHCapsule.CREATED_BY);
	}

	public String getDesc() {
		return (String) newHeaderCapsule.getFieldAt(PKGHCapsule.DESCRIPTION);

	}

	public Timestamp getCreatedOn() {
		return (Timestamp) newHeaderCapsule.getFieldAt(PKGHCapsule.CREATION_DATE);
	}

	public CodeString getWorkflow() {
		return (CodeString) newHeaderCapsule.getFieldAt(PKGHCapsule.WORKFLOW_ID);
	}

	public CodeString getStatus() {
		return (CodeString) newHeaderCapsule.getFieldAt(PKGHCapsule.STATUS_CODE);
	}

	public CodeString getAssignedTo() {
		return (CodeString) newHeaderCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID);
	}

	/**
	 * A missing priority is returned as an empty string rather than null; getPackageType does the
	 * same for the type.
	 */
	public String getPriorityCode() {
		CodeString priorityCS = (CodeString) newHeaderCapsule.getFieldAt(PKGHCapsule.PRIORITY_CODE);

		return (priorityCS == null ? "" : priorityCS.getCodeAsString());
	}

	public void setParent(String code, String name) {
		// The CodeString receives the name first and the code second, so the argument order is
		// reversed from this method's parameters.
		parentCS = new CodeString(name, code);
	}

	public CodeString getParent() {
		return parentCS;
	}

	public CodeString getAssignedGroup() {
		return (CodeString) newHeaderCapsule.getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID);
	}

	public String getPackageType() {

		CodeString packageTypeCS = (CodeString) newHeaderCapsule.getFieldAt(PKGHCapsule.PACKAGE_TYPE_CODE);

		return (packageTypeCS == null ? "" : packageTypeCS.getCodeAsString());
	}

	public Integer getPrioritySeq() {
		return (Integer) newHeaderCapsule.getFieldAt(PKGHCapsule.PRIORITY_SEQ);
	}

	public Integer getPercentComplete() {
		return (Integer) newHeaderCapsule.getFieldAt(PKGHCapsule.PERCENT_COMPLETE);
	}

	/**
	 * A new package is always editable, so both permission checks return true unconditionally.
	 */
	public boolean canUserEditPackage() {
		return true;
	}

	public boolean canUserEditWorkflow() {
		return true;
	}
}
