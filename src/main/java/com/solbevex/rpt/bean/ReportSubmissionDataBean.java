/*
 * Holds one report submission as mutable bean state: audit ids and timestamps, schedule and
 * recurrence settings, CodeString-typed type, status and pattern, several strings, and a fixed
 * array of fifty CodeString parameters. Most setters pass through checkMutability and afterChange
 * before assigning, while the bulk paths (applyReturnPacket, loadFieldValues, readExternal,
 * deepCloneInternal) write fields directly. extractSavableFieldValues and loadFieldValues move the
 * state to and from a positional Object[] whose index layout is fixed in code. writeExternal and
 * readExternal move it through a stream as three null-flag bytes followed by the non-null values,
 * and the two must stay in the same field order. The descriptor and the getter/setter maps are
 * static and shared by every instance.
 */
package com.solbevex.rpt.bean;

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
 * Data bean for a report submission.
 * <p>
 * It contains a fixed-size array of CodeString parameters.
 */

public class ReportSubmissionDataBean extends DataBean {

  /**
   * Static, so every instance's getDescriptor() returns this same descriptor object; the value is
   * fixed when the class initializes.
   */
  protected static ReportSubmissionDataBeanDescriptor descriptor = ReportSubmissionDataBeanDescriptor.ME;


  /**
   * One map shared by all instances through getGetterMethods(); nothing in this class adds
   * entries, so whatever it holds is put there from outside, and any change made through one bean
   * is visible to every other.
   */
  protected static Map getterMethods = new HashMap();

  /**
   * Shared in the same way as getterMethods and returned by getSetterMethods(); this class itself
   * never writes to it.
   */
  protected static Map setterMethods = new HashMap();

  /**
   * Accessor method for the descriptor.
   */

  public DataBeanDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * Hands out the static map itself, not a copy, so callers that modify it affect every instance.
   */
  protected Map getGetterMethods() {
    return getterMethods;
  }

  /**
   * Returns the static setter map directly; the same sharing rule as for the getter map applies.
   */
  protected Map getSetterMethods() {
    return setterMethods;
  }

  /**
   * Copies the audit values carried back by the packet into this bean and then calls afterSave().
   * Fields are assigned directly, so checkMutability and afterChange are not invoked on this path.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet) {
    // The id and the creator fields are filled only when getBeanState() returns 0; for any other
    // state they keep their current values and only the last-update fields below change.
    if (getBeanState() == 0) {
      // A null primary key leaves the current reportSubmissionId untouched instead of clearing it.
      if (packet.getPrimaryKey() != null) {
        this.reportSubmissionId = packet.getPrimaryKey();
      }
      this.createdBy = packet.getUserId();
      this.creationDate = packet.getTimestamp();
    }
    // These three are set from the same packet user and timestamp on every call, whatever the bean
    // state, so after a state-0 save creationDate, lastUpdateDate and entityLastUpdateDate all
    // refer to one Timestamp object.
    this.lastUpdatedBy = packet.getUserId();
    this.lastUpdateDate = packet.getTimestamp();
    this.entityLastUpdateDate = packet.getTimestamp();
    // Called only after all fields are updated, so afterSave sees the final audit values.
    afterSave();
  }


  /**
   * Filled from the packet primary key by applyReturnPacket when the bean state is 0, or set
   * through the setter; it is written as an int in the stream form.
   */
  protected Integer reportSubmissionId;
  protected Integer createdBy;
  protected Timestamp creationDate;
  protected Integer lastUpdatedBy;
  protected Timestamp lastUpdateDate;
  protected Timestamp entityLastUpdateDate;
  /**
   * setReportType rewrites a non-Integer raw code into an Integer one; recurrencePattern, status
   * and parameter elements are stored exactly as passed.
   */
  protected CodeString reportType;
  protected Boolean repeatFlag;
  protected Timestamp scheduledTime;
  protected Timestamp repeatUntilDate;
  protected CodeString recurrencePattern;
  protected Integer repeatFrequency;
  protected CodeString status;
  protected Integer workflowId;
  protected Integer parameterSetContextId;
  protected String reportName;
  protected Timestamp releaseDate;
  protected Integer simpleNotificationId;
  /**
   * This and the next three string fields have setters that skip checkMutability and afterChange,
   * and they are not included in extractSavableFieldValues.
   */
  protected String reportViewAccessCode;
  protected String requireLicenseCode;
  protected String description;
  protected String requestedByFullName;

  /**
   * Always allocated with fifty slots, each null until set; getParameterSize reports the same
   * fixed count whether or not slots are filled.
   */
  protected CodeString[] parameter = new CodeString[50];

  /**
   * Accessor method for property reportSubmissionId
   */

  public Integer getReportSubmissionId() {
    return reportSubmissionId;
  }

  /**
   * Setter method for property reportSubmissionId
   */

  public void setReportSubmissionId(Integer reportSubmissionId) {
    // Every guarded setter runs checkMutability, then afterChange, and assigns only afterwards, so
    // if either call throws the field keeps its previous value.
    checkMutability();
    afterChange();
    this.reportSubmissionId = reportSubmissionId;
  }

  /**
   * Accessor method for property createdBy
   */

  public Integer getCreatedBy() {
    return createdBy;
  }

  /**
   * Setter method for property createdBy
   */

  public void setCreatedBy(Integer createdBy) {
    checkMutability();
    afterChange();
    this.createdBy = createdBy;
  }

  /**
   * Accessor method for property creationDate
   */

  public Timestamp getCreationDate() {
    return creationDate;
  }

  /**
   * Setter method for property creationDate
   */

  public void setCreationDate(Timestamp creationDate) {
    checkMutability();
    afterChange();
    this.creationDate = creationDate;
  }

  /**
   * Accessor method for property lastUpdatedBy
   */

  public Integer getLastUpdatedBy() {
    return lastUpdatedBy;
  }

  /**
   * Setter method for property lastUpdatedBy
   */

  public void setLastUpdatedBy(Integer lastUpdatedBy) {
    checkMutability();
    afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }

  /**
   * Accessor method for property lastUpdateDate
   */

  public Timestamp getLastUpdateDate() {
    return lastUpdateDate;
  }

  /**
   * Setter method for property lastUpdateDate
   */

  public void setLastUpdateDate(Timestamp lastUpdateDate) {
    checkMutability();
    afterChange();
    this.lastUpdateDate = lastUpdateDate;
  }

  /**
   * Accessor method for property entityLastUpdateDate
   */

  public Timestamp getEntityLastUpdateDate() {
    return entityLastUpdateDate;
  }

