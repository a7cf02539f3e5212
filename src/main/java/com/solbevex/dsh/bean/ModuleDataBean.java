/*
 * Holds the thirteen columns of one module-table row and moves them between three forms:
 * positional Object arrays through extractSavableFieldValues and loadFieldValues, a compact binary
 * stream through writeExternal and readExternal, and the audit values a save hands back through
 * applyReturnPacket. Every setter runs checkMutability and afterChange before storing its value.
 * Array indices, stream order and the property order in ModuleDataBeanDescriptor all follow the
 * same field sequence, from moduleId to source, so adding or moving a field means changing each of
 * them together.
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

/**
 *
 *   To implement ModuleDataBean (module table)
 *
 */
public class ModuleDataBean extends DataBean {

	/**
	 * One descriptor instance is shared by every ModuleDataBean, and getDescriptor returns it
	 * rather than building one per bean.
	 */
	protected static ModuleDataBeanDescriptor descriptor = ModuleDataBeanDescriptor.ME;

	public DataBeanDescriptor getDescriptor() {
		return descriptor;
	}
	/**
	 * Both maps are static, so every instance returns the same two maps from getGetterMethods and
	 * getSetterMethods; nothing in this class fills them.
	 */
	protected static Map getterMethods = new HashMap();
	protected static Map setterMethods = new HashMap();
	
	protected Map getGetterMethods() {
		return getterMethods;
		} 
		protected Map getSetterMethods() {
		return setterMethods;
	}



	/**
	 * Every field is a nullable reference type, and null travels through the stream as a mask bit
	 * rather than as a value.
	 */
	protected Integer moduleId;
	protected Timestamp creationDate;
	protected Integer createdBy;
	protected Timestamp lastUpdateDate;
	protected Integer lastUpdatedBy;
	protected Timestamp entityLastUpdateDate;
	protected String moduleName;
	protected String description;
	protected String defaultDashboardFlag;
	protected String defaultDashboardCode;
	protected Timestamp lastPublishedDate;
	protected String sourceTypeCode;
	protected String source;

    public ModuleDataBean() {}

	
	/**
	 * For a bean still in state 0 the packet supplies the new key and the creator; for any bean it
	 * supplies the updater and the update time. Example: a new bean saved with packet key 42, user
	 * 7 and timestamp T ends with moduleId 42, createdBy and lastUpdatedBy 7, and creationDate,
	 * lastUpdateDate and entityLastUpdateDate all T. afterSave runs only after every field is set.
	 */
	public void applyReturnPacket(DataBeanReturnPacket packet) {
		// state 0: bean not yet saved
		if (getBeanState() == 0){
			// A null key leaves the id that was already set, such as one Module assigns at
			// construction.
			if (packet.getPrimaryKey() != null) {
		 		moduleId = packet.getPrimaryKey();
			}
			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();
		 } 
		lastUpdatedBy = packet.getUserId();
		lastUpdateDate = packet.getTimestamp();
		entityLastUpdateDate = packet.getTimestamp();
		afterSave();
	}
	
  //  GETTERS AND SETTERS    
	public Integer getModuleId() { return moduleId; }
	/**
	 * checkMutability and afterChange both run before the assignment, so if checkMutability
	 * throws, the field keeps its old value; every setter below follows the same order.
	 */
	public void setModuleId(Integer value) {  checkMutability(); afterChange(); moduleId = value;  }
	
	public Timestamp getCreationDate() { return creationDate; }
	public void setCreationDate(Timestamp value) {  checkMutability(); afterChange(); creationDate = value;  }
	
	public Integer getCreatedBy() { return createdBy; }
	public void setCreatedBy(Integer value) {  checkMutability(); afterChange(); createdBy = value;  }
	
	public Timestamp getLastUpdateDate() { return lastUpdateDate; }
	public void setLastUpdateDate(Timestamp value) {  checkMutability(); afterChange(); lastUpdateDate = value;  }
	
	public Integer getLastUpdatedBy() { return lastUpdatedBy; }
	public void setLastUpdatedBy(Integer value) {  checkMutability(); afterChange(); lastUpdatedBy = value;  }
	
	public Timestamp getEntityLastUpdateDate() { return entityLastUpdateDate; }
	public void setEntityLastUpdateDate(Timestamp value) {  checkMutability(); afterChange(); entityLastUpdateDate = value;  }
	
	public String getModuleName() { return moduleName; }
	public void setModuleName(String value) {  checkMutability(); afterChange(); moduleName = value;  }
	
	public String getDescription() { return description; }
	public void setDescription(String value) {  checkMutability(); afterChange(); description = value;  }
	
	public String getDefaultDashboardFlag() { return defaultDashboardFlag; }
	public void setDefaultDashboardFlag(String value) {  checkMutability(); afterChange(); defaultDashboardFlag = value;  }
	
