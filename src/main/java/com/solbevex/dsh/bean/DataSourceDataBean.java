/*
 * Holds one data source record as a data bean: system fields (id, creation and update stamps and
 * users) plus attributes such as name, source type, SQL clause fragments, flags and a timeout.
 * Most setters go through the base class's mutability check and change hook. applyReturnPacket
 * copies the key, user and timestamp sent back after a create or update. Values leave through
 * extractSavableFieldValues and enter through loadFieldValues as positional arrays, and cross
 * streams in a compact Externalizable form of null-flag bytes followed by the non-null values;
 * column mapping lives in the shared DataSourceDataBeanDescriptor.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class DataSourceDataBean extends DataBean
{
  /**
   * Singleton shared by all instances; getDescriptor returns it, so every bean of this class
   * reports the same column mapping.
   */
  protected static DataSourceDataBeanDescriptor descriptor = DataSourceDataBeanDescriptor.ME;

  /**
   * Shared by all instances and returned by getGetterMethods; nothing in this class puts entries
   * into it.
   */
  protected static Map getterMethods = new HashMap();

  /**
   * Shared by all instances like getterMethods, and returned by getSetterMethods.
   */
  protected static Map setterMethods = new HashMap();
  //System
  protected Integer dataSourceId;
  /**
   * The creation and update stamps and users are filled by applyReturnPacket from the packet's
   * user id and timestamp, not only through their setters.
   */
  protected Timestamp creationDate;
  protected Integer createdBy;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  //Attributes
  protected String dataSourceName;
  protected String description;
  protected String sourceTypeCode;
  protected String source;
  protected Boolean restrictAccessFlag;
  protected Boolean enabledFlag;
  protected String baseFromClause;
  protected String baseWhereClause;
  protected String baseOrderByClause;
  protected String baseGroupByClause;
  protected String baseHavingClause;
  /**
   * Set to the packet timestamp on every applyReturnPacket call, alongside lastUpdateDate.
   */
  protected Timestamp entityLastUpdateDate;
  protected Integer timeout;
  /**
   * limitResultsFlag alone is registered READ_ONLY in the descriptor, and it is not among the
   * values extractSavableFieldValues returns.
   */
  protected Boolean limitResultsFlag;
  protected Boolean useBindVariablesFlag;

  public DataSourceDataBean()
  {
  }


  public DataBeanDescriptor getDescriptor()
  {
    return descriptor;
  }


  protected Map getGetterMethods()
  {
    return getterMethods;
  }


  protected Map getSetterMethods()
  {
    return setterMethods;
  }

  // this method is invoked after a create or update in the RDBMS
  public void applyReturnPacket(DataBeanReturnPacket packet)
  {
    // Only in bean state 0 are the key, creator and creation date copied; in any other state they
    // keep their values and just the update fields change.
    if (getBeanState() == 0)
    {
      // A packet with no primary key leaves the current dataSourceId in place.
      if (packet.getPrimaryKey() != null)
      {
        dataSourceId = packet.getPrimaryKey();
      }
      createdBy = packet.getUserId();
      creationDate = packet.getTimestamp();
    }
    // Both update timestamps and the creation date take the same packet timestamp, so after a
    // state-0 save lastUpdateDate equals creationDate.
    lastUpdatedBy = packet.getUserId();
    lastUpdateDate = packet.getTimestamp();
    entityLastUpdateDate = packet.getTimestamp();
    // Runs the base class's post-save hook only after every stamp is assigned, so the hook sees
    // the saved values.
    afterSave();
  }

  // methods to get and set field values for each field

  public Integer getDataSourceId()
  {
    return dataSourceId;
  }


  public void setDataSourceId(Integer dataSourceId)
  {
    // Like most setters here, this checks mutability and signals the change before assigning, so
    // the hook runs while the field still holds its old value.
    checkMutability();
    afterChange();
    this.dataSourceId = dataSourceId;
  }

  public Timestamp getCreationDate()
  {
    return creationDate;
  }


  public void setCreationDate(Timestamp creationDate)
  {
    checkMutability();
    afterChange();
    this.creationDate = creationDate;
  }


  public Integer getCreatedBy()
  {
    return createdBy;
  }


  public void setCreatedBy(Integer createdBy)
  {
    checkMutability();
    afterChange();
    this.createdBy = createdBy;
  }


  public Timestamp getLastUpdateDate()
  {
    return lastUpdateDate;
  }


  public void setLastUpdateDate(Timestamp lastUpdateDate)
  {
    checkMutability();
    afterChange();
    this.lastUpdateDate = lastUpdateDate;
  }


  public Integer getLastUpdatedBy()
  {
    return lastUpdatedBy;
  }


  public void setLastUpdatedBy(Integer lastUpdatedBy)
  {
    checkMutability();
    afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }


  public String getDataSourceName()
  {
    return dataSourceName;
  }


  public void setDataSourceName(String dataSourceName)
  {
    checkMutability();
    afterChange();
    this.dataSourceName = dataSourceName;
  }


  public String getDescription()
  {
    return description;
  }


  public void setDescription(String description)
  {
    checkMutability();
    afterChange();
    this.description = description;
  }


  public String getSourceTypeCode()
  {
    return sourceTypeCode;
  }


  public void setSourceTypeCode(String sourceTypeCode)
  {
    checkMutability();
    afterChange();
    this.sourceTypeCode = sourceTypeCode;
  }


  public String getSource()
  {
    return source;
  }


  public void setSource(String source)
  {
    checkMutability();
    afterChange();
    this.source = source;
  }


  public Boolean getRestrictAccessFlag()
  {
    return restrictAccessFlag;
  }


  public void setRestrictAccessFlag(Boolean restrictAccessFlag)
  {
    checkMutability();
    afterChange();
    this.restrictAccessFlag = restrictAccessFlag;
  }


  public Boolean getEnabledFlag()
  {
    return enabledFlag;
  }


  public void setEnabledFlag(Boolean enabledFlag)
  {
    checkMutability();
    afterChange();
    this.enabledFlag = enabledFlag;
  }


  public String getBaseFromClause()
  {
    return baseFromClause;
  }


  public void setBaseFromClause(String baseFromClause)
  {
    checkMutability();
    afterChange();
    this.baseFromClause = baseFromClause;
  }


  public String getBaseWhereClause()
  {
    return baseWhereClause;
  }


  public void setBaseWhereClause(String baseWhereClause)
  {
    checkMutability();
    afterChange();
    this.baseWhereClause = baseWhereClause;
  }


  public String getBaseOrderByClause()
  {
    return baseOrderByClause;
  }


  public void setBaseOrderByClause(String baseOrderByClause)
  {
    checkMutability();
    afterChange();
    this.baseOrderByClause = baseOrderByClause;
  }


  public String getBaseGroupByClause()
  {
    return baseGroupByClause;
  }


  public void setBaseGroupByClause(String baseGroupByClause)
  {
    checkMutability();
    afterChange();
    this.baseGroupByClause = baseGroupByClause;
  }


  public String getBaseHavingClause()
  {
    return baseHavingClause;
  }


  public void setBaseHavingClause(String baseHavingClause)
  {
    checkMutability();
    afterChange();
    this.baseHavingClause = baseHavingClause;
  }

  public Timestamp getEntityLastUpdateDate()
  {
    return entityLastUpdateDate;
  }


  public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
  {
    checkMutability();
    afterChange();
    this.entityLastUpdateDate = entityLastUpdateDate;
  }


  public Integer getTimeout()
  {
    return timeout;
  }


  public void setTimeout(Integer timeout)
  {
    checkMutability();
    afterChange();
    this.timeout = timeout;
  }

  public Boolean getLimitResultsFlag()
  {
    return limitResultsFlag;
  }


  public void setLimitResultsFlag(Boolean limitResultsFlag)
  {
    this.limitResultsFlag = limitResultsFlag;
  }

  public Boolean getUseBindVariablesFlag()
  {
    return useBindVariablesFlag;
  }


  public void setUseBindVariablesFlag(Boolean useBindVariablesFlag)
  {
    checkMutability();
    afterChange();
    this.useBindVariablesFlag = useBindVariablesFlag;
  }

  public Object[] extractSavableFieldValues()
  {
    // Positions 0 to 18 in the order below, 19 values in all; limitResultsFlag is not included, so
    // position 18 holds useBindVariablesFlag.
    Object[] savableFieldValues = new Object[19];
    savableFieldValues[0] = dataSourceId;
    savableFieldValues[1] = creationDate;
    savableFieldValues[2] = createdBy;
    savableFieldValues[3] = lastUpdateDate;
    savableFieldValues[4] = lastUpdatedBy;
    savableFieldValues[5] = dataSourceName;
    savableFieldValues[6] = description;
    savableFieldValues[7] = sourceTypeCode;
    savableFieldValues[8] = source;
    savableFieldValues[9] = restrictAccessFlag;
    savableFieldValues[10] = enabledFlag;
    savableFieldValues[11] = baseFromClause;
    savableFieldValues[12] = baseWhereClause;
    savableFieldValues[13] = baseOrderByClause;
    savableFieldValues[14] = baseGroupByClause;
    savableFieldValues[15] = baseHavingClause;
    savableFieldValues[16] = entityLastUpdateDate;
    savableFieldValues[17] = timeout;
    savableFieldValues[18] = useBindVariablesFlag;
    return savableFieldValues;
  }


  /**
   * Reads positions 0 to 19, so fieldValues needs at least 20 entries or an
   * ArrayIndexOutOfBoundsException is thrown; each entry must be null or of the cast type, else a
   * ClassCastException. Fields are assigned directly, with no mutability check or change hook.
   */
  public void loadFieldValues(Object[] fieldValues)
  {
    dataSourceId = ((Integer)fieldValues[0]);
    creationDate = ((Timestamp)fieldValues[1]);
    createdBy = ((Integer)fieldValues[2]);
    lastUpdateDate = ((Timestamp)fieldValues[3]);
    lastUpdatedBy = ((Integer)fieldValues[4]);
    dataSourceName = ((String)fieldValues[5]);
    description = ((String)fieldValues[6]);
    sourceTypeCode = ((String)fieldValues[7]);
    source = ((String)fieldValues[8]);
    restrictAccessFlag = ((Boolean)fieldValues[9]);
    enabledFlag = ((Boolean)fieldValues[10]);
    baseFromClause = ((String)fieldValues[11]);
    baseWhereClause = ((String)fieldValues[12]);
    baseOrderByClause = ((String)fieldValues[13]);
    baseGroupByClause = ((String)fieldValues[14]);
    baseHavingClause = ((String)fieldValues[15]);
    entityLastUpdateDate = ((Timestamp)fieldValues[16]);
    timeout = ((Integer)fieldValues[17]);
    limitResultsFlag = ((Boolean)fieldValues[18]);
    useBindVariablesFlag = ((Boolean)fieldValues[19]);
  }

  // clones the mutable objects held by this bean
  public void deepCloneInternal()
  {
    // Timestamps are mutable, so each non-null one is replaced by its own copy; the String,
    // Integer and Boolean fields are immutable and can stay shared with the source bean.
    if (creationDate != null)
    {
      creationDate = (Timestamp)creationDate.clone();
    }
    if (lastUpdateDate != null)
    {
      lastUpdateDate = (Timestamp)lastUpdateDate.clone();
    }
    if (entityLastUpdateDate != null)
    {
      entityLastUpdateDate = (Timestamp)entityLastUpdateDate.clone();
    }
  }


  // ------------------------------------------------------------------------
  // Interface methods: Externalizable
  // ------------------------------------------------------------------------
  /**
   * Use custom serialization code that reads the data in the data bean's fields
   * but does not look at the data bean's descriptor.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    // Base class data comes first on the stream, and writeExternal also calls super first, so both
    // methods stay aligned.
    super.readExternal(in);

    // read each field from the object input

    byte tmpflags8 = (byte)in.read();

    // First of three flag bytes: a set bit means the field is null and has no value on the stream.
    // A byte with bit 0x80 set is negative, but masking the sign-extended int still yields 0x80,
    // so the test holds. At end of stream read returns -1, which casts to 0xFF and marks all eight
    // fields null.
    boolean dataSourceIdIsNull = (tmpflags8 & 0x01) > 0;
    boolean creationDateIsNull = (tmpflags8 & 0x02) > 0;
    boolean createdByIsNull = (tmpflags8 & 0x04) > 0;
    boolean lastUpdateDateIsNull = (tmpflags8 & 0x08) > 0;
    boolean lastUpdatedByIsNull = (tmpflags8 & 0x10) > 0;
    boolean dataSourceNameIsNull = (tmpflags8 & 0x20) > 0;
    boolean descriptionIsNull = (tmpflags8 & 0x40) > 0;
    boolean sourceTypeCodeIsNull = (tmpflags8 & 0x80) > 0;

    // Second byte covers source through baseHavingClause, from bit 0x01 upward.
    tmpflags8 = (byte)in.read();

    boolean sourceIsNull = (tmpflags8 & 0x01) > 0;
    boolean restrictAccessFlagIsNull = (tmpflags8 & 0x02) > 0;
    boolean enabledFlagIsNull = (tmpflags8 & 0x04) > 0;
    boolean baseFromClauseIsNull = (tmpflags8 & 0x08) > 0;
    boolean baseWhereClauseIsNull = (tmpflags8 & 0x10) > 0;
    boolean baseOrderByClauseIsNull = (tmpflags8 & 0x20) > 0;
    boolean baseGroupByClauseIsNull = (tmpflags8 & 0x40) > 0;
    boolean baseHavingClauseIsNull = (tmpflags8 & 0x80) > 0;

    // Third byte uses only its low four bits, for the last four fields.
    tmpflags8 = (byte)in.read();

    boolean entityLastUpdateDateIsNull = (tmpflags8 & 0x01) > 0;
    boolean timeoutIsNull = (tmpflags8 & 0x02) > 0;
    boolean limitResultsFlagIsNull = (tmpflags8 & 0x04) > 0;
    boolean useBindVariablesFlagIsNull = (tmpflags8 & 0x08) > 0;

    // Values follow the flag bytes in field order, each read only when its bit is clear: ints as 4
    // bytes, timestamps as 8-byte epoch milliseconds, strings in modified UTF-8 and flags as one
    // boolean byte.
    if (dataSourceIdIsNull )
    {
      dataSourceId = null;
    }
    else
    {
      dataSourceId = new Integer(in.readInt());
    }
    if (creationDateIsNull )
    {
      creationDate = null;
    }
    else
    {
      // Rebuilt from milliseconds alone, so any sub-millisecond nanos of the written Timestamp are
      // not restored.
      creationDate = new Timestamp(in.readLong());
    }
    if (createdByIsNull )
    {
      createdBy = null;
    }
    else
    {
      createdBy = new Integer(in.readInt());
    }
    if (lastUpdateDateIsNull )
    {
      lastUpdateDate = null;
    }
    else
    {
      lastUpdateDate = new Timestamp(in.readLong());
    }
    if (lastUpdatedByIsNull )
    {
      lastUpdatedBy = null;
    }
    else
    {
      lastUpdatedBy = new Integer(in.readInt());
    }
    if (dataSourceNameIsNull )
    {
      dataSourceName = null;
    }
    else
    {
      dataSourceName = in.readUTF();
    }
    if (descriptionIsNull )
    {
      description = null;
    }
    else
    {
      description = in.readUTF();
    }
    if (sourceTypeCodeIsNull )
    {
      sourceTypeCode = null;
    }
    else
    {
      sourceTypeCode = in.readUTF();
    }
    if (sourceIsNull )
    {
      source = null;
    }
    else
    {
      source = in.readUTF();
    }
    if (restrictAccessFlagIsNull )
    {
      restrictAccessFlag = null;
    }
    else
    {
      // Maps the read value onto the shared Boolean constants instead of allocating a new Boolean.
      restrictAccessFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
    if (enabledFlagIsNull )
    {
      enabledFlag = null;
    }
    else
    {
      enabledFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
    if (baseFromClauseIsNull )
    {
      baseFromClause = null;
    }
    else
    {
      baseFromClause = in.readUTF();
    }
    if (baseWhereClauseIsNull )
    {
      baseWhereClause = null;
    }
    else
    {
      baseWhereClause = in.readUTF();
    }
    if (baseOrderByClauseIsNull )
    {
      baseOrderByClause = null;
    }
    else
    {
      baseOrderByClause = in.readUTF();
    }
    if (baseGroupByClauseIsNull )
    {
      baseGroupByClause = null;
    }
    else
    {
      baseGroupByClause = in.readUTF();
    }
    if (baseHavingClauseIsNull )
    {
      baseHavingClause = null;
    }
    else
    {
      baseHavingClause = in.readUTF();
    }
    if (entityLastUpdateDateIsNull )
    {
      entityLastUpdateDate = null;
    }
    else
    {
      entityLastUpdateDate = new Timestamp(in.readLong());
    }
    if (timeoutIsNull )
    {
      timeout = null;
    }
    else
    {
      timeout = new Integer(in.readInt());
    }
    if (limitResultsFlagIsNull)
    {
      limitResultsFlag = null;
    }
    else
    {
      limitResultsFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
    if (useBindVariablesFlagIsNull)
    {
      useBindVariablesFlag = null;
    }
    else
    {
      useBindVariablesFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
    }
  }


  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);

    // Builds the three flag bytes with the bit layout readExternal decodes. Example: with only
    // description and source null, the bytes are 0x40, 0x01 and 0x00, followed by the values of
    // the other eighteen fields.
    byte tmpflags9 = (byte)0;
    tmpflags9 |= ((dataSourceId == null) ? 0x01 : 0);
    tmpflags9 |= ((creationDate == null) ? 0x02 : 0);
    tmpflags9 |= ((createdBy == null) ? 0x04 : 0);
    tmpflags9 |= ((lastUpdateDate == null) ? 0x08 : 0);
    tmpflags9 |= ((lastUpdatedBy == null) ? 0x10 : 0);
    tmpflags9 |= ((dataSourceName == null) ? 0x20 : 0);
    tmpflags9 |= ((description == null) ? 0x40 : 0);
    tmpflags9 |= ((sourceTypeCode == null) ? 0x80 : 0);
    // write(int) emits only the low eight bits, so the byte's sign makes no difference.
    out.write(tmpflags9);

    tmpflags9 = (byte)0;
    tmpflags9 |= ((source == null) ? 0x01 : 0);
    tmpflags9 |= ((restrictAccessFlag == null) ? 0x02 : 0);
    tmpflags9 |= ((enabledFlag == null) ? 0x04 : 0);
    tmpflags9 |= ((baseFromClause == null) ? 0x08 : 0);
    tmpflags9 |= ((baseWhereClause == null) ? 0x10 : 0);
    tmpflags9 |= ((baseOrderByClause == null) ? 0x20 : 0);
    tmpflags9 |= ((baseGroupByClause == null) ? 0x40 : 0);
    tmpflags9 |= ((baseHavingClause == null) ? 0x80 : 0);
    out.write(tmpflags9);

    tmpflags9 = (byte)0;
    tmpflags9 |= ((entityLastUpdateDate == null) ? 0x01 : 0);
    tmpflags9 |= ((timeout == null) ? 0x02 : 0);
    tmpflags9 |= ((limitResultsFlag == null) ? 0x04 : 0);
    tmpflags9 |= ((useBindVariablesFlag == null) ? 0x08 : 0);
    out.write(tmpflags9);

    tmpflags9 = (byte)0;

    // Only non-null fields are written, in the order readExternal reads them; a new field needs
    // its bit and its value at matching positions in both methods.
    if (dataSourceId != null )
    {
      out.writeInt(dataSourceId.intValue());
    }
    if (creationDate != null)
    {
      out.writeLong(creationDate.getTime());
    }
    if (createdBy != null)
    {
      out.writeInt(createdBy.intValue());
    }
    if (lastUpdateDate != null)
    {
      out.writeLong(lastUpdateDate.getTime());
    }
    if (lastUpdatedBy != null )
    {
      out.writeInt(lastUpdatedBy.intValue());
    }
    if (dataSourceName != null )
    {
      // writeUTF throws UTFDataFormatException when a string's encoded form exceeds 65535 bytes,
      // which holds for each string field written here.
      out.writeUTF(dataSourceName);
    }
    if (description != null)
    {
      out.writeUTF(description);
    }
    if (sourceTypeCode != null)
    {
      out.writeUTF(sourceTypeCode);
    }
    if (source != null)
    {
      out.writeUTF(source);
    }
    if (restrictAccessFlag != null)
    {
      out.writeBoolean(restrictAccessFlag.booleanValue());
    }
    if (enabledFlag != null)
    {
      out.writeBoolean(enabledFlag.booleanValue());
    }
    if (baseFromClause != null)
    {
      out.writeUTF(baseFromClause);
    }
    if (baseWhereClause != null)
    {
      out.writeUTF(baseWhereClause);
    }
    if (baseOrderByClause != null)
    {
      out.writeUTF(baseOrderByClause);
    }
    if (baseGroupByClause != null)
    {
      out.writeUTF(baseGroupByClause);
    }
    if (baseHavingClause != null)
    {
      out.writeUTF(baseHavingClause);
    }
    if (entityLastUpdateDate != null)
    {
      out.writeLong(entityLastUpdateDate.getTime());
    }
    if (timeout != null )
    {
      out.writeInt(timeout.intValue());
    }
    if (limitResultsFlag != null)
    {
      out.writeBoolean(limitResultsFlag.booleanValue());
    }
    if (useBindVariablesFlag != null)
    {
      out.writeBoolean(useBindVariablesFlag.booleanValue());
    }
  }
}