  /**
   * Setter method for property entityLastUpdateDate
   */

  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {
    checkMutability();
    afterChange();
    this.entityLastUpdateDate = entityLastUpdateDate;
  }

  /**
   * Accessor method for property reportType
   */

  public CodeString getReportType() {
    return reportType;
  }

  /**
   * Setter method for property reportType
   */

  public void setReportType(CodeString reportType) {
    // A passed CodeString is stored unchanged when it is null, when its raw code is null, or when
    // that code is already an Integer; otherwise a new CodeString is built and stored, and the
    // caller's object is not altered.
    checkMutability();
    afterChange();
    if (reportType != null) {
      // getRawCode returns Object, so the instanceof check is the only way the code's runtime type
      // is tested here.
      Object codeval = reportType.getRawCode();
      if (codeval != null && !(codeval instanceof Integer)) {
        // Store the code as an Integer
        reportType = new CodeString(reportType.getMeaning(),
                                    reportType.getCodeAsInteger());
      }
    }

    this.reportType = reportType;
  }

  /**
   * Accessor method for property repeatFlag
   */

  public Boolean getRepeatFlag() {
    return repeatFlag;
  }

  /**
   * Setter method for property repeatFlag
   */

  public void setRepeatFlag(Boolean repeatFlag) {
    checkMutability();
    afterChange();
    this.repeatFlag = repeatFlag;
  }

  /**
   * Accessor method for property scheduledTime
   */

  public Timestamp getScheduledTime() {
    return scheduledTime;
  }

  /**
   * Setter method for property scheduledTime
   */

  public void setScheduledTime(Timestamp scheduledTime) {
    checkMutability();
    afterChange();
    this.scheduledTime = scheduledTime;
  }

  /**
   * Accessor method for property repeatUntilDate
   */

  public Timestamp getRepeatUntilDate() {
    return repeatUntilDate;
  }

  /**
   * Setter method for property repeatUntilDate
   */

  public void setRepeatUntilDate(Timestamp repeatUntilDate) {
    checkMutability();
    afterChange();
    this.repeatUntilDate = repeatUntilDate;
  }

  /**
   * Accessor method for property recurrencePattern
   */

  public CodeString getRecurrencePattern() {
    return recurrencePattern;
  }

  /**
   * Setter method for property recurrencePattern
   */

  public void setRecurrencePattern(CodeString recurrencePattern) {
    checkMutability();
    afterChange();
    this.recurrencePattern = recurrencePattern;
  }

  /**
   * Accessor method for property repeatFrequency
   */

  public Integer getRepeatFrequency() {
    return repeatFrequency;
  }

  /**
   * Setter method for property repeatFrequency
   */

  public void setRepeatFrequency(Integer repeatFrequency) {
    checkMutability();
    afterChange();
    this.repeatFrequency = repeatFrequency;
  }

  /**
   * Accessor method for property status
   */

  public CodeString getStatus() {
    return status;
  }

  /**
   * Setter method for property status
   */

  public void setStatus(CodeString status) {
    checkMutability();
    afterChange();
    this.status = status;
  }

  /**
   * Accessor method for property workflowId
   */

  public Integer getWorkflowId() {
    return workflowId;
  }

  /**
   * Setter method for property workflowId
   */

  public void setWorkflowId(Integer workflowId) {
    checkMutability();
    afterChange();
    this.workflowId = workflowId;
  }

  /**
   * Accessor method for property parameterSetContextId
   */

  public Integer getParameterSetContextId() {
    return parameterSetContextId;
  }

  /**
   * Setter method for property parameterSetContextId
   */

  public void setParameterSetContextId(Integer parameterSetContextId) {
    checkMutability();
    afterChange();
    this.parameterSetContextId = parameterSetContextId;
  }

  /**
   * Accessor method for property reportName
   */

  public String getReportName() {
    return reportName;
  }

  /**
   * Setter method for property reportName
   */

  public void setReportName(String reportName) {
    checkMutability();
    afterChange();
    this.reportName = reportName;
  }

  /**
   * Accessor method for property releaseDate
   */

  public Timestamp getReleaseDate() {
    return releaseDate;
  }

  /**
   * Setter method for property releaseDate
   */

  public void setReleaseDate(Timestamp releaseDate) {
    checkMutability();
    afterChange();
    this.releaseDate = releaseDate;
  }

  /**
   * Accessor method for property simpleNotificationId
   */

  public Integer getSimpleNotificationId() {
    return simpleNotificationId;
  }

  /**
   * Setter method for property simpleNotificationId
   */

  public void setSimpleNotificationId(Integer simpleNotificationId) {
    checkMutability();
    afterChange();
    this.simpleNotificationId = simpleNotificationId;
  }

  /**
   * Accessor method for property reportViewAccessCode
   */

  public String getReportViewAccessCode() {
    return reportViewAccessCode;
  }

  /**
   * Setter method for property reportViewAccessCode
   */

  public void setReportViewAccessCode(String reportViewAccessCode) {
    // Assigns directly with no checkMutability or afterChange call, so this property changes even
    // where the guarded setters would be stopped by checkMutability.
    this.reportViewAccessCode = reportViewAccessCode;
  }

  /**
   * Accessor method for property requireLicenseCode
   */

  public String getRequireLicenseCode() {
    return requireLicenseCode;
  }

  /**
   * Setter method for property requireLicenseCode
   */

  public void setRequireLicenseCode(String requireLicenseCode) {
    // Like setReportViewAccessCode, this writes the field without the checkMutability and
    // afterChange calls the other setters make.
    this.requireLicenseCode = requireLicenseCode;
  }

  /**
   * Accessor method for property description.
   */

  public String getDescription() {
    return description;
  }

  /**
   * Setter method for property description
   */

  public void setDescription(String description) {
    // Unguarded assignment: neither checkMutability nor afterChange runs before the field is
    // replaced.
    this.description = description;
  }

  /**
   * Accessor method for property requestedByFullName
   */

  public String getRequestedByFullName() {
    return requestedByFullName;
  }

  /**
   * Setter method for property requestedByFullName
   */

  public void setRequestedByFullName(String requestedByFullName) {
    // Also unguarded: the field is replaced without checkMutability or afterChange.
    this.requestedByFullName = requestedByFullName;
  }


  /**
   * Accessor method for elements of property parameter.
   */

  public CodeString getParameter(int index) {
    // The index is used as given; with the default fifty-slot array any value outside 0 to 49
    // throws ArrayIndexOutOfBoundsException, and an unset slot returns null.
    return parameter[index];
  }

