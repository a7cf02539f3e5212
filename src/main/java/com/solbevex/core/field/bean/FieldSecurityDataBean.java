/*
 * Holds one field-security record as typed fields and moves it between forms. Setters change
 * single fields, extractSavableFieldValues flattens them into an array, applyReturnPacket copies
 * key and audit values back after a save, and readExternal and writeExternal stream them. Every
 * setter calls checkMutability and afterChange before it assigns. The securityGroup and user
 * setters also turn a non-Integer raw code into an Integer one. The descriptor and both method
 * maps are static, so all instances share them.
 */
package com.solbevex.core.field.bean;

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

public class FieldSecurityDataBean extends DataBean{
	
	/**
	 * Set to the FieldSecurityDataBeanDescriptor singleton in the static block at the end, and
	 * returned by getDescriptor for every instance.
	 */
	protected static FieldSecurityDataBeanDescriptor descriptor;
	/**
	 * Both maps are created empty in the static block and are shared by all instances through
	 * getGetterMethods and getSetterMethods.
	 */
	protected static Map getterMethods;
	protected static Map setterMethods;
	protected Integer fieldSecurityId;
	protected Timestamp creationDate;
	protected Integer createdBy;
	protected Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;
	protected Integer parameterSetFieldId;
	/**
	 * securityType keeps whatever raw code it is given. securityGroup and user are registered as
	 * int code-strings, and their setters normalize the raw code to Integer.
	 */
	protected CodeString securityType;
	protected CodeString securityGroup;
	protected CodeString user;
	protected String tokenTypeCode;
	protected String token;
	protected Boolean enabledFlag;
	protected Boolean editableFlag;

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
	 * Copies values from a completed save back into the bean. The primary key and the creation
	 * audit fields are taken only when getBeanState() returns 0. The last-update audit fields are
	 * taken on every call, and afterSave runs last, once all fields hold their new values.
	 */
	public void applyReturnPacket(DataBeanReturnPacket returnPacket)
	{
	    if(getBeanState() == 0)
	    {
	        // If the packet has no primary key, the existing fieldSecurityId is kept rather than
	        // cleared.
	        if(returnPacket.getPrimaryKey() != null)
	            fieldSecurityId = returnPacket.getPrimaryKey();
	        createdBy = returnPacket.getUserId();
	        creationDate = returnPacket.getTimestamp();
	    }
	    lastUpdatedBy = returnPacket.getUserId();
	    lastUpdateDate = returnPacket.getTimestamp();
	    afterSave();
	}
	
	public Integer getFieldSecurityId()
	{
	    return fieldSecurityId;
	}

