/*
 * Holds one request record as a mutable bean on the DataBean framework: plain fields with getters
 * and setters, twenty CodeString user-data slots, and conversions to and from other forms. Most
 * setters call checkMutability and afterChange before storing, and several CodeString setters
 * rebuild a non-Integer code as an Integer one. extractSavableFieldValues flattens the fields into
 * an Object array and loadFieldValues fills them back from one. writeExternal and readExternal
 * stream the fields behind four null-flag bytes, and both must lay them out in the same order.
 * After a save, applyReturnPacket copies the key, user id and timestamp from the returned packet
 * into the audit fields.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * The descriptor and the getter and setter maps are static, so every instance shares them. The
 * per-instance state is only the fields declared below.
 */
public class RequestDataBean extends DataBean {
	
  /**
   * Every instance returns this same descriptor object from getDescriptor, so reassigning the
   * static field would change it for all of them at once.
   */
  protected static RequestDataBeanDescriptor descriptor = RequestDataBeanDescriptor.ME;

  /**
   * Overrides the DataBean hook so that framework code looking up this bean's metadata gets the
   * shared static descriptor rather than a per-object one.
   */
  public DataBeanDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Static, so one map serves every RequestDataBean. It is declared as a raw Map, so nothing here
   * restricts what keys or values it holds.
   */
  protected static Map getterMethods = new HashMap();
  protected static Map setterMethods = new HashMap();

  /**
   * Returns the shared static map itself, not a copy, so any change made through the returned
   * reference is seen by every instance.
   */
  protected Map getGetterMethods() {
    return getterMethods;
  }

  /**
   * Same as getGetterMethods: this hands out the single static setter map shared by all instances.
   */
  protected Map getSetterMethods() {
    return setterMethods;
  }

  public void applyReturnPacket(DataBeanReturnPacket packet) {
    // The creation fields are filled in only when getBeanState() returns 0. For any other state,
    // only the last-update fields further down change.
    if (this.getBeanState() == 0) {
      // A null primary key in the packet leaves the current requestId in place instead of clearing
      // it.
      if (packet.getPrimaryKey() != null) {
        requestId = packet.getPrimaryKey();
      }
      // The creator's meaning text is kept while the code becomes the packet's user id. Example:
      // createdBy with meaning M and code 5 and a packet user id of 9 becomes meaning M, code 9.
      // With no prior createdBy, the meaning is the empty string.
      if (createdBy != null) {
        createdBy = new CodeString(createdBy.getMeaning(), packet.getUserId());
      } else {
        createdBy = new CodeString("", packet.getUserId());
      }
      // creationDate gets the same packet timestamp that the last-update fields receive below, so
      // on a first save all three dates are equal.
      creationDate = packet.getTimestamp();
    }

    // These three assignments run regardless of bean state, from one user id and one timestamp. As
    // a result, lastUpdateDate and entityLastUpdateDate are always equal right after this method.
    lastUpdatedBy = packet.getUserId();
    lastUpdateDate = packet.getTimestamp();
    entityLastUpdateDate = packet.getTimestamp();
    // afterSave runs only after every field has been updated, so anything it does sees the
    // packet's values rather than the old ones.
    this.afterSave();
  }

  // members
  protected Integer requestId;
  /**
   * After applyReturnPacket, its code holds the packet user id while its meaning is whatever was
   * set before, or empty.
   */
  protected CodeString createdBy;
  protected Timestamp creationDate;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected Timestamp entityLastUpdateDate;
  protected String source;
  protected String sourceTypeCode;
  protected CodeString requestType;
  protected CodeString requestSubtype;
  protected String description;
  protected Timestamp releaseDate;
  protected CodeString status;
  protected CodeString workflow;
  protected CodeString department;
  protected CodeString priority;
  protected CodeString application;
  protected CodeString assignedTo;
  protected CodeString assignedToGroup;
  protected CodeString project;
  protected CodeString contact;
  protected CodeString contactPhoneNumber;
  protected CodeString contactEmail;
  protected Boolean updatedFlag;
  protected Boolean releasedFlag;
  protected CodeString company;
  protected Integer percentComplete;
  protected Boolean blockedFlag;
  /**
   * A String kept apart from the status CodeString. No code here copies or derives one from the
   * other, so they can disagree.
   */
  protected String statusCode;
  protected Integer workflowReopenStepId;
  protected Integer userDataSetContextId;
  // accessors
  public Integer getRequestId() {
    return requestId;
  }

  /**
   * applyReturnPacket may later replace this value with the packet's primary key when that key is
   * non-null.
   */
  public void setRequestId(Integer requestId) {
	  // checkMutability runs first and afterChange second, both before the field is written, so
	  // code reached from afterChange still sees the old value. Every checked setter below uses
	  // this same order.
	  this.checkMutability();
	  this.afterChange();
	  this.requestId = requestId;
  }

  public CodeString getCreatedBy() {
    return createdBy;
  }

  /**
   * Besides the usual checks, this setter normalizes the code type before storing, as shown in the
   * block below.
   */
  public void setCreatedBy(CodeString createdBy) {
	  this.checkMutability();
	  this.afterChange();
	  // A CodeString whose raw code is set but is not an Integer is replaced by a new CodeString
	  // with the same meaning and the result of getCodeAsInteger. The caller's object is never
	  // modified. A null argument, or one with a null raw code, is stored exactly as given.
	  if (createdBy != null) {
		  Object codeval = createdBy.getRawCode();
		  if (codeval != null && !(codeval instanceof Integer)) {
			  // A fresh object is built rather than changing the argument, so the caller's
			  // CodeString keeps its original raw code.
			  createdBy = new CodeString(createdBy.getMeaning(), createdBy.getCodeAsInteger());
		  }
	  }
    this.createdBy = createdBy;
  }