  /**
   * Setter method for elements of property parameter.
   */

  public void setParameter(int index, CodeString parameter) {
    // Guards and notifies once per element, so setting ten parameters makes ten checkMutability
    // and ten afterChange calls; the index rules are those of getParameter.
    checkMutability();
    afterChange();
    this.parameter[index] = parameter;
  }

  /**
   * Accessor method for physical size of array parameter.
   * Note: this may reflect a larger size that the actual number of elements is set.
   */

  public int getParameterSize() {
    // A literal rather than parameter.length, so it reports 50 regardless of how many slots hold
    // values or what array the field currently references.
    return 50;
  }

  /**
   * Flattens the savable fields into a positional array: slots 0 to 17 hold the scalar fields in
   * declaration order, with each CodeString reduced to its raw code, and slots 18 to 117 hold two
   * entries per parameter. reportViewAccessCode, requireLicenseCode, description and
   * requestedByFullName have no slot.
   */
  public Object[] extractSavableFieldValues() {
    // 118 is 18 scalar slots plus 2 times 50 parameter slots.
    Object[] values = new Object[118];

    values[0] = reportSubmissionId;
    values[1] = createdBy;
    values[2] = creationDate;
    values[3] = lastUpdatedBy;
    values[4] = lastUpdateDate;
    values[5] = entityLastUpdateDate;
    // Only the raw code is kept for these three CodeString fields; their meanings are not written
    // to the array.
    values[6] = reportType == null ? null : reportType.getRawCode();
    values[7] = repeatFlag;
    values[8] = scheduledTime;
    values[9] = repeatUntilDate;
    values[10] = recurrencePattern == null ? null : recurrencePattern.getRawCode();
    values[11] = repeatFrequency;
    values[12] = status == null ? null : status.getRawCode();
    values[13] = workflowId;
    values[14] = parameterSetContextId;
    values[15] = reportName;
    values[16] = releaseDate;
    values[17] = simpleNotificationId;
    // Parameter i goes to slot 18 + 2i as raw code and slot 19 + 2i as meaning; for example
    // parameter[3] lands in values[24] and values[25], and a null element puts null in both.
    values[18] = parameter[0] != null ? parameter[0].getRawCode() : null;
    values[19] = parameter[0] != null ? parameter[0].getMeaning() : null;
    values[20] = parameter[1] != null ? parameter[1].getRawCode() : null;
    values[21] = parameter[1] != null ? parameter[1].getMeaning() : null;
    values[22] = parameter[2] != null ? parameter[2].getRawCode() : null;
    values[23] = parameter[2] != null ? parameter[2].getMeaning() : null;
    values[24] = parameter[3] != null ? parameter[3].getRawCode() : null;
    values[25] = parameter[3] != null ? parameter[3].getMeaning() : null;
    values[26] = parameter[4] != null ? parameter[4].getRawCode() : null;
    values[27] = parameter[4] != null ? parameter[4].getMeaning() : null;
    values[28] = parameter[5] != null ? parameter[5].getRawCode() : null;
    values[29] = parameter[5] != null ? parameter[5].getMeaning() : null;
    values[30] = parameter[6] != null ? parameter[6].getRawCode() : null;
    values[31] = parameter[6] != null ? parameter[6].getMeaning() : null;
    values[32] = parameter[7] != null ? parameter[7].getRawCode() : null;
    values[33] = parameter[7] != null ? parameter[7].getMeaning() : null;
    values[34] = parameter[8] != null ? parameter[8].getRawCode() : null;
    values[35] = parameter[8] != null ? parameter[8].getMeaning() : null;
    values[36] = parameter[9] != null ? parameter[9].getRawCode() : null;
    values[37] = parameter[9] != null ? parameter[9].getMeaning() : null;
    values[38] = parameter[10] != null ? parameter[10].getRawCode() : null;
    values[39] = parameter[10] != null ? parameter[10].getMeaning() : null;
    values[40] = parameter[11] != null ? parameter[11].getRawCode() : null;
    values[41] = parameter[11] != null ? parameter[11].getMeaning() : null;
    values[42] = parameter[12] != null ? parameter[12].getRawCode() : null;
    values[43] = parameter[12] != null ? parameter[12].getMeaning() : null;
    values[44] = parameter[13] != null ? parameter[13].getRawCode() : null;
    values[45] = parameter[13] != null ? parameter[13].getMeaning() : null;
    values[46] = parameter[14] != null ? parameter[14].getRawCode() : null;
    values[47] = parameter[14] != null ? parameter[14].getMeaning() : null;
    values[48] = parameter[15] != null ? parameter[15].getRawCode() : null;
    values[49] = parameter[15] != null ? parameter[15].getMeaning() : null;
    values[50] = parameter[16] != null ? parameter[16].getRawCode() : null;
    values[51] = parameter[16] != null ? parameter[16].getMeaning() : null;
    values[52] = parameter[17] != null ? parameter[17].getRawCode() : null;
    values[53] = parameter[17] != null ? parameter[17].getMeaning() : null;
    values[54] = parameter[18] != null ? parameter[18].getRawCode() : null;
    values[55] = parameter[18] != null ? parameter[18].getMeaning() : null;
    values[56] = parameter[19] != null ? parameter[19].getRawCode() : null;
    values[57] = parameter[19] != null ? parameter[19].getMeaning() : null;
    values[58] = parameter[20] != null ? parameter[20].getRawCode() : null;
    values[59] = parameter[20] != null ? parameter[20].getMeaning() : null;
    values[60] = parameter[21] != null ? parameter[21].getRawCode() : null;
    values[61] = parameter[21] != null ? parameter[21].getMeaning() : null;
    values[62] = parameter[22] != null ? parameter[22].getRawCode() : null;
    values[63] = parameter[22] != null ? parameter[22].getMeaning() : null;
    values[64] = parameter[23] != null ? parameter[23].getRawCode() : null;
    values[65] = parameter[23] != null ? parameter[23].getMeaning() : null;
    values[66] = parameter[24] != null ? parameter[24].getRawCode() : null;
    values[67] = parameter[24] != null ? parameter[24].getMeaning() : null;
    values[68] = parameter[25] != null ? parameter[25].getRawCode() : null;
    values[69] = parameter[25] != null ? parameter[25].getMeaning() : null;
    values[70] = parameter[26] != null ? parameter[26].getRawCode() : null;
    values[71] = parameter[26] != null ? parameter[26].getMeaning() : null;
    values[72] = parameter[27] != null ? parameter[27].getRawCode() : null;
    values[73] = parameter[27] != null ? parameter[27].getMeaning() : null;
    values[74] = parameter[28] != null ? parameter[28].getRawCode() : null;
    values[75] = parameter[28] != null ? parameter[28].getMeaning() : null;
    values[76] = parameter[29] != null ? parameter[29].getRawCode() : null;
    values[77] = parameter[29] != null ? parameter[29].getMeaning() : null;
    values[78] = parameter[30] != null ? parameter[30].getRawCode() : null;
    values[79] = parameter[30] != null ? parameter[30].getMeaning() : null;
    values[80] = parameter[31] != null ? parameter[31].getRawCode() : null;
    values[81] = parameter[31] != null ? parameter[31].getMeaning() : null;
    values[82] = parameter[32] != null ? parameter[32].getRawCode() : null;
    values[83] = parameter[32] != null ? parameter[32].getMeaning() : null;
    values[84] = parameter[33] != null ? parameter[33].getRawCode() : null;
    values[85] = parameter[33] != null ? parameter[33].getMeaning() : null;
    values[86] = parameter[34] != null ? parameter[34].getRawCode() : null;
    values[87] = parameter[34] != null ? parameter[34].getMeaning() : null;
    values[88] = parameter[35] != null ? parameter[35].getRawCode() : null;
    values[89] = parameter[35] != null ? parameter[35].getMeaning() : null;
    values[90] = parameter[36] != null ? parameter[36].getRawCode() : null;
    values[91] = parameter[36] != null ? parameter[36].getMeaning() : null;
    values[92] = parameter[37] != null ? parameter[37].getRawCode() : null;
    values[93] = parameter[37] != null ? parameter[37].getMeaning() : null;
    values[94] = parameter[38] != null ? parameter[38].getRawCode() : null;
    values[95] = parameter[38] != null ? parameter[38].getMeaning() : null;
    values[96] = parameter[39] != null ? parameter[39].getRawCode() : null;
    values[97] = parameter[39] != null ? parameter[39].getMeaning() : null;
    values[98] = parameter[40] != null ? parameter[40].getRawCode() : null;
    values[99] = parameter[40] != null ? parameter[40].getMeaning() : null;
    values[100] = parameter[41] != null ? parameter[41].getRawCode() : null;
    values[101] = parameter[41] != null ? parameter[41].getMeaning() : null;
    values[102] = parameter[42] != null ? parameter[42].getRawCode() : null;
    values[103] = parameter[42] != null ? parameter[42].getMeaning() : null;
    values[104] = parameter[43] != null ? parameter[43].getRawCode() : null;
    values[105] = parameter[43] != null ? parameter[43].getMeaning() : null;
    values[106] = parameter[44] != null ? parameter[44].getRawCode() : null;
    values[107] = parameter[44] != null ? parameter[44].getMeaning() : null;
    values[108] = parameter[45] != null ? parameter[45].getRawCode() : null;
    values[109] = parameter[45] != null ? parameter[45].getMeaning() : null;
    values[110] = parameter[46] != null ? parameter[46].getRawCode() : null;
    values[111] = parameter[46] != null ? parameter[46].getMeaning() : null;
    values[112] = parameter[47] != null ? parameter[47].getRawCode() : null;
    values[113] = parameter[47] != null ? parameter[47].getMeaning() : null;
    values[114] = parameter[48] != null ? parameter[48].getRawCode() : null;
    values[115] = parameter[48] != null ? parameter[48].getMeaning() : null;
    values[116] = parameter[49] != null ? parameter[49].getRawCode() : null;
    // Last pair: parameter[49] maps to 18 + 98 = 116 and 117, the final index of the 118-slot
    // array.
    values[117] = parameter[49] != null ? parameter[49].getMeaning() : null;

    return values;
  }

