package com.solbevex.pmo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.db.LockException;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.pmo.server.RemoteProgramAgent;
import com.solbevex.rmi.RemoteException;

import java.util.List;

/**
 * Program bean used to represent a concept of project program within PMO product. Program has a number of attributes associated with it, also it contains references to the set of other beans, that is used to represent a program.
 */

public class Program extends BaseProgramBizBean {

	// Instance variables --------------------------------------------

	protected BizBeanCollection programProjects = new BizBeanCollection();

	/**
	 * Both collections start empty rather than null, so getters never return null for them.
	 */
	protected BizBeanCollection businessObjectives = new BizBeanCollection();

	/**
	 * Notes, references, budgets and cost start null until set; callers must null-check them.
	 */
	protected NoteCollection noteCollection = null;

	protected List references = null;

	protected BudgetLinkedEntityCapsule orgBle = null;

	protected BudgetLinkedEntityCapsule newBle = null;

	protected List cost = null;

	// Document information stored on the program creation page
	private transient DMSDocumentSaveGroup docSaveGroup;

	/**
	 * Held as a raw list with no copy; the caller's list is stored as given.
	 */
	protected List programEvAnalysis;

	public void setProgramEvAnalysis(List list) {
		programEvAnalysis = list;
	}

	public List getProgramEvAnalysis() {
		return programEvAnalysis;
	}

	/**
	 * Default constructor.
	 */
	public Program() {
		// Replaces the data bean the superclass constructor created, so this object wraps a
		// ProgramDataBean rather than the base type.
		bean = new ProgramDataBean();
		// New programs start with these access type codes until changed.
		setProgramAccessTypeCode("OTHER_PROG_MANAGER");
		setCostAccessTypeCode("NO_ONE");
	}

	/**
	 * Constructs a Program object whose program id is generated through the given remote server connection.
	 *
	 * @param rsc Remote server connection.
	 * @exception AppException if the program can't be created
	 */
	public Program(RemoteServerConnection rsc) throws AppException {
		this();
		// Calls this() first so the data bean exists before the new id is stored in it.
		setProgramId(BizBean.newId(ProgramDataBean.class, rsc));
	}

	/**
	 * Construct a new Program object with the given program bean.
	 *
	 * @param data the program bean.
	 */
	public Program(ProgramDataBean data) {
		// Keeps the passed bean and its own access codes; the defaults set by the no-argument
		// constructor are not applied here.
		super(data);
	}

	/**
	 * Return a deep clone of this program.
	 *
	 * @return deep clone of this program
	 */
	public Object deepClone() {
		// Only the data bean, program projects, objectives, notes and references are cloned;
		// budgets, cost, EV analysis and the document save group are left unset on the copy.
		Program newProg = new Program((ProgramDataBean) bean.deepClone());
		newProg.programProjects = (BizBeanCollection) programProjects.deepClone();
		newProg.businessObjectives = (BizBeanCollection) businessObjectives.deepClone();
		// The null check is needed because noteCollection may never have been set.
		newProg.setNoteCollection(noteCollection == null ? null : (NoteCollection) noteCollection.deepClone());
		newProg.setReferences(CloneUtils.deepClone(references));
		return newProg;
	}

	// Special public methods ----------------------------------------

	public static BizObject unpack(BizObject obj) {
		return obj;
	}

	// Instance variable methods -------------------------------------

	/**
	 * Apply the return packet to this program.
	 *
	 * @param returnPacket the return packet to apply
	 */
	public void applyReturnPacket(DataPacket returnPacket) {
		// Only the "header" entry of the packet is applied; any other entries in it are ignored
		// here.
		bean.applyReturnPacket((DataBeanReturnPacket) returnPacket.getObject("header"));
	}

	/**
	 * Lock the program.
	 *
	 * @param serverCon Remote server connection.
	 * @exception LockException, AppException if the program can't be locked
	 */
	public void lock(RemoteServerConnection serverCon) throws LockException, AppException {
		lock(bean, serverCon);
	}

	/**
	 * Return program projects collection.
	 *
	 * @return program projects.
	 */
	public BizBeanCollection getProgramProjects() {
		return programProjects;
	}

	/**
	 * Return the business objectives associated with this program.
	 *
	 * @return The list of business objectives associated with this program.
	 */
	public BizBeanCollection getBusinessObjectives() {
		return businessObjectives;
	}

	public NoteCollection getNoteCollection() {
		return noteCollection;
	}

	public void setNoteCollection(NoteCollection collection) {
		noteCollection = collection;
	}

	public void setReferences(List refList) {
		references = refList;
	}

	public List getReferences() {
		return references;
	}