  public Timestamp getCreationDate() {
    return creationDate;
  }

  /**
   * applyReturnPacket overwrites whatever is set here when a save happens while the bean state is
   * 0.
   */
  public void setCreationDate(Timestamp creationDate) {
	  this.checkMutability();
	  this.afterChange();
	  this.creationDate = creationDate;
  }

  public Timestamp getLastUpdateDate() {
    return lastUpdateDate;
  }

  /**
   * applyReturnPacket overwrites this on every save, using the same timestamp it puts in
   * entityLastUpdateDate.
   */
  public void setLastUpdateDate(Timestamp lastUpdateDate) {
	  this.checkMutability();
	  this.afterChange();
	  this.lastUpdateDate = lastUpdateDate;
  }

  public Integer getLastUpdatedBy() {
    return lastUpdatedBy;
  }

  /**
   * A plain Integer, unlike the createdBy CodeString. applyReturnPacket stores the packet user id
   * here on every save.
   */
  public void setLastUpdatedBy(Integer lastUpdatedBy) {
	  this.checkMutability();
	  this.afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }

  public Timestamp getEntityLastUpdateDate() {
    return entityLastUpdateDate;
  }

  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
	  this.checkMutability();
	  this.afterChange();
	  this.entityLastUpdateDate = entityLastUpdateDate;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
	  this.checkMutability();
	  this.afterChange();
	  this.source = source;
  }

  public String getSourceTypeCode() {
    return sourceTypeCode;
  }

  public void setSourceTypeCode(String sourceTypeCode) {
	  this.checkMutability();
	  this.afterChange();
	  this.sourceTypeCode = sourceTypeCode;
  }

  public CodeString getRequestType() {
    return requestType;
  }

  /**
   * Normalizes a non-Integer raw code to an Integer in the same way setCreatedBy does.
   */
  public void setRequestType(CodeString requestType) {
	  this.checkMutability();
	  this.afterChange();
	  if (requestType != null) {
		  Object codeval = requestType.getRawCode();
		  if (codeval != null && !(codeval instanceof Integer)) {
			  // getCodeAsInteger supplies the new code while the meaning text is carried over
			  // unchanged.
			  requestType = new CodeString(requestType.getMeaning(), requestType.getCodeAsInteger());
		  }
	  }
    this.requestType = requestType;
  }

  public CodeString getRequestSubtype() {
    return requestSubtype;
  }

  /**
   * Applies the same Integer normalization of the raw code as setRequestType.
   */
  public void setRequestSubtype(CodeString requestSubtype) {
	  this.checkMutability();
	  this.afterChange();
	  if (requestSubtype != null) {
		  Object codeval = requestSubtype.getRawCode();
		  if (codeval != null && !(codeval instanceof Integer)) {
			  requestSubtype = new CodeString(requestSubtype.getMeaning(), requestSubtype.getCodeAsInteger());
		  }
	  }
    this.requestSubtype = requestSubtype;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
	  this.checkMutability();
	  this.afterChange();
	  this.description = description;
  }

  public Timestamp getReleaseDate() {
    return releaseDate;
  }

  public void setReleaseDate(Timestamp releaseDate) {
	  this.checkMutability();
	  this.afterChange();
	  this.releaseDate = releaseDate;
  }

  public CodeString getStatus() {
    return status;
  }

  /**
   * Normalized as in setCreatedBy. The separate statusCode String is not touched by this setter.
   */
  public void setStatus(CodeString status) {
	  this.checkMutability();
	  this.afterChange();
	  if (status != null) {
		  Object codeval = status.getRawCode();
		  if (codeval != null && !(codeval instanceof Integer)) {
			  status = new CodeString(status.getMeaning(), status.getCodeAsInteger());
		  }
	  }
    this.status = status;
  }

  public CodeString getWorkflow() {
    return workflow;
  }

  /**
   * Same Integer normalization as setStatus; a null workflow is stored as null.
   */
  public void setWorkflow(CodeString workflow) {
	  this.checkMutability();
	  this.afterChange();
	  if (workflow != null) {
		  Object codeval = workflow.getRawCode();
		  if (codeval != null && !(codeval instanceof Integer)) {
			  workflow = new CodeString(workflow.getMeaning(), workflow.getCodeAsInteger());
		  }
	  }
    this.workflow = workflow;
  }

  public CodeString getDepartment() {
    return department;
  }

  /**
   * Unlike setStatus or setWorkflow, there is no code conversion here: the CodeString is stored as
   * passed, whatever type its raw code has.
   */
  public void setDepartment(CodeString department) {
	  this.checkMutability();
	  this.afterChange();
    this.department = department;
  }

  public CodeString getPriority() {
    return priority;
  }

  /**
   * Stored as passed with no Integer normalization, so the raw code keeps the type the caller gave
   * it.
   */
  public void setPriority(CodeString priority) {
	  this.checkMutability();
	  this.afterChange();
    this.priority = priority;
  }

  public CodeString getApplication() {
    return application;
  }

  public void setApplication(CodeString application) {
	  this.checkMutability();
	  this.afterChange();
    this.application = application;
  }

  public CodeString getAssignedTo() {
    return assignedTo;
  }

  /**
   * Normalizes a non-Integer raw code to an Integer, as setCreatedBy does.
   */
  public void setAssignedTo(CodeString assignedTo) {
	  this.checkMutability();
	  this.afterChange();
	  if (assignedTo != null) {
		  Object codeval = assignedTo.getRawCode();
		  if (codeval != null && !(codeval instanceof Integer)) {
			  assignedTo = new CodeString(assignedTo.getMeaning(), assignedTo.getCodeAsInteger());
		  }
	  }
    this.assignedTo = assignedTo;
  }

  public CodeString getAssignedToGroup() {
    return assignedToGroup;
  }

  /**
   * Same normalization as setAssignedTo, keeping the meaning and replacing only the code.
   */
  public void setAssignedToGroup(CodeString assignedToGroup) {
	  this.checkMutability();
	  this.afterChange();
	  if (assignedToGroup != null) {
		  Object codeval = assignedToGroup.getRawCode();
		  if (codeval != null && !(codeval instanceof Integer)) {
			  // The replacement keeps the meaning text and swaps in the Integer code from
			  // getCodeAsInteger.
			  assignedToGroup = new CodeString(assignedToGroup.getMeaning(), assignedToGroup.getCodeAsInteger());
		  }
	  }
    this.assignedToGroup = assignedToGroup;
  }

  public CodeString getProject() {
    return project;
  }

  public void setProject(CodeString project) {
	  this.checkMutability();
	  this.afterChange();
    this.project = project;
  }

  public CodeString getContact() {
    return contact;
  }

  public void setContact(CodeString contact) {
	  this.checkMutability();
	  this.afterChange();
    this.contact = contact;
  }

  public CodeString getContactPhoneNumber() {
    return contactPhoneNumber;
  }

  public void setContactPhoneNumber(CodeString contactPhoneNumber) {
    this.contactPhoneNumber = contactPhoneNumber;
  }

  public CodeString getContactEmail() {
    return contactEmail;
  }

  public void setContactEmail(CodeString contactEmail) {
    this.contactEmail = contactEmail;
  }

  public Boolean getUpdatedFlag() {
    return updatedFlag;
  }

  public void setUpdatedFlag(Boolean updatedFlag) {
	  this.checkMutability();
	  this.afterChange();
	  this.updatedFlag = updatedFlag;
  }

  public Boolean getReleasedFlag() {
    return releasedFlag;
  }

  public void setReleasedFlag(Boolean releasedFlag) {
	  this.checkMutability();
	  this.afterChange();
	  this.releasedFlag = releasedFlag;
  }

  public CodeString getCompany() {
    return company;
  }

  public void setCompany(CodeString company) {
	  this.checkMutability();
	  this.afterChange();
	  this.company = company;
  }

  public Integer getPercentComplete() {
    return percentComplete;
  }

  /**
   * Any Integer is accepted here, including null, negative numbers and values above 100. Nothing
   * in this method limits the range.
   */
  public void setPercentComplete(Integer percentComplete) {
	  this.checkMutability();
	  this.afterChange();
	  this.percentComplete = percentComplete;
  }

  public Boolean getBlockedFlag() {
    return blockedFlag;
  }

  public void setBlockedFlag(Boolean blockedFlag) {
    this.blockedFlag = blockedFlag;
  }

  public String getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
  }

  public Integer getWorkflowReopenStepId() {
    return workflowReopenStepId;
  }

  public void setWorkflowReopenStepId(Integer workflowReopenStepId) {
    this.workflowReopenStepId = workflowReopenStepId;
  }

  public Integer getUserDataSetContextId() {
    return userDataSetContextId;
  }

  public void setUserDataSetContextId(Integer userDataSetContextId) {
	  this.checkMutability();
	  this.afterChange();
	  this.userDataSetContextId = userDataSetContextId;
  }

  /**
   * Fixed at 20 slots, which getUserDataSize reports and which deepCloneInternal and the extract
   * and load methods assume. readExternal can swap in whatever array was streamed, or null.
   */
  protected CodeString[] userData = new CodeString[20];

  /**
   * With the array built here, index must be 0 to 19. Any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  public CodeString getUserData(int index) {
    return userData[index];
  }

  /**
   * Stores the CodeString in the slot exactly as given, with no Integer conversion of its code.
   * Out-of-range indexes throw once the checks have run.
   */
  public void setUserData(int index, CodeString value) {
	  this.checkMutability();
	  this.afterChange();
    userData[index] = value;
  }

  /**
   * Returns the constant rather than userData.length, so it stays 20 even if readExternal replaced
   * the array with one of another length.
   */
  public int getUserDataSize() {
    return 20;
  }


  /**
   * Flattens the bean into 66 slots in a fixed order. Indices 0 to 25 hold single fields, keeping
   * only the raw code of each CodeString. Indices 26 to 65 hold a code and meaning pair for each
   * user-data slot. contactPhoneNumber, contactEmail, blockedFlag, statusCode and
   * workflowReopenStepId are not included.
   */
  public Object[] extractSavableFieldValues() {
    Object[] values = new Object[66];
    values[0] = requestId;
    // Only the raw code of these CodeString fields is kept, and their meaning text is dropped. A
    // null field gives a null slot.
    values[1] = (createdBy != null ? createdBy.getRawCode() : null);
    values[2] = creationDate;
    values[3] = lastUpdateDate;
    values[4] = lastUpdatedBy;
    values[5] = entityLastUpdateDate;
    values[6] = source;
    values[7] = sourceTypeCode;
    values[8] = (requestType != null ? requestType.getRawCode() : null);
    values[9] = (requestSubtype != null ? requestSubtype.getRawCode() : null);
    values[10] = description;
    values[11] = releaseDate;
    values[12] = (status != null ? status.getRawCode() : null);
    values[13] = (workflow != null ? workflow.getRawCode() : null);
    values[14] = (department != null ? department.getRawCode() : null);
    values[15] = (priority != null ? priority.getRawCode() : null);
    values[16] = (application != null ? application.getRawCode() : null);
    values[17] = (assignedTo != null ? assignedTo.getRawCode() : null);
    values[18] = (assignedToGroup != null ? assignedToGroup.getRawCode() : null);
    values[19] = (project != null ? project.getRawCode() : null);
    values[20] = (contact != null ? contact.getRawCode() : null);
    values[21] = updatedFlag;
    values[22] = releasedFlag;
    values[23] = (company != null ? company.getRawCode() : null);
    values[24] = percentComplete;
    values[25] = userDataSetContextId;
    // User-data slot i goes to index 26 + 2i for its code and 27 + 2i for its meaning. For
    // example, userData[3] lands at 32 and 33, and userData[19] at 64 and 65, the last index.
    values[26] = (userData[0] != null ? userData[0].getRawCode() : null);
    values[27] = (userData[0] != null? userData[0].getMeaning() : null);
    values[28] = (userData[1] != null ? userData[1].getRawCode() : null);
    values[29] = (userData[1] != null? userData[1].getMeaning() : null);
    values[30] = (userData[2] != null ? userData[2].getRawCode() : null);
    values[31] = (userData[2] != null? userData[2].getMeaning() : null);
    values[32] = (userData[3] != null ? userData[3].getRawCode() : null);
    values[33] = (userData[3] != null? userData[3].getMeaning() : null);
    values[34] = (userData[4] != null ? userData[4].getRawCode() : null);
    values[35] = (userData[4] != null? userData[4].getMeaning() : null);
    values[36] = (userData[5] != null ? userData[5].getRawCode() : null);
    values[37] = (userData[5] != null? userData[5].getMeaning() : null);
    values[38] = (userData[6] != null ? userData[6].getRawCode() : null);
    values[39] = (userData[6] != null? userData[6].getMeaning() : null);
    values[40] = (userData[7] != null ? userData[7].getRawCode() : null);
    values[41] = (userData[7] != null? userData[7].getMeaning() : null);
    values[42] = (userData[8] != null ? userData[8].getRawCode() : null);
    values[43] = (userData[8] != null? userData[8].getMeaning() : null);
    values[44] = (userData[9] != null ? userData[9].getRawCode() : null);
    values[45] = (userData[9] != null? userData[9].getMeaning() : null);
    values[46] = (userData[10] != null ? userData[10].getRawCode() : null);
    values[47] = (userData[10] != null? userData[10].getMeaning() : null);
    values[48] = (userData[11] != null ? userData[11].getRawCode() : null);
    values[49] = (userData[11] != null? userData[11].getMeaning() : null);
    values[50] = (userData[12] != null ? userData[12].getRawCode() : null);
    values[51] = (userData[12] != null? userData[12].getMeaning() : null);
    values[52] = (userData[13] != null ? userData[13].getRawCode() : null);
    values[53] = (userData[13] != null? userData[13].getMeaning() : null);
    values[54] = (userData[14] != null ? userData[14].getRawCode() : null);
    values[55] = (userData[14] != null? userData[14].getMeaning() : null);
    values[56] = (userData[15] != null ? userData[15].getRawCode() : null);
    values[57] = (userData[15] != null? userData[15].getMeaning() : null);
    values[58] = (userData[16] != null ? userData[16].getRawCode() : null);
    values[59] = (userData[16] != null? userData[16].getMeaning() : null);
    values[60] = (userData[17] != null ? userData[17].getRawCode() : null);
    values[61] = (userData[17] != null? userData[17].getMeaning() : null);
    values[62] = (userData[18] != null ? userData[18].getRawCode() : null);
    values[63] = (userData[18] != null? userData[18].getMeaning() : null);
    values[64] = (userData[19] != null ? userData[19].getRawCode() : null);
    values[65] = (userData[19] != null? userData[19].getMeaning() : null);
    return values;
  }

  // unchecked load.
  public void loadFieldValues(Object[] values) {
    // Integer, Timestamp, String and Boolean entries are cast with no conversion. A value of
    // another type, such as a Long for requestId, throws ClassCastException, while nulls pass
    // through. The array must hold at least 86 entries, since index 85 is read.
    requestId = (Integer) values[0];
    // Each CodeString is built from two entries. The first line pairs the old meaning with the raw
    // code at index k. The second replaces the meaning with the toString of index k + 1 and keeps
    // that code. The net result is code from values[k] and meaning from values[k+1], or null.
    createdBy = new CodeString((createdBy != null ? createdBy.getMeaning() : null), values[1]);
    // Example: values[1] = 7 and values[2] = "Admin" give a createdBy with raw code 7 and meaning
    // "Admin". The null check here always passes, because the line above has just assigned a new
    // CodeString.
    createdBy = new CodeString(values[2] != null ? values[2].toString() : null, (createdBy != null ? createdBy.getRawCode() : null));
    creationDate = (Timestamp) values[3];
    lastUpdateDate = (Timestamp) values[4];
    lastUpdatedBy = (Integer) values[5];
    entityLastUpdateDate = (Timestamp) values[6];
    source = (String) values[7];
    sourceTypeCode = (String) values[8];
    // As with createdBy, these fields are never null after loading: even when both entries are
    // null, the result is a CodeString with a null code and a null meaning.
    requestType = new CodeString((requestType != null ? requestType.getMeaning() : null), values[9]);
    requestType = new CodeString(values[10] != null ? values[10].toString() : null, (requestType != null ? requestType.getRawCode() : null));
    requestSubtype = new CodeString((requestSubtype != null ? requestSubtype.getMeaning() : null), values[11]);
    requestSubtype = new CodeString(values[12] != null ? values[12].toString() : null, (requestSubtype != null ? requestSubtype.getRawCode() : null));
    description = (String) values[13];
    releaseDate = (Timestamp) values[14];
    status = new CodeString((status != null ? status.getMeaning() : null), values[15]);
    status = new CodeString(values[16] != null ? values[16].toString() : null, (status != null ? status.getRawCode() : null));
    workflow = new CodeString((workflow != null ? workflow.getMeaning() : null), values[17]);
    workflow = new CodeString(values[18] != null ? values[18].toString() : null, (workflow != null ? workflow.getRawCode() : null));
    department = new CodeString((department != null ? department.getMeaning() : null), values[19]);
    department = new CodeString(values[20] != null ? values[20].toString() : null, (department != null ? department.getRawCode() : null));
    priority = new CodeString((priority != null ? priority.getMeaning() : null), values[21]);
    priority = new CodeString(values[22] != null ? values[22].toString() : null, (priority != null ? priority.getRawCode() : null));
    application = new CodeString((application != null ? application.getMeaning() : null), values[23]);
    application = new CodeString(values[24] != null ? values[24].toString() : null, (application != null ? application.getRawCode() : null));
    assignedTo = new CodeString((assignedTo != null ? assignedTo.getMeaning() : null), values[25]);
    assignedTo = new CodeString(values[26] != null ? values[26].toString() : null, (assignedTo != null ? assignedTo.getRawCode() : null));
    assignedToGroup = new CodeString((assignedToGroup != null ? assignedToGroup.getMeaning() : null), values[27]);
    assignedToGroup = new CodeString(values[28] != null ? values[28].toString() : null, (assignedToGroup != null ? assignedToGroup.getRawCode() : null));
    project = new CodeString((project != null ? project.getMeaning() : null), values[29]);
    project = new CodeString(values[30] != null ? values[30].toString() : null, (project != null ? project.getRawCode() : null));
    contact = new CodeString((contact != null ? contact.getMeaning() : null), values[31]);
    contact = new CodeString(values[32] != null ? values[32].toString() : null, (contact != null ? contact.getRawCode() : null));
    contactPhoneNumber = new CodeString((contactPhoneNumber != null ? contactPhoneNumber.getMeaning() : null), values[33]);
    contactPhoneNumber = new CodeString(values[34] != null ? values[34].toString() : null, (contactPhoneNumber != null ? contactPhoneNumber.getRawCode() : null));
    contactEmail = new CodeString((contactEmail != null ? contactEmail.getMeaning() : null), values[35]);
    contactEmail = new CodeString(values[36] != null ? values[36].toString() : null, (contactEmail != null ? contactEmail.getRawCode() : null));
    // These Boolean, Integer and String fields are cast straight from their slots. A null entry
    // leaves the field null, unlike the CodeString fields above.
    updatedFlag = (Boolean) values[37];
    releasedFlag = (Boolean) values[38];
    company = new CodeString((company != null ? company.getMeaning() : null), values[39]);
    company = new CodeString(values[40] != null ? values[40].toString() : null, (company != null ? company.getRawCode() : null));
    percentComplete = (Integer) values[41];
    blockedFlag = (Boolean) values[42];
    statusCode = (String) values[43];
    workflowReopenStepId = (Integer) values[44];
    userDataSetContextId = (Integer) values[45];
    // Each of the twenty user-data slots takes two entries, code at 46 + 2i and meaning at 47 +
    // 2i, so userData[19] reads 84 and 85. This writes into the existing array, so userData must
    // be non-null here or a NullPointerException follows.
    userData[0] = new CodeString((userData[0] != null ? userData[0].getMeaning() : null), values[46]);
    userData[0] = new CodeString(values[47] != null ? values[47].toString() : null, (userData[0] != null ? userData[0].getRawCode() : null));
    userData[1] = new CodeString((userData[1] != null ? userData[1].getMeaning() : null), values[48]);
    userData[1] = new CodeString(values[49] != null ? values[49].toString() : null, (userData[1] != null ? userData[1].getRawCode() : null));
    userData[2] = new CodeString((userData[2] != null ? userData[2].getMeaning() : null), values[50]);
    userData[2] = new CodeString(values[51] != null ? values[51].toString() : null, (userData[2] != null ? userData[2].getRawCode() : null));
    userData[3] = new CodeString((userData[3] != null ? userData[3].getMeaning() : null), values[52]);
    userData[3] = new CodeString(values[53] != null ? values[53].toString() : null, (userData[3] != null ? userData[3].getRawCode() : null));
    userData[4] = new CodeString((userData[4] != null ? userData[4].getMeaning() : null), values[54]);
    userData[4] = new CodeString(values[55] != null ? values[55].toString() : null, (userData[4] != null ? userData[4].getRawCode() : null));
    userData[5] = new CodeString((userData[5] != null ? userData[5].getMeaning() : null), values[56]);
    userData[5] = new CodeString(values[57] != null ? values[57].toString() : null, (userData[5] != null ? userData[5].getRawCode() : null));
    userData[6] = new CodeString((userData[6] != null ? userData[6].getMeaning() : null), values[58]);
    userData[6] = new CodeString(values[59] != null ? values[59].toString() : null, (userData[6] != null ? userData[6].getRawCode() : null));
    userData[7] = new CodeString((userData[7] != null ? userData[7].getMeaning() : null), values[60]);
    userData[7] = new CodeString(values[61] != null ? values[61].toString() : null, (userData[7] != null ? userData[7].getRawCode() : null));
    userData[8] = new CodeString((userData[8] != null ? userData[8].getMeaning() : null), values[62]);
    userData[8] = new CodeString(values[63] != null ? values[63].toString() : null, (userData[8] != null ? userData[8].getRawCode() : null));
    userData[9] = new CodeString((userData[9] != null ? userData[9].getMeaning() : null), values[64]);
    userData[9] = new CodeString(values[65] != null ? values[65].toString() : null, (userData[9] != null ? userData[9].getRawCode() : null));
    userData[10] = new CodeString((userData[10] != null ? userData[10].getMeaning() : null), values[66]);
    userData[10] = new CodeString(values[67] != null ? values[67].toString() : null, (userData[10] != null ? userData[10].getRawCode() : null));
    userData[11] = new CodeString((userData[11] != null ? userData[11].getMeaning() : null), values[68]);
    userData[11] = new CodeString(values[69] != null ? values[69].toString() : null, (userData[11] != null ? userData[11].getRawCode() : null));
    userData[12] = new CodeString((userData[12] != null ? userData[12].getMeaning() : null), values[70]);
    userData[12] = new CodeString(values[71] != null ? values[71].toString() : null, (userData[12] != null ? userData[12].getRawCode() : null));
    userData[13] = new CodeString((userData[13] != null ? userData[13].getMeaning() : null), values[72]);
    userData[13] = new CodeString(values[73] != null ? values[73].toString() : null, (userData[13] != null ? userData[13].getRawCode() : null));
    userData[14] = new CodeString((userData[14] != null ? userData[14].getMeaning() : null), values[74]);
    userData[14] = new CodeString(values[75] != null ? values[75].toString() : null, (userData[14] != null ? userData[14].getRawCode() : null));
    userData[15] = new CodeString((userData[15] != null ? userData[15].getMeaning() : null), values[76]);
    userData[15] = new CodeString(values[77] != null ? values[77].toString() : null, (userData[15] != null ? userData[15].getRawCode() : null));
    userData[16] = new CodeString((userData[16] != null ? userData[16].getMeaning() : null), values[78]);
    userData[16] = new CodeString(values[79] != null ? values[79].toString() : null, (userData[16] != null ? userData[16].getRawCode() : null));
    userData[17] = new CodeString((userData[17] != null ? userData[17].getMeaning() : null), values[80]);
    userData[17] = new CodeString(values[81] != null ? values[81].toString() : null, (userData[17] != null ? userData[17].getRawCode() : null));
    userData[18] = new CodeString((userData[18] != null ? userData[18].getMeaning() : null), values[82]);
    userData[18] = new CodeString(values[83] != null ? values[83].toString() : null, (userData[18] != null ? userData[18].getRawCode() : null));
    userData[19] = new CodeString((userData[19] != null ? userData[19].getMeaning() : null), values[84]);
    userData[19] = new CodeString(values[85] != null ? values[85].toString() : null, (userData[19] != null ? userData[19].getRawCode() : null));
  }

  /**
   * Replaces the four Timestamp fields and the userData array with copies, so this instance no
   * longer shares those mutable objects with any other holder of the old references. The array
   * copy is shallow: its CodeString elements, and every other CodeString field, stay the same
   * objects.
   */
  public void deepCloneInternal() {
    // Null dates are left null. clone runs only on a present Timestamp, and the copy keeps its
    // nanos.
    if (creationDate != null) {
      creationDate = (Timestamp) creationDate.clone();
    }
    if (lastUpdateDate != null) {
      lastUpdateDate = (Timestamp) lastUpdateDate.clone();
    }
    if (entityLastUpdateDate != null) {
      entityLastUpdateDate = (Timestamp) entityLastUpdateDate.clone();
    }
    if (releaseDate != null) {
      releaseDate = (Timestamp) releaseDate.clone();
    }
    // Copies exactly 20 entries, so userData must be non-null and at least 20 long, which holds
    // unless readExternal replaced it.
    CodeString[] userDataCopy = new CodeString[20];
    System.arraycopy(userData, 0, userDataCopy, 0, 20);
    userData = userDataCopy;
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Reads the superclass state first, matching writeExternal, which writes the superclass state
    // before its own flag bytes.
    super.readExternal(in);
    // A set bit marks a null field. in.read() returns -1 at end of stream, and casting that to
    // byte sets all eight bits, so every field in this group would then read as null.
    byte nullFlags0 = (byte) in.read();
    boolean requestIdIsNull = (nullFlags0 & 0x01) > 0;
    boolean createdByIsNull = (nullFlags0 & 0x02) > 0;
    boolean creationDateIsNull = (nullFlags0 & 0x04) > 0;
    boolean lastUpdateDateIsNull = (nullFlags0 & 0x08) > 0;
    boolean lastUpdatedByIsNull = (nullFlags0 & 0x10) > 0;
    boolean entityLastUpdateDateIsNull = (nullFlags0 & 0x20) > 0;
    boolean sourceIsNull = (nullFlags0 & 0x40) > 0;
    // Masking with 0x80 still works on a negative byte despite sign extension, because the int
    // result is either 0 or 128.
    boolean sourceTypeCodeIsNull = (nullFlags0 & 0x80) > 0;
    byte nullFlags1 = (byte) in.read();
    boolean requestTypeIsNull = (nullFlags1 & 0x01) > 0;
    boolean requestSubtypeIsNull = (nullFlags1 & 0x02) > 0;
    boolean descriptionIsNull = (nullFlags1 & 0x04) > 0;
    boolean releaseDateIsNull = (nullFlags1 & 0x08) > 0;
    boolean statusIsNull = (nullFlags1 & 0x10) > 0;
    boolean workflowIsNull = (nullFlags1 & 0x20) > 0;
    boolean departmentIsNull = (nullFlags1 & 0x40) > 0;
    boolean priorityIsNull = (nullFlags1 & 0x80) > 0;
    byte nullFlags2 = (byte) in.read();
    boolean applicationIsNull = (nullFlags2 & 0x01) > 0;
    boolean assignedToIsNull = (nullFlags2 & 0x02) > 0;
    boolean assignedToGroupIsNull = (nullFlags2 & 0x04) > 0;
    boolean projectIsNull = (nullFlags2 & 0x08) > 0;
    boolean contactIsNull = (nullFlags2 & 0x10) > 0;
    boolean contactPhoneNumberIsNull = (nullFlags2 & 0x20) > 0;
    boolean contactEmailIsNull = (nullFlags2 & 0x40) > 0;
    boolean updatedFlagIsNull = (nullFlags2 & 0x80) > 0;
    byte nullFlags3 = (byte) in.read();
    boolean releasedFlagIsNull = (nullFlags3 & 0x01) > 0;
    boolean companyIsNull = (nullFlags3 & 0x02) > 0;
    boolean percentCompleteIsNull = (nullFlags3 & 0x04) > 0;
    boolean blockedFlagIsNull = (nullFlags3 & 0x08) > 0;
    boolean statusCodeIsNull = (nullFlags3 & 0x10) > 0;
    boolean workflowReopenStepIdIsNull = (nullFlags3 & 0x20) > 0;
    boolean userDataSetContextIdIsNull = (nullFlags3 & 0x40) > 0;
    boolean userDataIsNull = (nullFlags3 & 0x80) > 0;
    // Fields are read in exactly the order writeExternal writes them. Changing the order or type
    // on one side without the other makes every later field read from the wrong bytes.
    if (requestIdIsNull) {
      requestId = null;
    } else {
      // Each field is rebuilt in the form it was written in: Integers via readInt, Timestamps from
      // a long of milliseconds, Strings via readUTF, Booleans via readBoolean, and CodeStrings via
      // readObject.
      requestId = new Integer(in.readInt());
    }
    if (createdByIsNull) {
      createdBy = null;
    } else {
      createdBy = (CodeString) in.readObject();
    }
    if (creationDateIsNull) {
      creationDate = null;
    } else {
      // Rebuilding from milliseconds means any sub-millisecond nanos of the written Timestamp are
      // not restored.
      creationDate = new Timestamp(in.readLong());
    }
    if (lastUpdateDateIsNull) {
      lastUpdateDate = null;
    } else {
      lastUpdateDate = new Timestamp(in.readLong());
    }
    if (lastUpdatedByIsNull) {
      lastUpdatedBy = null;
    } else {
      lastUpdatedBy = new Integer(in.readInt());
    }
    if (entityLastUpdateDateIsNull) {
      entityLastUpdateDate = null;
    } else {
      entityLastUpdateDate = new Timestamp(in.readLong());
    }
    if (sourceIsNull) {
      source = null;
    } else {
      source = in.readUTF();
    }
    if (sourceTypeCodeIsNull) {
      sourceTypeCode = null;
    } else {
      sourceTypeCode = in.readUTF();
    }
    if (requestTypeIsNull) {
      requestType = null;
    } else {
      requestType = (CodeString) in.readObject();
    }
    if (requestSubtypeIsNull) {
      requestSubtype = null;
    } else {
      requestSubtype = (CodeString) in.readObject();
    }
    if (descriptionIsNull) {
      description = null;
    } else {
      description = in.readUTF();
    }
    if (releaseDateIsNull) {
      releaseDate = null;
    } else {
      releaseDate = new Timestamp(in.readLong());
    }
    if (statusIsNull) {
      status = null;
    } else {
      status = (CodeString) in.readObject();
    }
    if (workflowIsNull) {
      workflow = null;
    } else {
      workflow = (CodeString) in.readObject();
    }
    if (departmentIsNull) {
      department = null;
    } else {
      department = (CodeString) in.readObject();
    }
    if (priorityIsNull) {
      priority = null;
    } else {
      priority = (CodeString) in.readObject();
    }
    if (applicationIsNull) {
      application = null;
    } else {
      application = (CodeString) in.readObject();
    }
    if (assignedToIsNull) {
      assignedTo = null;
    } else {
      assignedTo = (CodeString) in.readObject();
    }
    if (assignedToGroupIsNull) {
      assignedToGroup = null;
    } else {
      assignedToGroup = (CodeString) in.readObject();
    }
    if (projectIsNull) {
      project = null;
    } else {
      project = (CodeString) in.readObject();
    }
    if (contactIsNull) {
      contact = null;
    } else {
      contact = (CodeString) in.readObject();
    }
    if (contactPhoneNumberIsNull) {
      contactPhoneNumber = null;
    } else {
      contactPhoneNumber = (CodeString) in.readObject();
    }
    if (contactEmailIsNull) {
      contactEmail = null;
    } else {
      contactEmail = (CodeString) in.readObject();
    }
    if (updatedFlagIsNull) {
      updatedFlag = null;
    } else {
      // Uses the shared Boolean constants instead of allocating new Boolean objects.
      updatedFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
    if (releasedFlagIsNull) {
      releasedFlag = null;
    } else {
      releasedFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
    if (companyIsNull) {
      company = null;
    } else {
      company = (CodeString) in.readObject();
    }
    if (percentCompleteIsNull) {
      percentComplete = null;
    } else {
      percentComplete = new Integer(in.readInt());
    }
    if (blockedFlagIsNull) {
      blockedFlag = null;
    } else {
      blockedFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
    if (statusCodeIsNull) {
      statusCode = null;
    } else {
      statusCode = in.readUTF();
    }
    if (workflowReopenStepIdIsNull) {
      workflowReopenStepId = null;
    } else {
      workflowReopenStepId = new Integer(in.readInt());
    }
    if (userDataSetContextIdIsNull) {
      userDataSetContextId = null;
    } else {
      userDataSetContextId = new Integer(in.readInt());
    }
    // userData takes whatever array the stream holds, so its length is not checked against 20, and
    // a set flag leaves it null.
    if (userDataIsNull) {
      userData = null;
    } else {
      userData = (CodeString[]) in.readObject();
    }
  }

  /**
   * Writes the superclass state, then 32 null bits packed into four bytes in field order, then
   * only the non-null values. Example: if only requestId is null, the first flag byte is 0x01 and
   * the values start with createdBy. All 32 bits are in use, so another field needs a fifth flag
   * byte here and in readExternal.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    byte nullFlags0 = 0x00;
    // Each compound |= narrows the result back to byte. Bit 0x80 makes the byte negative, and
    // out.write still emits it as its low eight bits.
    nullFlags0 |= (requestId == null ? 0x01 : 0x00);
    nullFlags0 |= (createdBy == null ? 0x02 : 0x00);
    nullFlags0 |= (creationDate == null ? 0x04 : 0x00);
    nullFlags0 |= (lastUpdateDate == null ? 0x08 : 0x00);
    nullFlags0 |= (lastUpdatedBy == null ? 0x10 : 0x00);
    nullFlags0 |= (entityLastUpdateDate == null ? 0x20 : 0x00);
    nullFlags0 |= (source == null ? 0x40 : 0x00);
    nullFlags0 |= (sourceTypeCode == null ? 0x80 : 0x00);
    out.write(nullFlags0);
    byte nullFlags1 = 0x00;
    nullFlags1 |= (requestType == null ? 0x01 : 0x00);
    nullFlags1 |= (requestSubtype == null ? 0x02 : 0x00);
    nullFlags1 |= (description == null ? 0x04 : 0x00);
    nullFlags1 |= (releaseDate == null ? 0x08 : 0x00);
    nullFlags1 |= (status == null ? 0x10 : 0x00);
    nullFlags1 |= (workflow == null ? 0x20 : 0x00);
    nullFlags1 |= (department == null ? 0x40 : 0x00);
    nullFlags1 |= (priority == null ? 0x80 : 0x00);
    out.write(nullFlags1);
    byte nullFlags2 = 0x00;
    nullFlags2 |= (application == null ? 0x01 : 0x00);
    nullFlags2 |= (assignedTo == null ? 0x02 : 0x00);
    nullFlags2 |= (assignedToGroup == null ? 0x04 : 0x00);
    nullFlags2 |= (project == null ? 0x08 : 0x00);
    nullFlags2 |= (contact == null ? 0x10 : 0x00);
    nullFlags2 |= (contactPhoneNumber == null ? 0x20 : 0x00);
    nullFlags2 |= (contactEmail == null ? 0x40 : 0x00);
    nullFlags2 |= (updatedFlag == null ? 0x80 : 0x00);
    out.write(nullFlags2);
    byte nullFlags3 = 0x00;
    nullFlags3 |= (releasedFlag == null ? 0x01 : 0x00);
    nullFlags3 |= (company == null ? 0x02 : 0x00);
    nullFlags3 |= (percentComplete == null ? 0x04 : 0x00);
    nullFlags3 |= (blockedFlag == null ? 0x08 : 0x00);
    nullFlags3 |= (statusCode == null ? 0x10 : 0x00);
    nullFlags3 |= (workflowReopenStepId == null ? 0x20 : 0x00);
    nullFlags3 |= (userDataSetContextId == null ? 0x40 : 0x00);
    nullFlags3 |= (userData == null ? 0x80 : 0x00);
    out.write(nullFlags3);
    // The values follow in the same order as the flag bits, and a null field writes nothing at
    // all, so the reader depends entirely on the flags to know what comes next.
    if (requestId != null) {
      out.writeInt(requestId.intValue());
    }
    if (createdBy != null) {
      // CodeStrings go through writeObject, so their layout comes from CodeString's own
      // serialization rather than a fixed format in this class.
      out.writeObject(createdBy);
    }
    if (creationDate != null) {
      // Only the millisecond value is written; nanos below a millisecond are not part of the
      // stream.
      out.writeLong(creationDate.getTime());
    }
    if (lastUpdateDate != null) {
      out.writeLong(lastUpdateDate.getTime());
    }
    if (lastUpdatedBy != null) {
      out.writeInt(lastUpdatedBy.intValue());
    }
    if (entityLastUpdateDate != null) {
      out.writeLong(entityLastUpdateDate.getTime());
    }
    if (source != null) {
      // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes, so a
      // very long source, sourceTypeCode, description or statusCode stops serialization at that
      // field.
      out.writeUTF(source);
    }
    if (sourceTypeCode != null) {
      out.writeUTF(sourceTypeCode);
    }
    if (requestType != null) {
      out.writeObject(requestType);
    }
    if (requestSubtype != null) {
      out.writeObject(requestSubtype);
    }
    if (description != null) {
      out.writeUTF(description);
    }
    if (releaseDate != null) {
      out.writeLong(releaseDate.getTime());
    }
    if (status != null) {
      out.writeObject(status);
    }
    if (workflow != null) {
      out.writeObject(workflow);
    }
    if (department != null) {
      out.writeObject(department);
    }
    if (priority != null) {
      out.writeObject(priority);
    }
    if (application != null) {
      out.writeObject(application);
    }
    if (assignedTo != null) {
      out.writeObject(assignedTo);
    }
    if (assignedToGroup != null) {
      out.writeObject(assignedToGroup);
    }
    if (project != null) {
      out.writeObject(project);
    }
    if (contact != null) {
      out.writeObject(contact);
    }
    if (contactPhoneNumber != null) {
      out.writeObject(contactPhoneNumber);
    }
    if (contactEmail != null) {
      out.writeObject(contactEmail);
    }
    if (updatedFlag != null) {
      out.writeBoolean(updatedFlag.booleanValue());
    }
    if (releasedFlag != null) {
      out.writeBoolean(releasedFlag.booleanValue());
    }
    if (company != null) {
      out.writeObject(company);
    }
    if (percentComplete != null) {
      out.writeInt(percentComplete.intValue());
    }
    if (blockedFlag != null) {
      out.writeBoolean(blockedFlag.booleanValue());
    }
    if (statusCode != null) {
      out.writeUTF(statusCode);
    }
    if (workflowReopenStepId != null) {
      out.writeInt(workflowReopenStepId.intValue());
    }
    if (userDataSetContextId != null) {
      out.writeInt(userDataSetContextId.intValue());
    }
    if (userData != null) {
      // The whole array is written as one object, including its null slots and its current length.
      out.writeObject(userData);
    }
  }

}