  /**
   * Reads fields back by fixed position, indices 0 through 124, so values must have at least 125
   * entries or an ArrayIndexOutOfBoundsException is thrown. Each cast throws ClassCastException if
   * the slot holds another type, and no setter logic (guarding, notification, Integer
   * normalization) is applied.
   */
  public void loadFieldValues(Object[] values) {
    // Slots 0 to 5 are cast straight to the audit fields; a null slot simply yields a null field.
    reportSubmissionId = (Integer) values[0];
    createdBy = (Integer) values[1];
    creationDate = (Timestamp) values[2];
    lastUpdatedBy = (Integer) values[3];
    lastUpdateDate = (Timestamp) values[4];
    entityLastUpdateDate = (Timestamp) values[5];
    // CodeString fields are rebuilt in two steps: first a new instance pairing the previous
    // meaning with the raw code from this slot, then another pairing the next slot's meaning with
    // that raw code.
    reportType = new CodeString(reportType == null ? null : reportType.getMeaning(), values[6]);
    // After the line above reportType is never null, so this always keeps the just-loaded raw code
    // and takes the meaning from values[7].toString(), or null when that slot is null. Even when
    // both slots are null the field ends up as a CodeString instance, not null.
    reportType = new CodeString(values[7] == null ? null : values[7].toString(), reportType == null ? null : reportType.getRawCode());
    repeatFlag = (Boolean) values[8];
    scheduledTime = (Timestamp) values[9];
    repeatUntilDate = (Timestamp) values[10];
    // Same two-step rebuild: raw code from values[11], meaning from values[12].
    recurrencePattern = new CodeString(recurrencePattern == null ? null : recurrencePattern.getMeaning(), values[11]);
    recurrencePattern = new CodeString(values[12] == null ? null : values[12].toString(), recurrencePattern == null ? null : recurrencePattern.getRawCode());
    repeatFrequency = (Integer) values[13];
    // Same two-step rebuild for status: raw code from values[14], meaning from the string form of
    // values[15].
    status = new CodeString(status == null ? null : status.getMeaning(), values[14]);
    status = new CodeString(values[15] == null ? null : values[15].toString(), status == null ? null : status.getRawCode());
    workflowId = (Integer) values[16];
    parameterSetContextId = (Integer) values[17];
    reportName = (String) values[18];
    releaseDate = (Timestamp) values[19];
    simpleNotificationId = (Integer) values[20];
    // Positions 21 to 24 are read as Strings for the four fields that have unguarded setters.
    reportViewAccessCode = (String) values[21];
    requireLicenseCode = (String) values[22];
    description = (String) values[23];
    requestedByFullName = (String) values[24];
    // Parameter i reads its raw code from 25 + 2i and its meaning from 26 + 2i; for example
    // parameter[3] uses values[31] and values[32]. Every slot ends non-null, even when both
    // entries are null.
    parameter[0] = new CodeString(parameter[0] == null ? null : parameter[0].getMeaning(), values[25]);
    parameter[0] = new CodeString(values[26] == null ? null : values[26].toString(), parameter[0] == null ? null : parameter[0].getRawCode());
    parameter[1] = new CodeString(parameter[1] == null ? null : parameter[1].getMeaning(), values[27]);
    parameter[1] = new CodeString(values[28] == null ? null : values[28].toString(), parameter[1] == null ? null : parameter[1].getRawCode());
    parameter[2] = new CodeString(parameter[2] == null ? null : parameter[2].getMeaning(), values[29]);
    parameter[2] = new CodeString(values[30] == null ? null : values[30].toString(), parameter[2] == null ? null : parameter[2].getRawCode());
    parameter[3] = new CodeString(parameter[3] == null ? null : parameter[3].getMeaning(), values[31]);
    parameter[3] = new CodeString(values[32] == null ? null : values[32].toString(), parameter[3] == null ? null : parameter[3].getRawCode());
    parameter[4] = new CodeString(parameter[4] == null ? null : parameter[4].getMeaning(), values[33]);
    parameter[4] = new CodeString(values[34] == null ? null : values[34].toString(), parameter[4] == null ? null : parameter[4].getRawCode());
    parameter[5] = new CodeString(parameter[5] == null ? null : parameter[5].getMeaning(), values[35]);
    parameter[5] = new CodeString(values[36] == null ? null : values[36].toString(), parameter[5] == null ? null : parameter[5].getRawCode());
    parameter[6] = new CodeString(parameter[6] == null ? null : parameter[6].getMeaning(), values[37]);
    parameter[6] = new CodeString(values[38] == null ? null : values[38].toString(), parameter[6] == null ? null : parameter[6].getRawCode());
    parameter[7] = new CodeString(parameter[7] == null ? null : parameter[7].getMeaning(), values[39]);
    parameter[7] = new CodeString(values[40] == null ? null : values[40].toString(), parameter[7] == null ? null : parameter[7].getRawCode());
    parameter[8] = new CodeString(parameter[8] == null ? null : parameter[8].getMeaning(), values[41]);
    parameter[8] = new CodeString(values[42] == null ? null : values[42].toString(), parameter[8] == null ? null : parameter[8].getRawCode());
    parameter[9] = new CodeString(parameter[9] == null ? null : parameter[9].getMeaning(), values[43]);
    parameter[9] = new CodeString(values[44] == null ? null : values[44].toString(), parameter[9] == null ? null : parameter[9].getRawCode());
    parameter[10] = new CodeString(parameter[10] == null ? null : parameter[10].getMeaning(), values[45]);
    parameter[10] = new CodeString(values[46] == null ? null : values[46].toString(), parameter[10] == null ? null : parameter[10].getRawCode());
    parameter[11] = new CodeString(parameter[11] == null ? null : parameter[11].getMeaning(), values[47]);
    parameter[11] = new CodeString(values[48] == null ? null : values[48].toString(), parameter[11] == null ? null : parameter[11].getRawCode());
    parameter[12] = new CodeString(parameter[12] == null ? null : parameter[12].getMeaning(), values[49]);
    parameter[12] = new CodeString(values[50] == null ? null : values[50].toString(), parameter[12] == null ? null : parameter[12].getRawCode());
    parameter[13] = new CodeString(parameter[13] == null ? null : parameter[13].getMeaning(), values[51]);
    parameter[13] = new CodeString(values[52] == null ? null : values[52].toString(), parameter[13] == null ? null : parameter[13].getRawCode());
    parameter[14] = new CodeString(parameter[14] == null ? null : parameter[14].getMeaning(), values[53]);
    parameter[14] = new CodeString(values[54] == null ? null : values[54].toString(), parameter[14] == null ? null : parameter[14].getRawCode());
    parameter[15] = new CodeString(parameter[15] == null ? null : parameter[15].getMeaning(), values[55]);
    parameter[15] = new CodeString(values[56] == null ? null : values[56].toString(), parameter[15] == null ? null : parameter[15].getRawCode());
    parameter[16] = new CodeString(parameter[16] == null ? null : parameter[16].getMeaning(), values[57]);
    parameter[16] = new CodeString(values[58] == null ? null : values[58].toString(), parameter[16] == null ? null : parameter[16].getRawCode());
    parameter[17] = new CodeString(parameter[17] == null ? null : parameter[17].getMeaning(), values[59]);
    parameter[17] = new CodeString(values[60] == null ? null : values[60].toString(), parameter[17] == null ? null : parameter[17].getRawCode());
    parameter[18] = new CodeString(parameter[18] == null ? null : parameter[18].getMeaning(), values[61]);
    parameter[18] = new CodeString(values[62] == null ? null : values[62].toString(), parameter[18] == null ? null : parameter[18].getRawCode());
    parameter[19] = new CodeString(parameter[19] == null ? null : parameter[19].getMeaning(), values[63]);
    parameter[19] = new CodeString(values[64] == null ? null : values[64].toString(), parameter[19] == null ? null : parameter[19].getRawCode());
    parameter[20] = new CodeString(parameter[20] == null ? null : parameter[20].getMeaning(), values[65]);
    parameter[20] = new CodeString(values[66] == null ? null : values[66].toString(), parameter[20] == null ? null : parameter[20].getRawCode());
    parameter[21] = new CodeString(parameter[21] == null ? null : parameter[21].getMeaning(), values[67]);
    parameter[21] = new CodeString(values[68] == null ? null : values[68].toString(), parameter[21] == null ? null : parameter[21].getRawCode());
    parameter[22] = new CodeString(parameter[22] == null ? null : parameter[22].getMeaning(), values[69]);
    parameter[22] = new CodeString(values[70] == null ? null : values[70].toString(), parameter[22] == null ? null : parameter[22].getRawCode());
    parameter[23] = new CodeString(parameter[23] == null ? null : parameter[23].getMeaning(), values[71]);
    parameter[23] = new CodeString(values[72] == null ? null : values[72].toString(), parameter[23] == null ? null : parameter[23].getRawCode());
    parameter[24] = new CodeString(parameter[24] == null ? null : parameter[24].getMeaning(), values[73]);
    parameter[24] = new CodeString(values[74] == null ? null : values[74].toString(), parameter[24] == null ? null : parameter[24].getRawCode());
    parameter[25] = new CodeString(parameter[25] == null ? null : parameter[25].getMeaning(), values[75]);
    parameter[25] = new CodeString(values[76] == null ? null : values[76].toString(), parameter[25] == null ? null : parameter[25].getRawCode());
    parameter[26] = new CodeString(parameter[26] == null ? null : parameter[26].getMeaning(), values[77]);
    parameter[26] = new CodeString(values[78] == null ? null : values[78].toString(), parameter[26] == null ? null : parameter[26].getRawCode());
    parameter[27] = new CodeString(parameter[27] == null ? null : parameter[27].getMeaning(), values[79]);
    parameter[27] = new CodeString(values[80] == null ? null : values[80].toString(), parameter[27] == null ? null : parameter[27].getRawCode());
    parameter[28] = new CodeString(parameter[28] == null ? null : parameter[28].getMeaning(), values[81]);
    parameter[28] = new CodeString(values[82] == null ? null : values[82].toString(), parameter[28] == null ? null : parameter[28].getRawCode());
    parameter[29] = new CodeString(parameter[29] == null ? null : parameter[29].getMeaning(), values[83]);
    parameter[29] = new CodeString(values[84] == null ? null : values[84].toString(), parameter[29] == null ? null : parameter[29].getRawCode());
    parameter[30] = new CodeString(parameter[30] == null ? null : parameter[30].getMeaning(), values[85]);
    parameter[30] = new CodeString(values[86] == null ? null : values[86].toString(), parameter[30] == null ? null : parameter[30].getRawCode());
    parameter[31] = new CodeString(parameter[31] == null ? null : parameter[31].getMeaning(), values[87]);
    parameter[31] = new CodeString(values[88] == null ? null : values[88].toString(), parameter[31] == null ? null : parameter[31].getRawCode());
    parameter[32] = new CodeString(parameter[32] == null ? null : parameter[32].getMeaning(), values[89]);
    parameter[32] = new CodeString(values[90] == null ? null : values[90].toString(), parameter[32] == null ? null : parameter[32].getRawCode());
    parameter[33] = new CodeString(parameter[33] == null ? null : parameter[33].getMeaning(), values[91]);
    parameter[33] = new CodeString(values[92] == null ? null : values[92].toString(), parameter[33] == null ? null : parameter[33].getRawCode());
    parameter[34] = new CodeString(parameter[34] == null ? null : parameter[34].getMeaning(), values[93]);
    parameter[34] = new CodeString(values[94] == null ? null : values[94].toString(), parameter[34] == null ? null : parameter[34].getRawCode());
    parameter[35] = new CodeString(parameter[35] == null ? null : parameter[35].getMeaning(), values[95]);
    parameter[35] = new CodeString(values[96] == null ? null : values[96].toString(), parameter[35] == null ? null : parameter[35].getRawCode());
    parameter[36] = new CodeString(parameter[36] == null ? null : parameter[36].getMeaning(), values[97]);
    parameter[36] = new CodeString(values[98] == null ? null : values[98].toString(), parameter[36] == null ? null : parameter[36].getRawCode());
    parameter[37] = new CodeString(parameter[37] == null ? null : parameter[37].getMeaning(), values[99]);
    parameter[37] = new CodeString(values[100] == null ? null : values[100].toString(), parameter[37] == null ? null : parameter[37].getRawCode());
    parameter[38] = new CodeString(parameter[38] == null ? null : parameter[38].getMeaning(), values[101]);
    parameter[38] = new CodeString(values[102] == null ? null : values[102].toString(), parameter[38] == null ? null : parameter[38].getRawCode());
    parameter[39] = new CodeString(parameter[39] == null ? null : parameter[39].getMeaning(), values[103]);
    parameter[39] = new CodeString(values[104] == null ? null : values[104].toString(), parameter[39] == null ? null : parameter[39].getRawCode());
    parameter[40] = new CodeString(parameter[40] == null ? null : parameter[40].getMeaning(), values[105]);
    parameter[40] = new CodeString(values[106] == null ? null : values[106].toString(), parameter[40] == null ? null : parameter[40].getRawCode());
    parameter[41] = new CodeString(parameter[41] == null ? null : parameter[41].getMeaning(), values[107]);
    parameter[41] = new CodeString(values[108] == null ? null : values[108].toString(), parameter[41] == null ? null : parameter[41].getRawCode());
    parameter[42] = new CodeString(parameter[42] == null ? null : parameter[42].getMeaning(), values[109]);
    parameter[42] = new CodeString(values[110] == null ? null : values[110].toString(), parameter[42] == null ? null : parameter[42].getRawCode());
    parameter[43] = new CodeString(parameter[43] == null ? null : parameter[43].getMeaning(), values[111]);
    parameter[43] = new CodeString(values[112] == null ? null : values[112].toString(), parameter[43] == null ? null : parameter[43].getRawCode());
    parameter[44] = new CodeString(parameter[44] == null ? null : parameter[44].getMeaning(), values[113]);
    parameter[44] = new CodeString(values[114] == null ? null : values[114].toString(), parameter[44] == null ? null : parameter[44].getRawCode());
    parameter[45] = new CodeString(parameter[45] == null ? null : parameter[45].getMeaning(), values[115]);
    parameter[45] = new CodeString(values[116] == null ? null : values[116].toString(), parameter[45] == null ? null : parameter[45].getRawCode());
    parameter[46] = new CodeString(parameter[46] == null ? null : parameter[46].getMeaning(), values[117]);
    parameter[46] = new CodeString(values[118] == null ? null : values[118].toString(), parameter[46] == null ? null : parameter[46].getRawCode());
    parameter[47] = new CodeString(parameter[47] == null ? null : parameter[47].getMeaning(), values[119]);
    parameter[47] = new CodeString(values[120] == null ? null : values[120].toString(), parameter[47] == null ? null : parameter[47].getRawCode());
    parameter[48] = new CodeString(parameter[48] == null ? null : parameter[48].getMeaning(), values[121]);
    parameter[48] = new CodeString(values[122] == null ? null : values[122].toString(), parameter[48] == null ? null : parameter[48].getRawCode());
    // Final pair: 25 + 98 = 123 and 124, which is why the array must reach index 124.
    parameter[49] = new CodeString(parameter[49] == null ? null : parameter[49].getMeaning(), values[123]);
    parameter[49] = new CodeString(values[124] == null ? null : values[124].toString(), parameter[49] == null ? null : parameter[49].getRawCode());
  }

