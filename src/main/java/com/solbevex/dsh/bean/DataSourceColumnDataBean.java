/*
 * Holds one row of data source column settings as nineteen nullable fields and moves them between
 * three forms: getters and setters, the positional Object[] used by extractSavableFieldValues and
 * loadFieldValues, and a compact Externalizable byte stream. The column mapping lives in the
 * shared DataSourceColumnDataBeanDescriptor singleton, whose property order matches the array
 * indices used here. Every setter runs checkMutability and afterChange from DataBean before it
 * stores its value. After a save, applyReturnPacket fills in the key and the audit fields. The
 * getter and setter maps are static, so all instances share the same two maps.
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

public class DataSourceColumnDataBean
  extends DataBean
{
  /**
   * One descriptor object shared by every instance; getDescriptor returns it, so the base class
   * sees the same mapping for all beans of this type.
   */
  protected static DataSourceColumnDataBeanDescriptor descriptor = DataSourceColumnDataBeanDescriptor.ME;
  /**
   * Both maps are created empty in the static block at the end of the class, and no code in this
   * class puts entries into them; the getGetterMethods and getSetterMethods overrides pass these
   * same instances to DataBean.
   */
  protected static Map getterMethods;
  protected static Map setterMethods;
  protected Integer dataSourceColumnId;
  protected Timestamp creationDate;
  protected Integer createdBy;
  protected Timestamp lastUpdateDate;
  protected Integer lastUpdatedBy;
  protected String description;
  protected String sourceTypeCode;
  protected String source;
  protected String dbColumn;
  protected String columnType;
  protected Integer dataSourceId;
  protected String name;
  protected String columnAlias;
  protected String hyperlinkType;
  protected String hyperlinkEntityDbColumn;
  protected String hyperlinkText;
  protected String currencyBaseDbColumn;
  protected String currencyIdDbColumn;
  protected String currencyLocalDbColumn;
  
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
  
  /**
   * Copies the key and audit values from a save result into this bean, then calls afterSave once
   * all of those fields are in place.
   */
  public void applyReturnPacket(DataBeanReturnPacket packet)
  {
    // The key and the creation audit pair come from the packet only when getBeanState() returns 0;
    // in any other state they keep their current values, while the last-update pair is overwritten
    // on every call.
    if (getBeanState() == 0)
    {
      // A null primary key in the packet leaves the existing dataSourceColumnId as it is instead
      // of clearing it.
      if (packet.getPrimaryKey() != null) {
        this.dataSourceColumnId = packet.getPrimaryKey();
      }
      this.createdBy = packet.getUserId();
      this.creationDate = packet.getTimestamp();
    }
    this.lastUpdatedBy = packet.getUserId();
    this.lastUpdateDate = packet.getTimestamp();
    afterSave();
  }
  
  public Integer getDataSourceColumnId()
  {
    return this.dataSourceColumnId;
  }
  
  /**
   * Like every setter in this class, checkMutability and afterChange run before the assignment, so
   * if checkMutability throws, the field keeps its old value.
   */
  public void setDataSourceColumnId(Integer dataSourceColumnId)
  {
    checkMutability();
    afterChange();
    this.dataSourceColumnId = dataSourceColumnId;
  }
  
  public Timestamp getCreationDate()
  {
    return this.creationDate;
  }
  
  public void setCreationDate(Timestamp creationDate)
  {
    checkMutability();
    afterChange();
    this.creationDate = creationDate;
  }
  
  public Integer getCreatedBy()
  {
    return this.createdBy;
  }
  
  public void setCreatedBy(Integer createdBy)
  {
    checkMutability();
    afterChange();
    this.createdBy = createdBy;
  }
  
  public Timestamp getLastUpdateDate()
  {
    return this.lastUpdateDate;
  }
  
  public void setLastUpdateDate(Timestamp lastUpdateDate)
  {
    checkMutability();
    afterChange();
    this.lastUpdateDate = lastUpdateDate;
  }
  
  public Integer getLastUpdatedBy()
  {
    return this.lastUpdatedBy;
  }
  
  public void setLastUpdatedBy(Integer lastUpdatedBy)
  {
    checkMutability();
    afterChange();
    this.lastUpdatedBy = lastUpdatedBy;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public void setDescription(String description)
  {
    checkMutability();
    afterChange();
    this.description = description;
  }
  
  public String getSourceTypeCode()
  {
    return this.sourceTypeCode;
  }
  
  public void setSourceTypeCode(String sourceTypeCode)
  {
    checkMutability();
    afterChange();
    this.sourceTypeCode = sourceTypeCode;
  }
  
  public String getSource()
  {
    return this.source;
  }
  
  public void setSource(String source)
  {
    checkMutability();
    afterChange();
    this.source = source;
  }
  
  public String getDbColumn()
  {
    return this.dbColumn;
  }
  
  public void setDbColumn(String dbColumn)
  {
    checkMutability();
    afterChange();
    this.dbColumn = dbColumn;
  }
  
  public String getColumnType()
  {
    return this.columnType;
  }
  
  public void setColumnType(String columnType)
  {
    checkMutability();
    afterChange();
    this.columnType = columnType;
  }
  
  public Integer getDataSourceId()
  {
    return this.dataSourceId;
  }
  
  public void setDataSourceId(Integer dataSourceId)
  {
    checkMutability();
    afterChange();
    this.dataSourceId = dataSourceId;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    checkMutability();
    afterChange();
    this.name = name;
  }
  
  public String getColumnAlias()
  {
    return this.columnAlias;
  }
  
  public void setColumnAlias(String columnAlias)
  {
    checkMutability();
    afterChange();
    this.columnAlias = columnAlias;
  }
  
  public String getHyperlinkType()
  {
    return this.hyperlinkType;
  }
  
  public void setHyperlinkType(String hyperlinkType)
  {
    checkMutability();
    afterChange();
    this.hyperlinkType = hyperlinkType;
  }
  
  public String getHyperlinkEntityDbColumn()
  {
    return this.hyperlinkEntityDbColumn;
  }
  
  public void setHyperlinkEntityDbColumn(String hyperlinkEntityDbColumn)
  {
    checkMutability();
    afterChange();
    this.hyperlinkEntityDbColumn = hyperlinkEntityDbColumn;
  }
  
  public String getHyperlinkText()
  {
    return this.hyperlinkText;
  }
  
  public void setHyperlinkText(String hyperlinkText)
  {
    checkMutability();
    afterChange();
    this.hyperlinkText = hyperlinkText;
  }
  
  public String getCurrencyBaseDbColumn()
  {
    return this.currencyBaseDbColumn;
  }
  
  public void setCurrencyBaseDbColumn(String currencyBaseDbColumn)
  {
    checkMutability();
    afterChange();
    this.currencyBaseDbColumn = currencyBaseDbColumn;
  }
  
  public String getCurrencyIdDbColumn()
  {
    return this.currencyIdDbColumn;
  }
  
  public void setCurrencyIdDbColumn(String currencyIdDbColumn)
  {
    checkMutability();
    afterChange();
    this.currencyIdDbColumn = currencyIdDbColumn;
  }
  
  public String getCurrencyLocalDbColumn()
  {
    return this.currencyLocalDbColumn;
  }
  
  public void setCurrencyLocalDbColumn(String currencyLocalDbColumn)
  {
    checkMutability();
    afterChange();
    this.currencyLocalDbColumn = currencyLocalDbColumn;
  }
  
  /**
   * Index order 0 to 18 follows the field declarations and the property order in the descriptor,
   * and loadFieldValues reads the same positions, so reordering one of the three means reordering
   * all of them. The array holds the field references themselves, so the two Timestamps are shared
   * with this bean.
   */
  public Object[] extractSavableFieldValues()
  {
    Object[] values = new Object[19];
    values[0] = this.dataSourceColumnId;
    values[1] = this.creationDate;
    values[2] = this.createdBy;
    values[3] = this.lastUpdateDate;
    values[4] = this.lastUpdatedBy;
    values[5] = this.description;
    values[6] = this.sourceTypeCode;
    values[7] = this.source;
    values[8] = this.dbColumn;
    values[9] = this.columnType;
    values[10] = this.dataSourceId;
    values[11] = this.name;
    values[12] = this.columnAlias;
    values[13] = this.hyperlinkType;
    values[14] = this.hyperlinkEntityDbColumn;
    values[15] = this.hyperlinkText;
    values[16] = this.currencyBaseDbColumn;
    values[17] = this.currencyIdDbColumn;
    values[18] = this.currencyLocalDbColumn;
    return values;
  }
  
  /**
   * Expects at least 19 elements in the extract order. A shorter array throws
   * ArrayIndexOutOfBoundsException and a wrong element type throws ClassCastException, in either
   * case after the earlier fields were already overwritten. Null elements are accepted and leave
   * that field null. Unlike the setters, this method calls neither checkMutability nor
   * afterChange.
   */
  public void loadFieldValues(Object[] values)
  {
    this.dataSourceColumnId = ((Integer)values[0]);
    this.creationDate = ((Timestamp)values[1]);
    this.createdBy = ((Integer)values[2]);
    this.lastUpdateDate = ((Timestamp)values[3]);
    this.lastUpdatedBy = ((Integer)values[4]);
    this.description = ((String)values[5]);
    this.sourceTypeCode = ((String)values[6]);
    this.source = ((String)values[7]);
    this.dbColumn = ((String)values[8]);
    this.columnType = ((String)values[9]);
    this.dataSourceId = ((Integer)values[10]);
    this.name = ((String)values[11]);
    this.columnAlias = ((String)values[12]);
    this.hyperlinkType = ((String)values[13]);
    this.hyperlinkEntityDbColumn = ((String)values[14]);
    this.hyperlinkText = ((String)values[15]);
    this.currencyBaseDbColumn = ((String)values[16]);
    this.currencyIdDbColumn = ((String)values[17]);
    this.currencyLocalDbColumn = ((String)values[18]);
  }
  
  /**
   * Replaces the two Timestamps, the only mutable field types here, with copies, so later changes
   * to either date object do not reach anything else that still refers to the old one; the Integer
   * and String fields are immutable and are left as they are.
   */
  public void deepCloneInternal()
  {
    if (this.creationDate != null) {
      this.creationDate = ((Timestamp)this.creationDate.clone());
    }
    if (this.lastUpdateDate != null) {
      this.lastUpdateDate = ((Timestamp)this.lastUpdateDate.clone());
    }
  }
  
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    // three bytes of null flags, one bit per field in declaration order
    int flags = in.read();
    // A set bit means the field was null when written; for example, a first byte of 0x05 marks
    // dataSourceColumnId and createdBy as null, and the other six fields of that byte are then
    // read from the stream.
    boolean noDataSourceColumnId = (flags & 0x1) > 0;
    boolean noCreationDate = (flags & 0x2) > 0;
    boolean noCreatedBy = (flags & 0x4) > 0;
    boolean noLastUpdateDate = (flags & 0x8) > 0;
    boolean noLastUpdatedBy = (flags & 0x10) > 0;
    boolean noDescription = (flags & 0x20) > 0;
    boolean noSourceTypeCode = (flags & 0x40) > 0;
    boolean noSource = (flags & 0x80) > 0;
    flags = in.read();
    boolean noDbColumn = (flags & 0x1) > 0;
    boolean noColumnType = (flags & 0x2) > 0;
    boolean noDataSourceId = (flags & 0x4) > 0;
    boolean noName = (flags & 0x8) > 0;
    boolean noColumnAlias = (flags & 0x10) > 0;
    boolean noHyperlinkType = (flags & 0x20) > 0;
    boolean noHyperlinkEntityDbColumn = (flags & 0x40) > 0;
    boolean noHyperlinkText = (flags & 0x80) > 0;
    // Only the low three bits of the third byte carry flags; its other bits are not checked.
    flags = in.read();
    boolean noCurrencyBaseDbColumn = (flags & 0x1) > 0;
    boolean noCurrencyIdDbColumn = (flags & 0x2) > 0;
    boolean noCurrencyLocalDbColumn = (flags & 0x4) > 0;
    // Values must be read in exactly the order writeExternal wrote them, skipping each field whose
    // flag is set: readInt for the three Integer fields, readLong for the two Timestamps and
    // readUTF for the fourteen strings.
    if (noDataSourceColumnId) {
      this.dataSourceColumnId = null;
    } else {
      this.dataSourceColumnId = new Integer(in.readInt());
    }
    if (noCreationDate) {
      this.creationDate = null;
    } else {
      // The Timestamp is rebuilt from milliseconds only, so any sub-millisecond nanosecond part on
      // the writer's side is lost.
      this.creationDate = new Timestamp(in.readLong());
    }
    if (noCreatedBy) {
      this.createdBy = null;
    } else {
      this.createdBy = new Integer(in.readInt());
    }
    if (noLastUpdateDate) {
      this.lastUpdateDate = null;
    } else {
      this.lastUpdateDate = new Timestamp(in.readLong());
    }
    if (noLastUpdatedBy) {
      this.lastUpdatedBy = null;
    } else {
      this.lastUpdatedBy = new Integer(in.readInt());
    }
    if (noDescription) {
      this.description = null;
    } else {
      this.description = in.readUTF();
    }
    if (noSourceTypeCode) {
      this.sourceTypeCode = null;
    } else {
      this.sourceTypeCode = in.readUTF();
    }
    if (noSource) {
      this.source = null;
    } else {
      this.source = in.readUTF();
    }
    if (noDbColumn) {
      this.dbColumn = null;
    } else {
      this.dbColumn = in.readUTF();
    }
    if (noColumnType) {
      this.columnType = null;
    } else {
      this.columnType = in.readUTF();
    }
    if (noDataSourceId) {
      this.dataSourceId = null;
    } else {
      this.dataSourceId = new Integer(in.readInt());
    }
    if (noName) {
      this.name = null;
    } else {
      this.name = in.readUTF();
    }
    if (noColumnAlias) {
      this.columnAlias = null;
    } else {
      this.columnAlias = in.readUTF();
    }
    if (noHyperlinkType) {
      this.hyperlinkType = null;
    } else {
      this.hyperlinkType = in.readUTF();
    }
    if (noHyperlinkEntityDbColumn) {
      this.hyperlinkEntityDbColumn = null;
    } else {
      this.hyperlinkEntityDbColumn = in.readUTF();
    }
    if (noHyperlinkText) {
      this.hyperlinkText = null;
    } else {
      this.hyperlinkText = in.readUTF();
    }
    if (noCurrencyBaseDbColumn) {
      this.currencyBaseDbColumn = null;
    } else {
      this.currencyBaseDbColumn = in.readUTF();
    }
    if (noCurrencyIdDbColumn) {
      this.currencyIdDbColumn = null;
    } else {
      this.currencyIdDbColumn = in.readUTF();
    }
    if (noCurrencyLocalDbColumn) {
      this.currencyLocalDbColumn = null;
    } else {
      this.currencyLocalDbColumn = in.readUTF();
    }
  }
  
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // super.writeExternal must run first, matching the super.readExternal call at the start of
    // readExternal, so that both sides agree on where this class's bytes begin.
    super.writeExternal(out);
    // three bytes of null flags, one bit per field in declaration order
    int flags = 0;
    // A bit is set when the field is null; for example, if only description (32) and source (128)
    // are null, the first byte written is 160.
    flags |= (this.dataSourceColumnId != null ? 0 : 1);
    flags |= (this.creationDate != null ? 0 : 2);
    flags |= (this.createdBy != null ? 0 : 4);
    flags |= (this.lastUpdateDate != null ? 0 : 8);
    flags |= (this.lastUpdatedBy != null ? 0 : 16);
    flags |= (this.description != null ? 0 : 32);
    flags |= (this.sourceTypeCode != null ? 0 : 64);
    flags |= (this.source != null ? 0 : 128);
    // out.write keeps only the low eight bits of its argument, which is why the nineteen flags are
    // split across three bytes and flags is reset before each group.
    out.write(flags);
    flags = 0;
    flags |= (this.dbColumn != null ? 0 : 1);
    flags |= (this.columnType != null ? 0 : 2);
    flags |= (this.dataSourceId != null ? 0 : 4);
    flags |= (this.name != null ? 0 : 8);
    flags |= (this.columnAlias != null ? 0 : 16);
    flags |= (this.hyperlinkType != null ? 0 : 32);
    flags |= (this.hyperlinkEntityDbColumn != null ? 0 : 64);
    flags |= (this.hyperlinkText != null ? 0 : 128);
    out.write(flags);
    flags = 0;
    flags |= (this.currencyBaseDbColumn != null ? 0 : 1);
    flags |= (this.currencyIdDbColumn != null ? 0 : 2);
    flags |= (this.currencyLocalDbColumn != null ? 0 : 4);
    out.write(flags);
    flags = 0;
    // Only non-null fields are written, in the same order their flag bits were assigned, so the
    // reader can tell from the flags alone which values follow.
    if (this.dataSourceColumnId != null) {
      out.writeInt(this.dataSourceColumnId.intValue());
    }
    if (this.creationDate != null) {
      out.writeLong(this.creationDate.getTime());
    }
    if (this.createdBy != null) {
      out.writeInt(this.createdBy.intValue());
    }
    if (this.lastUpdateDate != null) {
      out.writeLong(this.lastUpdateDate.getTime());
    }
    if (this.lastUpdatedBy != null) {
      out.writeInt(this.lastUpdatedBy.intValue());
    }
    if (this.description != null) {
      // writeUTF throws UTFDataFormatException when a string encodes to more than 65535 bytes, and
      // every String field here goes through this path.
      out.writeUTF(this.description);
    }
    if (this.sourceTypeCode != null) {
      out.writeUTF(this.sourceTypeCode);
    }
    if (this.source != null) {
      out.writeUTF(this.source);
    }
    if (this.dbColumn != null) {
      out.writeUTF(this.dbColumn);
    }
    if (this.columnType != null) {
      out.writeUTF(this.columnType);
    }
    if (this.dataSourceId != null) {
      out.writeInt(this.dataSourceId.intValue());
    }
    if (this.name != null) {
      out.writeUTF(this.name);
    }
    if (this.columnAlias != null) {
      out.writeUTF(this.columnAlias);
    }
    if (this.hyperlinkType != null) {
      out.writeUTF(this.hyperlinkType);
    }
    if (this.hyperlinkEntityDbColumn != null) {
      out.writeUTF(this.hyperlinkEntityDbColumn);
    }
    if (this.hyperlinkText != null) {
      out.writeUTF(this.hyperlinkText);
    }
    if (this.currencyBaseDbColumn != null) {
      out.writeUTF(this.currencyBaseDbColumn);
    }
    if (this.currencyIdDbColumn != null) {
      out.writeUTF(this.currencyIdDbColumn);
    }
    if (this.currencyLocalDbColumn != null) {
      out.writeUTF(this.currencyLocalDbColumn);
    }
  }
  
  /**
   * Runs once when the class loads, after the descriptor field above has been initialized, and
   * leaves both maps empty.
   */
  static
  {
    getterMethods = new HashMap();
    setterMethods = new HashMap();
  }
}