	public String getDefaultDashboardCode() { return defaultDashboardCode; }
	public void setDefaultDashboardCode(String value) {  checkMutability(); afterChange(); defaultDashboardCode = value;  }
	
	public Timestamp getLastPublishedDate() { return lastPublishedDate; }
	public void setLastPublishedDate(Timestamp value) {  checkMutability(); afterChange(); lastPublishedDate = value;  }
	
	public String getSourceTypeCode() { return sourceTypeCode; }
	public void setSourceTypeCode(String value) {  checkMutability(); afterChange(); sourceTypeCode = value;  }
	
	public String getSource() { return source; }
	public void setSource(String value) {  checkMutability(); afterChange(); source = value;  }

	/**
	 * Index i holds the i-th field in declaration order, which matches the order properties are
	 * added in ModuleDataBeanDescriptor; nulls stay null in the array.
	 */
	public Object[] extractSavableFieldValues() {
		Object[] values = new Object[13];

		values[0] = this.moduleId;
		values[1] = this.creationDate;
		values[2] = this.createdBy;
		values[3] = this.lastUpdateDate;
		values[4] = this.lastUpdatedBy;
		values[5] = this.entityLastUpdateDate;
		values[6] = this.moduleName;
		values[7] = this.description;
		values[8] = this.defaultDashboardFlag;
		values[9] = this.defaultDashboardCode;
		values[10] = this.lastPublishedDate;
		values[11] = this.sourceTypeCode;
		values[12] = this.source;
		
		return values;
	}
	/**
	 * Expects an array of at least 13 entries laid out as extractSavableFieldValues builds it; a
	 * shorter array throws ArrayIndexOutOfBoundsException and a value of the wrong type throws
	 * ClassCastException. Fields are assigned directly, without checkMutability or afterChange.
	 */
	public void loadFieldValues(Object[] values) {

		this.moduleId = (Integer) values[0];
		this.creationDate = (Timestamp) values[1];
		this.createdBy = (Integer) values[2];
		this.lastUpdateDate = (Timestamp) values[3];
		this.lastUpdatedBy = (Integer) values[4];
		this.entityLastUpdateDate = (Timestamp) values[5];
		this.moduleName = (String) values[6];
		this.description = (String) values[7];
		this.defaultDashboardFlag = (String) values[8];
		this.defaultDashboardCode = (String) values[9];
		this.lastPublishedDate = (Timestamp) values[10];
		this.sourceTypeCode = (String) values[11];
		this.source = (String) values[12];
		
	}

	// Implements a Deep Object clone when object must be duplicated
	public void deepCloneInternal() {
		// Only the four Timestamp fields are copied because Timestamp is mutable; Integer and
		// String values are immutable, so the copies can share them.
		if (this.creationDate != null) {
			this.creationDate = (Timestamp) this.creationDate.clone();
		}
		if (this.lastUpdateDate != null) {
			this.lastUpdateDate = (Timestamp) this.lastUpdateDate.clone();
		}
		if (this.entityLastUpdateDate != null) {
			this.entityLastUpdateDate = (Timestamp) this.entityLastUpdateDate.clone();
		}
		if (this.lastPublishedDate != null) {
			this.lastPublishedDate = (Timestamp) this.lastPublishedDate.clone();
		}
	}