  /**
   * Replaces the shared mutable parts with fresh copies: each non-null Timestamp is cloned and the
   * parameter array is reallocated. Integers, Booleans and Strings are left shared because they
   * are immutable, and CodeString objects, including those inside the array, stay shared with
   * whatever they were shared with before.
   */
  public void deepCloneInternal() {
    // The null checks keep null timestamps null instead of failing on clone().
    if (creationDate != null) {
      creationDate = (Timestamp) creationDate.clone();
    }
    if (lastUpdateDate != null) {
      lastUpdateDate = (Timestamp) lastUpdateDate.clone();
    }
    if (entityLastUpdateDate != null) {
      entityLastUpdateDate = (Timestamp) entityLastUpdateDate.clone();
    }
    if (scheduledTime != null) {
      scheduledTime = (Timestamp) scheduledTime.clone();
    }
    if (repeatUntilDate != null) {
      repeatUntilDate = (Timestamp) repeatUntilDate.clone();
    }
    if (releaseDate != null) {
      releaseDate = (Timestamp) releaseDate.clone();
    }

    // Copies references into a new fifty-slot array so that later setParameter calls on this bean
    // no longer write into an array another object may reference; the elements themselves are not
    // copied.
    CodeString[] _tmpCSarr;
    _tmpCSarr = new CodeString[50];
    // Requires parameter to be non-null with at least fifty elements: System.arraycopy throws
    // NullPointerException or IndexOutOfBoundsException otherwise.
    System.arraycopy(this.parameter, 0, _tmpCSarr, 0, 50);
    parameter = _tmpCSarr;

  }