	/**
	 * Every setter follows this order: checkMutability, then afterChange, then the assignment. The
	 * new value is stored only after both calls return normally.
	 */
	public void setFieldSecurityId(Integer fieldSecurityId)
	{
	    checkMutability();
	    afterChange();
	    this.fieldSecurityId = fieldSecurityId;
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
	
	public Integer getParameterSetFieldId()
	{
	    return parameterSetFieldId;
	}

	public void setParameterSetFieldId(Integer parameterSetFieldId)
	{
	    checkMutability();
	    afterChange();
	    this.parameterSetFieldId = parameterSetFieldId;
	}
	
	public CodeString getSecurityType()
	{
	    return securityType;
	}

	public void setSecurityType(CodeString securityType)
	{
	    checkMutability();
	    afterChange();
	    this.securityType = securityType;
	}
	
	public CodeString getSecurityGroup()
	{
	    return securityGroup;
	}

	public void setSecurityGroup(CodeString securityGroup)
	{
	    checkMutability();
	    afterChange();

    	// Keeps the stored code an Integer, as the int code-string registration expects. A
    	// CodeString whose raw code is, for example, a String is replaced by a new one with the
    	// same meaning and getCodeAsInteger() as its code. A null argument, a null raw code or an
    	// Integer raw code is stored unchanged. The caller's object is not altered; only the local
    	// reference is swapped.
    	if(securityGroup != null)
        {
            Object codeval = securityGroup.getRawCode();
            if(codeval != null && !(codeval instanceof Integer))
                securityGroup = new CodeString(securityGroup.getMeaning(), securityGroup.getCodeAsInteger());
        }
	    this.securityGroup = securityGroup;
	}
	
	public CodeString getUser()
	{
	    return user;
	}

	public void setUser(CodeString user)
	{
	    checkMutability();
	    afterChange();

    	// Applies the same Integer normalization as setSecurityGroup, here to the user
    	// code-string.
    	if(user != null)
        {
            Object codeval = user.getRawCode();
            if(codeval != null && !(codeval instanceof Integer))
                user = new CodeString(user.getMeaning(), user.getCodeAsInteger());
        }
	    this.user = user;
	}
	
	public String getTokenTypeCode()
	{
	    return tokenTypeCode;
	}

	public void setTokenTypeCode(String tokenTypeCode)
	{
	    checkMutability();
	    afterChange();
	    this.tokenTypeCode = tokenTypeCode;
	}
	
	public String getToken()
	{
	    return token;
	}

	public void setToken(String token)
	{
	    checkMutability();
	    afterChange();
	    this.token = token;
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
	
	public Boolean getEditableFlag()
	{
	    return editableFlag;
	}

	public void setEditableFlag(Boolean editableFlag)
	{
	    checkMutability();
	    afterChange();
	    this.editableFlag = editableFlag;
	}
	
	/**
	 * Returns thirteen values in the order the descriptor registers the properties, from
	 * fieldSecurityId at 0 to editableFlag at 12. Each code-string field contributes only its raw
	 * code, and a null code-string gives null in its slot.
	 */
	public Object[] extractSavableFieldValues()
	{
	    Object values[] = new Object[13];
	    values[0] = fieldSecurityId;
	    values[1] = creationDate;
	    values[2] = createdBy;
	    values[3] = lastUpdateDate;
	    values[4] = lastUpdatedBy;
	    values[5] = parameterSetFieldId;
	    values[6] = securityType != null ? securityType.getRawCode() : null;
	    values[7] = securityGroup != null ? securityGroup.getRawCode() : null;
	    values[8] = user != null ? user.getRawCode() : null;
	    values[9] = tokenTypeCode;
	    values[10] = token;
	    values[11] = enabledFlag;
	    values[12] = editableFlag;
	    return values;
	}
	
	public void loadFieldValues(Object values[])
	{
	    fieldSecurityId = (Integer)values[0];	    
	    creationDate = (Timestamp)values[1];	    
	    createdBy = (Integer)values[2];	    
	    lastUpdateDate = (Timestamp)values[3];	    
	    lastUpdatedBy = (Integer)values[4];	    
	    parameterSetFieldId = (Integer)values[5];    
	    securityType = new CodeString(securityType != null ? securityType.getMeaning() : null, values[6]);
        securityType = new CodeString(values[7] != null ? values[7].toString() : null, securityType != null ? securityType.getRawCode() : null);	    
	    securityGroup = new CodeString(securityGroup != null ? securityGroup.getMeaning() : null, values[8]);
        securityGroup = new CodeString(values[9] != null ? values[9].toString() : null, securityGroup != null ? securityGroup.getRawCode() : null);	    
	    user = new CodeString(user != null ? user.getMeaning() : null, values[10]);
        user = new CodeString(values[11] != null ? values[11].toString() : null, user != null ? user.getRawCode() : null);	    
	    tokenTypeCode = (String)values[12];	    
	    token = (String)values[13];	    
	    enabledFlag = (Boolean)values[14];	    
	    editableFlag = (Boolean)values[15];
	}
	
	/**
	 * Replaces the two mutable Timestamp fields with clones so that a cloned bean does not share
	 * them with its source. A null Timestamp stays null.
	 */
	public void deepCloneInternal()
	{
	    if(creationDate != null)
	        creationDate = (Timestamp)creationDate.clone();
	    if(lastUpdateDate != null)
	        lastUpdateDate = (Timestamp)lastUpdateDate.clone();
	}
	
	/**
	 * Reads the layout that writeExternal writes, so any change to one must be mirrored in the
	 * other. The order is the superclass state, then two mask bytes, then one value for each field
	 * whose mask bit is clear, in field order.
	 */
	public void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException {
  	  super.readExternal(input);
	    // A set bit means the field is null and has no data in the stream. This first byte covers
	    // the first eight fields in bits 0x1 to 0x80. The byte is negative when 0x80 is set, but
	    // each test promotes it to int and masks one bit, so that bit still reads as set.
	    byte nullMask = (byte)input.read();
	    boolean fieldSecurityIdIsNull = (nullMask & 0x1) > 0;
	    boolean creationDateIsNull = (nullMask & 0x2) > 0;
	    boolean createdByIsNull = (nullMask & 0x4) > 0;
	    boolean lastUpdateDateIsNull = (nullMask & 0x8) > 0;
	    boolean lastUpdatedByIsNull = (nullMask & 0x10) > 0;
	    boolean parameterSetFieldIdIsNull = (nullMask & 0x20) > 0;
	    boolean securityTypeIsNull = (nullMask & 0x40) > 0;
	    boolean securityGroupIsNull = (nullMask & 0x80) > 0;
	    // This second byte covers the other five fields in bits 0x1 to 0x10. For example, if only
	    // fieldSecurityId and token are null, the two masks are 0x01 and 0x04.
	    nullMask = (byte)input.read();
	    boolean userIsNull = (nullMask & 0x1) > 0;
	    boolean tokenTypeCodeIsNull = (nullMask & 0x2) > 0;
	    boolean tokenIsNull = (nullMask & 0x4) > 0;
	    boolean enabledFlagIsNull = (nullMask & 0x8) > 0;
	    boolean editableFlagIsNull = (nullMask & 0x10) > 0;
	    
	    if(fieldSecurityIdIsNull)
	        fieldSecurityId = null;
	    else
	        fieldSecurityId = new Integer(input.readInt());
	  	    
	    // A timestamp is rebuilt only from the millisecond long that getTime wrote, so precision
	    // below a millisecond is not carried.
	    if(creationDateIsNull)
	        creationDate = null;
	    else
	        creationDate = new Timestamp(input.readLong());
	  	    
	    if(createdByIsNull)
	        createdBy = null;
	    else
	        createdBy = new Integer(input.readInt());
	  	    
	    if(lastUpdateDateIsNull)
	        lastUpdateDate = null;
	    else
	        lastUpdateDate = new Timestamp(input.readLong());
	  	    
	    if(lastUpdatedByIsNull)
	        lastUpdatedBy = null;
	    else
	        lastUpdatedBy = new Integer(input.readInt());
	  	    
	    if(parameterSetFieldIdIsNull)
	        parameterSetFieldId = null;
	    else
	        parameterSetFieldId = new Integer(input.readInt());
	  	    
	    if(securityTypeIsNull)
	        securityType = null;
	    else
	        securityType = (CodeString)input.readObject();
	  	    
	    if(securityGroupIsNull)
	        securityGroup = null;
	    else
	        securityGroup = (CodeString)input.readObject();
	  	    
	    if(userIsNull)
	        user = null;
	    else
	        user = (CodeString)input.readObject();
	  	    
	    if(tokenTypeCodeIsNull)
	        tokenTypeCode = null;
	    else
	        tokenTypeCode = input.readUTF();
	  	    
	    if(tokenIsNull)
	        token = null;
	    else
	        token = input.readUTF();
	  	    
	    if(enabledFlagIsNull)
	        enabledFlag = null;
	    else
	        enabledFlag = input.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
	  	    
	    if(editableFlagIsNull)
	        editableFlag = null;
	    else
	        editableFlag = input.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
	}
	
	/**
	 * Writes the superclass state, two null-mask bytes, and then each non-null field in
	 * declaration order. Integers go as 4-byte ints, timestamps as 8-byte longs, code-strings
	 * through writeObject, strings through writeUTF, and booleans as one byte.
	 */
	public void writeExternal( ObjectOutput output ) throws IOException {
  	  super.writeExternal(output);
	    byte nullMask = 0;
	    nullMask |= fieldSecurityId == null ? 1 : 0;
	    nullMask |= creationDate == null ? 2 : 0;
	    nullMask |= createdBy == null ? 4 : 0;
	    nullMask |= lastUpdateDate == null ? 8 : 0;
	    nullMask |= lastUpdatedBy == null ? 16 : 0;
	    nullMask |= parameterSetFieldId == null ? 32 : 0;
	    nullMask |= securityType == null ? 64 : 0;
	    nullMask |= securityGroup == null ? 128 : 0;
	    // write(int) keeps only the low eight bits, so the mask, including its sign, reaches the
	    // stream as a single byte.
	    output.write(nullMask);
	    nullMask = 0;
	    nullMask |= user == null ? 1 : 0;
	    nullMask |= tokenTypeCode == null ? 2 : 0;
	    nullMask |= token == null ? 4 : 0;
	    nullMask |= enabledFlag == null ? 8 : 0;
	    nullMask |= editableFlag == null ? 16 : 0;
	    output.write(nullMask);
	    nullMask = 0;
	    if(fieldSecurityId != null)
	        output.writeInt(fieldSecurityId.intValue());
	    if(creationDate != null)
	        output.writeLong(creationDate.getTime());
	    if(createdBy != null)
	        output.writeInt(createdBy.intValue());
	    if(lastUpdateDate != null)
	        output.writeLong(lastUpdateDate.getTime());
	    if(lastUpdatedBy != null)
	        output.writeInt(lastUpdatedBy.intValue());
	    if(parameterSetFieldId != null)
	        output.writeInt(parameterSetFieldId.intValue());
	    if(securityType != null)
	        output.writeObject(securityType);
	    if(securityGroup != null)
	        output.writeObject(securityGroup);
	    if(user != null)
	        output.writeObject(user);
	    // writeUTF throws for a string whose encoded form exceeds 65535 bytes, so tokenTypeCode
	    // and token must stay within that size to be streamed.
	    if(tokenTypeCode != null)
	        output.writeUTF(tokenTypeCode);
	    if(token != null)
	        output.writeUTF(token);
	    if(enabledFlag != null)
	        output.writeBoolean(enabledFlag.booleanValue());
	    if(editableFlag != null)
	        output.writeBoolean(editableFlag.booleanValue());
	}
	
	/**
	 * Runs at class load and references FieldSecurityDataBeanDescriptor.ME, so the descriptor
	 * singleton exists before any instance can return it.
	 */
	static 
	{
	    descriptor = FieldSecurityDataBeanDescriptor.ME;
	    getterMethods = new HashMap();
	    setterMethods = new HashMap();
	}


}