	/**
	 * Must read exactly what writeExternal writes, in the same order: the superclass state, two
	 * null-mask bytes, then one value for each field whose mask bit is clear.
	 */
	public void readExternal(ObjectInput  in) throws IOException, ClassNotFoundException {
		super.readExternal(in);

  		// Bits 1 to 128 flag moduleId through description. Example: with moduleId and description
  		// null the writer sends 129; as a byte that is -127, which widens to int with its sign,
  		// and -127 & 128 is still 128, so the top-bit test holds.
  		byte nullMask = (byte) in.read();
		boolean isNullmoduleId = (nullMask & 1) > 0;
		boolean isNullcreationDate = (nullMask & 2) > 0;
		boolean isNullcreatedBy = (nullMask & 4) > 0;
		boolean isNulllastUpdateDate = (nullMask & 8) > 0;
		boolean isNulllastUpdatedBy = (nullMask & 16) > 0;
		boolean isNullentityLastUpdateDate = (nullMask & 32) > 0;
		boolean isNullmoduleName = (nullMask & 64) > 0;
		boolean isNulldescription = (nullMask & 128) > 0;

		// The second byte uses only its low five bits, for defaultDashboardFlag through source.
		nullMask = (byte) in.read();
		boolean isNulldefaultDashboardFlag = (nullMask & 1) > 0;
		boolean isNulldefaultDashboardCode = (nullMask & 2) > 0;
		boolean isNulllastPublishedDate = (nullMask & 4) > 0;
		boolean isNullsourceTypeCode = (nullMask & 8) > 0;
		boolean isNullsource = (nullMask & 16) > 0;
			// Nothing is written for null fields, so each read consumes the next value only when
			// its bit is clear; reading out of order would misalign every later field.
			if (isNullmoduleId) {
			moduleId = null;
		} else {
			moduleId = new Integer(in.readInt());
		}

        if (isNullcreationDate) {
            creationDate = null;
        } else {
            // Timestamps travel as milliseconds from getTime, so nanoseconds beyond the
            // millisecond are not restored.
            creationDate = new Timestamp(in.readLong());
        }

		if (isNullcreatedBy) {
			createdBy = null;
		} else {
			createdBy = new Integer(in.readInt());
		}

        if (isNulllastUpdateDate) {
            lastUpdateDate = null;
        } else {
            lastUpdateDate = new Timestamp(in.readLong());
        }

		if (isNulllastUpdatedBy) {
			lastUpdatedBy = null;
		} else {
			lastUpdatedBy = new Integer(in.readInt());
		}

        if (isNullentityLastUpdateDate) {
            entityLastUpdateDate = null;
        } else {
            entityLastUpdateDate = new Timestamp(in.readLong());
        }

			if (isNullmoduleName) {
			moduleName = null;
		} else {
			// Strings use the modified UTF-8 form of readUTF, a two-byte length followed by the
			// bytes.
			moduleName = in.readUTF();
		}

			if (isNulldescription) {
			description = null;
		} else {
			description = in.readUTF();
		}

			if (isNulldefaultDashboardFlag) {
			defaultDashboardFlag = null;
		} else {
			defaultDashboardFlag = in.readUTF();
		}

			if (isNulldefaultDashboardCode) {
			defaultDashboardCode = null;
		} else {
			defaultDashboardCode = in.readUTF();
		}

        if (isNulllastPublishedDate) {
            lastPublishedDate = null;
        } else {
            lastPublishedDate = new Timestamp(in.readLong());
        }

			if (isNullsourceTypeCode) {
			sourceTypeCode = null;
		} else {
			sourceTypeCode = in.readUTF();
		}

			if (isNullsource) {
			source = null;
		} else {
			source = in.readUTF();
		}

	}


	/**
	 * Writes the superclass state, then two null-mask bytes, then the non-null values in field
	 * order; readExternal depends on this exact layout.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

			
		byte nullMask = (byte) 0;
		if (this.moduleId == null) {
			nullMask |= 1;
		}
		if (this.creationDate == null) {
			nullMask |= 2;
		}
		if (this.createdBy == null) {
			nullMask |= 4;
		}
		if (this.lastUpdateDate == null) {
			nullMask |= 8;
		}
		if (this.lastUpdatedBy == null) {
			nullMask |= 16;
		}
		if (this.entityLastUpdateDate == null) {
			nullMask |= 32;
		}
		if (this.moduleName == null) {
			nullMask |= 64;
		}
		if (this.description == null) {
			nullMask |= 128;
		}
		// write(int) sends only the low eight bits, so a mask with bit 128 set still goes out as
		// one byte.
		out.write(nullMask);

		nullMask = (byte) 0;
		if (this.defaultDashboardFlag == null) {
			nullMask |= 1;
		}
		if (this.defaultDashboardCode == null) {
			nullMask |= 2;
		}
		if (this.lastPublishedDate == null) {
			nullMask |= 4;
		}
		if (this.sourceTypeCode == null) {
			nullMask |= 8;
		}
		if (this.source == null) {
			nullMask |= 16;
		}
		out.write(nullMask);

 		// Reset mask
		nullMask = 0; 


	    // Each value is written only when its mask bit is clear, matching the reads in
	    // readExternal.
	    if (this.moduleId != null) {
        	out.writeInt(this.moduleId.intValue());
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

         if (this.entityLastUpdateDate != null) {
            out.writeLong(this.entityLastUpdateDate.getTime());
        }

	    // writeUTF throws UTFDataFormatException when a string encodes to more than 65535 bytes,
	    // so very long names or descriptions cannot be streamed.
	    if (this.moduleName != null) {
        	out.writeUTF(this.moduleName);
        }

	    if (this.description != null) {
        	out.writeUTF(this.description);
        }

	    if (this.defaultDashboardFlag != null) {
        	out.writeUTF(this.defaultDashboardFlag);
        }

	    if (this.defaultDashboardCode != null) {
        	out.writeUTF(this.defaultDashboardCode);
        }

         if (this.lastPublishedDate != null) {
            out.writeLong(this.lastPublishedDate.getTime());
        }

	    if (this.sourceTypeCode != null) {
        	out.writeUTF(this.sourceTypeCode);
        }

	    if (this.source != null) {
        	out.writeUTF(this.source);
        }


	}

}