  /**
   * Must consume exactly what writeExternal produced: the superclass data first, then three flag
   * bytes, then one value for each field whose flag is clear, in the same field order. Fields are
   * assigned directly without checkMutability or afterChange.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    // Called first because writeExternal writes the superclass data before this class's bytes.
    super.readExternal(in);
    byte _b;

    // If the stream is exhausted, read() returns -1, which casts to a byte with every bit set, so
    // every field in this group reads as null.
    _b = (byte) in.read();;
    // A set bit means the field was null when written; for example, if only reportSubmissionId and
    // repeatFlag were null, the writer sent 1 | 128 = 129, which reads back as the byte -127.
    boolean reportSubmissionIdIsNull = (_b & (byte) 1) > 0;
    boolean createdByIsNull = (_b & (byte) 2) > 0;
    boolean creationDateIsNull = (_b & (byte) 4) > 0;
    boolean lastUpdatedByIsNull = (_b & (byte) 8) > 0;
    boolean lastUpdateDateIsNull = (_b & (byte) 16) > 0;
    boolean entityLastUpdateDateIsNull = (_b & (byte) 32) > 0;
    boolean reportTypeIsNull = (_b & (byte) 64) > 0;
    // The mask here is int 128 rather than (byte) 128: the sign-extended byte -127 is 0xFFFFFF81,
    // and ANDing with 128 gives 128, which is > 0. With (byte) 128, that is -128, the result would
    // be negative and the flag would read as false.
    boolean repeatFlagIsNull = (_b & 128) > 0;

    // The second flag byte covers the next eight fields, scheduledTime through reportName, using
    // the same bit values 1 to 128.
    _b = (byte) in.read();;
    boolean scheduledTimeIsNull = (_b & (byte) 1) > 0;
    boolean repeatUntilDateIsNull = (_b & (byte) 2) > 0;
    boolean recurrencePatternIsNull = (_b & (byte) 4) > 0;
    boolean repeatFrequencyIsNull = (_b & (byte) 8) > 0;
    boolean statusIsNull = (_b & (byte) 16) > 0;
    boolean workflowIdIsNull = (_b & (byte) 32) > 0;
    boolean parameterSetContextIdIsNull = (_b & (byte) 64) > 0;
    boolean reportNameIsNull = (_b & 128) > 0;

    // The third byte uses only bits 1 to 64; bit 128 is never set by writeExternal and is not
    // read.
    _b = (byte) in.read();;
    boolean releaseDateIsNull = (_b & (byte) 1) > 0;
    boolean simpleNotificationIdIsNull = (_b & (byte) 2) > 0;
    boolean reportViewAccessCodeIsNull = (_b & (byte) 4) > 0;
    boolean requireLicenseCodeIsNull = (_b & (byte) 8) > 0;
    boolean descriptionIsNull = (_b & (byte) 16) > 0;
    boolean requestedByFullNameIsNull = (_b & (byte) 32) > 0;
    boolean parameterIsNull = (_b & (byte) 64) > 0;

    if (reportSubmissionIdIsNull) {
      reportSubmissionId = null;
    } else {
      // Each int field consumes exactly four bytes; reading a field whose flag was clear but whose
      // value is missing would shift every later read.
      reportSubmissionId = new Integer(in.readInt());
    }
    if (createdByIsNull) {
      createdBy = null;
    } else {
      createdBy = new Integer(in.readInt());
    }
    if (creationDateIsNull) {
      creationDate = null;
    } else {
      // Timestamps travel as epoch milliseconds, so any sub-millisecond nanos of the written
      // Timestamp are lost on the way back.
      creationDate = new Timestamp(in.readLong());
    }
    if (lastUpdatedByIsNull) {
      lastUpdatedBy = null;
    } else {
      lastUpdatedBy = new Integer(in.readInt());
    }
    if (lastUpdateDateIsNull) {
      lastUpdateDate = null;
    } else {
      lastUpdateDate = new Timestamp(in.readLong());
    }
    if (entityLastUpdateDateIsNull) {
      entityLastUpdateDate = null;
    } else {
      entityLastUpdateDate = new Timestamp(in.readLong());
    }
    if (reportTypeIsNull) {
      reportType = null;
    } else {
      // CodeString fields go through object serialization, so their full state, meaning included,
      // comes back rather than only the raw code.
      reportType = (CodeString) in.readObject();;
    }
    if (repeatFlagIsNull) {
      repeatFlag = null;
    } else {
      // Maps the boolean to the shared Boolean.TRUE or Boolean.FALSE instances instead of
      // allocating new ones.
      repeatFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
    }
    if (scheduledTimeIsNull) {
      scheduledTime = null;
    } else {
      scheduledTime = new Timestamp(in.readLong());
    }
    if (repeatUntilDateIsNull) {
      repeatUntilDate = null;
    } else {
      repeatUntilDate = new Timestamp(in.readLong());
    }
    if (recurrencePatternIsNull) {
      recurrencePattern = null;
    } else {
      recurrencePattern = (CodeString) in.readObject();;
    }
    if (repeatFrequencyIsNull) {
      repeatFrequency = null;
    } else {
      repeatFrequency = new Integer(in.readInt());
    }
    if (statusIsNull) {
      status = null;
    } else {
      status = (CodeString) in.readObject();;
    }
    if (workflowIdIsNull) {
      workflowId = null;
    } else {
      workflowId = new Integer(in.readInt());
    }
    if (parameterSetContextIdIsNull) {
      parameterSetContextId = null;
    } else {
      parameterSetContextId = new Integer(in.readInt());
    }
    if (reportNameIsNull) {
      reportName = null;
    } else {
      // Strings use the modified UTF-8 form that writeUTF produced, a two-byte length followed by
      // the encoded characters.
      reportName = in.readUTF();
    }
    if (releaseDateIsNull) {
      releaseDate = null;
    } else {
      releaseDate = new Timestamp(in.readLong());
    }
    if (simpleNotificationIdIsNull) {
      simpleNotificationId = null;
    } else {
      simpleNotificationId = new Integer(in.readInt());
    }
    if (reportViewAccessCodeIsNull) {
      reportViewAccessCode = null;
    } else {
      reportViewAccessCode = in.readUTF();
    }
    if (requireLicenseCodeIsNull) {
      requireLicenseCode = null;
    } else {
      requireLicenseCode = in.readUTF();
    }
    if (descriptionIsNull) {
      description = null;
    } else {
      description = in.readUTF();
    }
    if (requestedByFullNameIsNull) {
      requestedByFullName = null;
    } else {
      requestedByFullName = in.readUTF();
    }
    if (parameterIsNull) {
      parameter = null;
    } else {
      // The whole array is read as one object, so the field takes whatever array length was
      // written and replaces the fifty-slot array allocated at construction.
      parameter = (CodeString[]) in.readObject();
    }

  }

  /* Used when persisting this object to a stream. First, three bytes of "is null"
  bit-flags are written, one bit per field; a set bit means the field is null.
  After the flags, the value of each non-null field is written in field order.
  */