	public void setCost(List cost) {
		this.cost = cost;
	}

	public List getCost() {
		return cost;
	}

	public void setOrgProgramBudget(BudgetLinkedEntityCapsule bc) {
		orgBle = bc;
	}

	public BudgetLinkedEntityCapsule getOrgProgramBudget() {
		return orgBle;
	}

	public void setNewProgramBudget(BudgetLinkedEntityCapsule bc) {
		newBle = bc;
	}

	public BudgetLinkedEntityCapsule getNewProgramBudget() {
		return newBle;
	}

	/**
	 * The agent is looked up by class each call, not cached on the instance.
	 */
	protected static RemoteProgramAgent getAgent() throws AppException {
		return (RemoteProgramAgent) getAgent(Program.class);
	}

	/**
	 * Remote failures are wrapped in AppException so callers handle a single exception type.
	 */
	public boolean canUserPassProgramAccess(RemoteServerConnection serverCon) throws AppException {
		try {
			return getAgent().canUserPassProgramAccess(getProgramId(), getProgramAccessTypeCode(),
					"PROG_SG", getProgramManager(), getProgramProjects(), serverCon);
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	/**
	 * Uses the same remote check as program access, but with the cost access type code, so the two
	 * can give different answers.
	 */
	public boolean canUserPassCostAccess(RemoteServerConnection serverCon) throws AppException {
		try {
			return getAgent().canUserPassProgramAccess(getProgramId(), getCostAccessTypeCode(),
					"PROG_SG", getProgramManager(), getProgramProjects(), serverCon);
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	public SecuredFieldsPacket getSecuredFields(RemoteServerConnection serverCon) throws AppException {
		return getSecuredFields(serverCon, getProgramId());
	}

	/**
	 * Static so access can be checked by id without loading a Program.
	 */
	public static SecuredFieldsPacket getSecuredFields(RemoteServerConnection serverCon, Integer programId) throws AppException {
		try {
			return getAgent().loadSecuredFields(serverCon, programId);
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	public List loadSummaryConditionConfig(RemoteServerConnection rsc) throws AppException {
		try {
			return getAgent().loadSummaryConditionConfig(rsc, getProgramId());
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	public void saveSummaryConditionConfig(RemoteServerConnection rsc, List summaryConditionConfigs) throws AppException {
		try {
			getAgent().saveSummaryConditionConfig(rsc, this, summaryConditionConfigs);
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	public List loadProgramSecurityGroups(RemoteServerConnection rsc) throws AppException {
		try {
			return getAgent().loadProgramSecurityGroups(rsc, getProgramId());
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	public List loadCostSecurityGroups(RemoteServerConnection rsc) throws AppException {
		try {
			return getAgent().loadCostSecurityGroups(rsc, getProgramId());
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	public void saveProgramAccessConfig(RemoteServerConnection rsc, String progSecurityGroup, String costSecurityGroup) throws AppException {
		try {
			getAgent().saveProgramAccessConfig(rsc, this, progSecurityGroup, costSecurityGroup);
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	public List loadProgramProjectEV(RemoteServerConnection rsc, boolean displayBaseCurrency) throws AppException {
		try {
			return getAgent().loadProgramProjectEV(rsc, getProgramId(), displayBaseCurrency);
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	public static List loadProgramsForPriorityUpdate(RemoteServerConnection rsc) throws AppException {
		try {
			return getAgent().loadProgramsForPriorityUpdate(rsc);
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	/**
	 * @param programId the program identifier.
	 * @param rsc The server connection object.
	 * @return true, if the program exist.
	 * @throws com.solbevex.core.server.AppException if a server exception happens.
	 */
	public static boolean doesProgramExist(Integer programId, RemoteServerConnection rsc) throws AppException {
		try {
			return getAgent().doesProgramExist(programId, rsc);
		} catch (RemoteException e) {
			throw new AppException(e);
		}
	}

	/**
	 * Stores the document save group object for the current program.
	 *
	 * @param docSaveGroup DMSDocumentSaveGroup for the current program
	 */
	public void setDocumentSaveGroup(DMSDocumentSaveGroup docSaveGroup) {
		// The field is transient, so this group is lost when the program is serialized.
		this.docSaveGroup = docSaveGroup;
	}

	/**
	 * Retrieves the document save group object for the current program.
	 *
	 * @return DMSDocumentSaveGroup for the current program
	 */
	public DMSDocumentSaveGroup getDocumentSaveGroup() {
		// If document save group is null, create an empty one
		if (docSaveGroup == null)
			return new DMSDocumentSaveGroup();
		else
			return docSaveGroup;
	}

}