  public void writeExternal(ObjectOutput out) throws IOException {
    // Superclass data comes first; readExternal reads it back in the same position.
    super.writeExternal(out);

    byte _b;

    // Each null field contributes its bit: 1, 2, 4, ..., 128 for the first eight fields. For
    // example, a bean with only createdBy and reportType null writes 2 | 64 = 66.
    _b = (byte) ((reportSubmissionId == null ? 1 : 0)
                      | (createdBy == null ? 2 : 0)
                      | (creationDate == null ? 4 : 0)
                      | (lastUpdatedBy == null ? 8 : 0)
                      | (lastUpdateDate == null ? 16 : 0)
                      | (entityLastUpdateDate == null ? 32 : 0)
                      | (reportType == null ? 64 : 0)
                      | (repeatFlag == null ? 128 : 0)
                      );
    // write(int) stores only the low eight bits, so a value cast from 128 or more, which is
    // negative as a byte, still arrives as the intended flag bits.
    out.write(_b);
    _b = (byte) ((scheduledTime == null ? 1 : 0)
                      | (repeatUntilDate == null ? 2 : 0)
                      | (recurrencePattern == null ? 4 : 0)
                      | (repeatFrequency == null ? 8 : 0)
                      | (status == null ? 16 : 0)
                      | (workflowId == null ? 32 : 0)
                      | (parameterSetContextId == null ? 64 : 0)
                      | (reportName == null ? 128 : 0)
                      );
    out.write(_b);
    // Bit 128 stays clear in this byte because only seven fields remain.
    _b = (byte) ((releaseDate == null ? 1 : 0)
                      | (simpleNotificationId == null ? 2 : 0)
                      | (reportViewAccessCode == null ? 4 : 0)
                      | (requireLicenseCode == null ? 8 : 0)
                      | (description == null ? 16 : 0)
                      | (requestedByFullName == null ? 32 : 0)
                      | (parameter == null ? 64 : 0)
                      );
    out.write(_b);

    _b = 0;
    // From here each value is written only when its flag bit is clear, in exactly the order the
    // flags were built, which is the order readExternal expects.
    if (reportSubmissionId != null) {
      out.writeInt(reportSubmissionId.intValue());
    }
    if (createdBy != null) {
      out.writeInt(createdBy.intValue());
    }
    if (creationDate != null) {
      // Timestamps are reduced to getTime() milliseconds, which is why readExternal rebuilds them
      // with new Timestamp(long).
      out.writeLong(creationDate.getTime());
    }
    if (lastUpdatedBy != null) {
      out.writeInt(lastUpdatedBy.intValue());
    }
    if (lastUpdateDate != null) {
      out.writeLong(lastUpdateDate.getTime());
    }
    if (entityLastUpdateDate != null) {
      out.writeLong(entityLastUpdateDate.getTime());
    }
    if (reportType != null) {
      // CodeString fields are written with object serialization, so the CodeString type must be
      // serializable by the stream in use.
      out.writeObject(reportType);
    }
    if (repeatFlag != null) {
      out.writeBoolean(repeatFlag.booleanValue());
    }
    if (scheduledTime != null) {
      out.writeLong(scheduledTime.getTime());
    }
    if (repeatUntilDate != null) {
      out.writeLong(repeatUntilDate.getTime());
    }
    if (recurrencePattern != null) {
      out.writeObject(recurrencePattern);
    }
    if (repeatFrequency != null) {
      out.writeInt(repeatFrequency.intValue());
    }
    if (status != null) {
      out.writeObject(status);
    }
    if (workflowId != null) {
      out.writeInt(workflowId.intValue());
    }
    if (parameterSetContextId != null) {
      out.writeInt(parameterSetContextId.intValue());
    }
    if (reportName != null) {
      // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes, so
      // very long names or descriptions cannot be written this way.
      out.writeUTF(reportName);
    }
    if (releaseDate != null) {
      out.writeLong(releaseDate.getTime());
    }
    if (simpleNotificationId != null) {
      out.writeInt(simpleNotificationId.intValue());
    }
    if (reportViewAccessCode != null) {
      out.writeUTF(reportViewAccessCode);
    }
    if (requireLicenseCode != null) {
      out.writeUTF(requireLicenseCode);
    }
    if (description != null) {
      out.writeUTF(description);
    }
    if (requestedByFullName != null) {
      out.writeUTF(requestedByFullName);
    }
    if (parameter != null) {
      // The whole array is written as one object, null slots included, and readExternal restores
      // it with a single readObject.
      out.writeObject(parameter);
    }
  }

}
