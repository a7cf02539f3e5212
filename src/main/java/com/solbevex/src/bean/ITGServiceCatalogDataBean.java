/*
 * Holds one service catalog record as a mutable bean on the DataBean base class: seventeen typed
 * fields plus fifty CodeString user-data slots. Every setter calls checkMutability, then
 * afterChange, then assigns the field. extractSavableFieldValues flattens the record into a
 * 117-entry positional array, and loadFieldValues reads the same layout back. applyReturnPacket
 * copies the key, user id and timestamp returned by a save. writeExternal and readExternal stream
 * the fields behind three null-flag bytes. Each pair of methods depends on a shared order (array
 * positions, flag bits and write order), so any field change must be made in both methods of each
 * pair.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.util.CodeString;

import java.util.HashMap;
import java.util.Map;

/**
 * The static descriptor and method maps are shared by all instances. The per-instance state is
 * only the seventeen fields and the userData array.
 */
public class ITGServiceCatalogDataBean extends DataBean 
{
	/**
	 * getDescriptor returns this same descriptor for every instance. It is read from the
	 * descriptor class's ME field once, when this class is initialised.
	 */
	protected static ITGServiceCatalogDataBeanDescriptor descriptor = ITGServiceCatalogDataBeanDescriptor.ME;
	/**
	 * Raw, class-wide map handed to the base class through getGetterMethods. This class never adds
	 * entries, so the map stays empty unless other code fills it, and any entry would apply to
	 * every instance.
	 */
	protected static Map getterMethods = new HashMap();            
	/**
	 * Counterpart of getterMethods, returned by getSetterMethods and shared in the same way by
	 * every instance.
	 */
	protected static Map setterMethods = new HashMap();            

	// data member declaration
	protected java.lang.Integer serviceCatalogId;
	/**
	 * Set from the packet timestamp only on the first save in applyReturnPacket. It is streamed as
	 * epoch milliseconds, so a round trip through writeExternal and readExternal keeps millisecond
	 * precision only.
	 */
	protected java.sql.Timestamp creationDate;
	/**
	 * Taken from the packet's user id only on the first save, while lastUpdatedBy takes the same
	 * id on every save.
	 */
	protected java.lang.Integer createdBy;
	/**
	 * Overwritten with the packet timestamp on every applyReturnPacket call, including the first.
	 * deepCloneInternal clones it together with creationDate because Timestamp is mutable.
	 */
	protected java.sql.Timestamp lastUpdateDate;
	protected java.lang.Integer lastUpdatedBy;
	/**
	 * This and the other String fields are streamed with writeUTF. That limits each value to 65535
	 * bytes of modified UTF-8, and a longer value throws UTFDataFormatException during
	 * writeExternal.
	 */
	protected java.lang.String serviceCatalogName;
	protected java.lang.String description;
	protected java.lang.String imageLocation;
	protected java.lang.String vendor;
	protected java.lang.Integer defaultServiceReqTypeId;
	protected java.lang.String cartName;
	protected java.lang.String orderName;
	protected java.lang.String adapterClass;
	/**
	 * Holds three states: null, TRUE or FALSE. Null is carried by flag bit 0x20 of the second flag
	 * byte, and readExternal restores the shared Boolean constants instead of creating new
	 * objects.
	 */
	protected java.lang.Boolean externalFlag;
	protected java.lang.String externalCatalogId;
	protected java.lang.String serviceDetailsAttributes;
	/**
	 * Last plain field: position 16 in the savable array and bit 0x1 of the third null-flag byte,
	 * which it shares with the userData flag.
	 */
	protected java.lang.Integer state;

	/**
	 * Returns the class-wide descriptor, so every instance reports the same one.
	 */
	public DataBeanDescriptor getDescriptor() 
   {
		return descriptor;
	}

	/**
	 * Hands the shared static map to the base class; a change made through it affects every
	 * instance.
	 */
	protected Map getGetterMethods() 
   {
		return getterMethods;
	}

	protected Map getSetterMethods() 
   {
		return setterMethods;    
	}

	/**
	 * Copies the save result into the bean. Creation fields are written only while the bean state
	 * is 0, and update fields on every call. With state 0 and a packet holding key 7, user 3 and
	 * time T, the id becomes 7, both user fields 3 and both dates T. A later call with user 5 and
	 * time U changes only lastUpdatedBy and lastUpdateDate.
	 */
	public void applyReturnPacket(DataBeanReturnPacket packet) 
   {
		// bean state 0: not yet saved, so creation fields are filled from the packet
		if (getBeanState() == 0) 
      {
			// A packet without a primary key leaves the current id in place, for example one set
			// earlier through setServiceCatalogId.
			if (packet.getPrimaryKey() != null) 
         {
				serviceCatalogId = packet.getPrimaryKey();
			}
			createdBy = packet.getUserId();
			creationDate = packet.getTimestamp();
		}
		// The last-update pair is refreshed on every save. After a first save, both user fields
		// and both timestamps therefore hold values from the same packet.
		lastUpdatedBy = packet.getUserId();
		lastUpdateDate = packet.getTimestamp();
		// Runs only after the key and all four audit fields have been copied, so afterSave sees
		// the saved values.
		afterSave();
	}

	// attribute support
   protected CodeString[] userData = new CodeString[50];

   /**
    * Getter method for Service Catalog ID
    */
	public java.lang.Integer getServiceCatalogId() 
   {
		return serviceCatalogId;
	}

   /**
    * Setter method for Service Catalog ID
    * @param serviceCatalogId the id to set
    */
	public void setServiceCatalogId(java.lang.Integer serviceCatalogId) 
   {
		// checkMutability runs before anything is touched, and afterChange runs while the field
		// still holds its old value. Every setter below keeps this same order.
		checkMutability();
		afterChange();
		this.serviceCatalogId = serviceCatalogId;        
	}

   /**
    * Getter method for Creation Date
    */
	public java.sql.Timestamp getCreationDate() 
   {
		return creationDate;
	}

   /**
    * Setter method for Creation Date
    * @param creationDate the creationDate to set
    */
	public void setCreationDate(java.sql.Timestamp creationDate) 
   {
		checkMutability();
		afterChange();
		// Writing a creation date by hand is still overwritten by applyReturnPacket if the bean
		// state is 0 when the save result arrives.
		this.creationDate = creationDate;
	}

   /**
    * Getter method for Created By
    */
	public java.lang.Integer getCreatedBy() 
   {
		return createdBy;
	}

   /**
    * Setter method for Created By
    * @param createdBy the createdBy to set
    */
	public void setCreatedBy(java.lang.Integer createdBy) 
   {
		checkMutability();
		afterChange();
		// Also replaced by the packet's user id on the first save, so a value set here before that
		// save does not survive applyReturnPacket.
		this.createdBy = createdBy;
	}

   /**
    * Getter method for Last Update Date
    */
	public java.sql.Timestamp getLastUpdateDate() 
   {
		return lastUpdateDate;
	}

   /**
    * Setter method for Last Update Date
    * @param lastUpdateDate the lastUpdateDate to set
    */
	public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) 
   {
		checkMutability();
		afterChange();
		// Replaced on every applyReturnPacket call, so a value set here lasts only until the next
		// save result is applied.
		this.lastUpdateDate = lastUpdateDate;
	}

   /**
    * Getter method for Last Updated By
    */
	public java.lang.Integer getLastUpdatedBy() 
   {
		return lastUpdatedBy;
	}

   /**
    * Setter method for Last Updated By
    * @param lastUpdatedBy the lastUpdatedBy to set
    */
	public void setLastUpdatedBy(java.lang.Integer lastUpdatedBy) 
   {
		checkMutability();
		afterChange();
		this.lastUpdatedBy = lastUpdatedBy;
	}

   /**
    * Getter method for Service Catalog Name
    */
	public java.lang.String getServiceCatalogName() 
   {
		return serviceCatalogName;
	}

   /**
    * Setter method for Service Catalog Name
    * @param serviceCatalogName the serviceCatalogName to set
    */
	public void setServiceCatalogName(java.lang.String serviceCatalogName) 
   {
		checkMutability();
		afterChange();
		this.serviceCatalogName = serviceCatalogName;
	}

   /**
    * Getter method for Description
    */
	public java.lang.String getDescription() 
   {
		return description;
	}

   /**
    * Setter method for Description
    * @param description the description to set
    */
	public void setDescription(java.lang.String description) 
   {
		checkMutability();
		afterChange();
		this.description = description;
	}

   /**
    * Getter method for Image Location
    */
	public java.lang.String getImageLocation() 
   {
		return imageLocation;
	}

   /**
    * Setter method for Image Location
    * @param imageLocation the imageLocation to set
    */
	public void setImageLocation(java.lang.String imageLocation) 
   {
		checkMutability();
		afterChange();
		this.imageLocation = imageLocation;
	}

   /**
    * Getter method for Vendor
    */
	public java.lang.String getVendor() 
   {
		return vendor;
	}

   /**
    * Setter method for Vendor
    * @param vendor the vendor to set
    */
	public void setVendor(java.lang.String vendor) 
   {
		checkMutability();
		afterChange();
		this.vendor = vendor;
	}

   /**
    * Getter method for Default Service Request Type Id
    */
	public java.lang.Integer getDefaultServiceReqTypeId() 
   {
		return defaultServiceReqTypeId;
	}

   /**
    * Setter method for Default Service Request Type Id
    * @param defaultServiceReqTypeId the defaultServiceReqTypeId to set
    */
	public void setDefaultServiceReqTypeId(java.lang.Integer defaultServiceReqTypeId) 
   {
		checkMutability();
		afterChange();
		this.defaultServiceReqTypeId = defaultServiceReqTypeId;
	}

   /**
    * Getter method for Cart Name
    */
	public java.lang.String getCartName() 
   {
		return cartName;
	}

   /**
    * Setter method for Cart Name
    * @param cartName the cartName to set
    */
	public void setCartName(java.lang.String cartName) 
   {
		checkMutability();
		afterChange();
		this.cartName = cartName;
	}

   /**
    * Getter method for Order Name
    */
	public java.lang.String getOrderName() 
   {
		return orderName;
	}

   /**
    * Setter method for Order Name
    * @param orderName the orderName to set
    */
	public void setOrderName(java.lang.String orderName) 
   {
		checkMutability();
		afterChange();
		this.orderName = orderName;
	}

   /**
    * Getter method for Adapter Class
    */
	public java.lang.String getAdapterClass() 
   {
		return adapterClass;
	}

   /**
    * Setter method for Adapter Class
    * @param adapterClass the adapterClass to set
    */
	public void setAdapterClass(java.lang.String adapterClass) 
   {
		checkMutability();
		afterChange();
		this.adapterClass = adapterClass;
	}

   /**
    * Getter method for External
    */
	public java.lang.Boolean getExternalFlag() 
   {
		return externalFlag;
	}

   /**
    * Setter method for External
    * @param externalFlag the externalFlag to set
    */
	public void setExternalFlag(java.lang.Boolean externalFlag) 
   {
		checkMutability();
		afterChange();
		// Null is accepted and kept distinct from FALSE, both in the savable array and in the
		// stream's null flags.
		this.externalFlag = externalFlag;
	}

   /**
    * Getter method for External Catalog Id
    */
	public java.lang.String getExternalCatalogId() 
   {
		return externalCatalogId;
	}

   /**
    * Setter method for External Catalog Id
    * @param externalCatalogId the externalCatalogId to set
    */
	public void setExternalCatalogId(java.lang.String externalCatalogId) 
   {
		checkMutability();
		afterChange();
		this.externalCatalogId = externalCatalogId;
	}

   /**
    * Getter method for Service Details Attributes
    */
	public java.lang.String getServiceDetailsAttributes() 
   {
		return serviceDetailsAttributes;
	}

   /**
    * Setter method for Service Details Attributes
    * @param serviceDetailsAttributes the serviceDetailsAttributes to set
    */
	public void setServiceDetailsAttributes(java.lang.String serviceDetailsAttributes) 
   {
		checkMutability();
		afterChange();
		// This free-form text is streamed with writeUTF like the other strings, so its 65535-byte
		// encoded limit applies here too.
		this.serviceDetailsAttributes = serviceDetailsAttributes;
	}

   /**
    * Getter method for State
    */
	public java.lang.Integer getState() 
   {
		return state;
	}

   /**
    * Setter method for State
    * @param state the state to set
    */
	public void setState(java.lang.Integer state) 
   {
		checkMutability();
		afterChange();
		// Null is accepted; writeExternal then sets bit 0x1 of the third flag byte and writes no
		// int for it.
		this.state = state;
	}

   /**
    * Returns the slot as stored, which may be null before loadFieldValues has run. An index
    * outside the array throws ArrayIndexOutOfBoundsException.
    */
   public CodeString getUserData(int index) 
   {
      return userData[index];
   }

   /**
    * Same check-then-notify order as the field setters. A null entry is accepted and turns into a
    * null raw code and a null meaning in extractSavableFieldValues.
    */
   public void setUserData(int index, CodeString aCodeString) 
   {
      checkMutability();
      afterChange();
      userData[index] = aCodeString;
   }

   /**
    * Returns the literal 50, the size userData is created with, not the length of whatever array
    * the field currently holds.
    */
   public int getUserDataSize() 
   {
      return 50;
   }

	/**
	 * Builds the flat array a save uses: positions 0 to 16 hold the plain fields in declaration
	 * order, and 17 to 116 hold a raw-code and meaning pair per user-data slot. Fields are copied
	 * by reference. Slots are split into their two parts, so the array holds no CodeString
	 * objects. The layout must match loadFieldValues position by position.
	 */
	public Object[] extractSavableFieldValues() 
   {
		// 17 plain fields, then raw code and meaning for each of the 50 user data entries
		Object[] array = new Object[117];
		array[0] = serviceCatalogId;
		array[1] = creationDate;
		array[2] = createdBy;
		array[3] = lastUpdateDate;
		array[4] = lastUpdatedBy;
		array[5] = serviceCatalogName;
		array[6] = description;
		array[7] = imageLocation;
		array[8] = vendor;
		array[9] = defaultServiceReqTypeId;
		array[10] = cartName;
		array[11] = orderName;
		array[12] = adapterClass;
		array[13] = externalFlag;
		array[14] = externalCatalogId;
		array[15] = serviceDetailsAttributes;
		array[16] = state;
      // Slot i goes to positions 17 + 2i (raw code) and 18 + 2i (meaning). An empty slot yields
      // two nulls rather than an exception.
      array[17] = userData[0] != null ? userData[0].getRawCode() : null;
      array[18] = userData[0] != null ? userData[0].getMeaning() : null;
      array[19] = userData[1] != null ? userData[1].getRawCode() : null;
      array[20] = userData[1] != null ? userData[1].getMeaning() : null;
      array[21] = userData[2] != null ? userData[2].getRawCode() : null;
      array[22] = userData[2] != null ? userData[2].getMeaning() : null;
      array[23] = userData[3] != null ? userData[3].getRawCode() : null;
      array[24] = userData[3] != null ? userData[3].getMeaning() : null;
      array[25] = userData[4] != null ? userData[4].getRawCode() : null;
      array[26] = userData[4] != null ? userData[4].getMeaning() : null;
      array[27] = userData[5] != null ? userData[5].getRawCode() : null;
      array[28] = userData[5] != null ? userData[5].getMeaning() : null;
      array[29] = userData[6] != null ? userData[6].getRawCode() : null;
      array[30] = userData[6] != null ? userData[6].getMeaning() : null;
      array[31] = userData[7] != null ? userData[7].getRawCode() : null;
      array[32] = userData[7] != null ? userData[7].getMeaning() : null;
      array[33] = userData[8] != null ? userData[8].getRawCode() : null;
      array[34] = userData[8] != null ? userData[8].getMeaning() : null;
      array[35] = userData[9] != null ? userData[9].getRawCode() : null;
      array[36] = userData[9] != null ? userData[9].getMeaning() : null;
      array[37] = userData[10] != null ? userData[10].getRawCode() : null;
      array[38] = userData[10] != null ? userData[10].getMeaning() : null;
      // For example, slot 11 lands at 17 + 22 = 39 and 18 + 22 = 40.
      array[39] = userData[11] != null ? userData[11].getRawCode() : null;
      array[40] = userData[11] != null ? userData[11].getMeaning() : null;
      array[41] = userData[12] != null ? userData[12].getRawCode() : null;
      array[42] = userData[12] != null ? userData[12].getMeaning() : null;
      array[43] = userData[13] != null ? userData[13].getRawCode() : null;
      array[44] = userData[13] != null ? userData[13].getMeaning() : null;
      array[45] = userData[14] != null ? userData[14].getRawCode() : null;
      array[46] = userData[14] != null ? userData[14].getMeaning() : null;
      array[47] = userData[15] != null ? userData[15].getRawCode() : null;
      array[48] = userData[15] != null ? userData[15].getMeaning() : null;
      array[49] = userData[16] != null ? userData[16].getRawCode() : null;
      array[50] = userData[16] != null ? userData[16].getMeaning() : null;
      array[51] = userData[17] != null ? userData[17].getRawCode() : null;
      array[52] = userData[17] != null ? userData[17].getMeaning() : null;
      array[53] = userData[18] != null ? userData[18].getRawCode() : null;
      array[54] = userData[18] != null ? userData[18].getMeaning() : null;
      array[55] = userData[19] != null ? userData[19].getRawCode() : null;
      array[56] = userData[19] != null ? userData[19].getMeaning() : null;
      array[57] = userData[20] != null ? userData[20].getRawCode() : null;
      array[58] = userData[20] != null ? userData[20].getMeaning() : null;
      array[59] = userData[21] != null ? userData[21].getRawCode() : null;
      array[60] = userData[21] != null ? userData[21].getMeaning() : null;
      array[61] = userData[22] != null ? userData[22].getRawCode() : null;
      array[62] = userData[22] != null ? userData[22].getMeaning() : null;
      array[63] = userData[23] != null ? userData[23].getRawCode() : null;
      array[64] = userData[23] != null ? userData[23].getMeaning() : null;
      array[65] = userData[24] != null ? userData[24].getRawCode() : null;
      array[66] = userData[24] != null ? userData[24].getMeaning() : null;
      array[67] = userData[25] != null ? userData[25].getRawCode() : null;
      array[68] = userData[25] != null ? userData[25].getMeaning() : null;
      array[69] = userData[26] != null ? userData[26].getRawCode() : null;
      array[70] = userData[26] != null ? userData[26].getMeaning() : null;
      array[71] = userData[27] != null ? userData[27].getRawCode() : null;
      array[72] = userData[27] != null ? userData[27].getMeaning() : null;
      array[73] = userData[28] != null ? userData[28].getRawCode() : null;
      array[74] = userData[28] != null ? userData[28].getMeaning() : null;
      array[75] = userData[29] != null ? userData[29].getRawCode() : null;
      array[76] = userData[29] != null ? userData[29].getMeaning() : null;
      array[77] = userData[30] != null ? userData[30].getRawCode() : null;
      array[78] = userData[30] != null ? userData[30].getMeaning() : null;
      array[79] = userData[31] != null ? userData[31].getRawCode() : null;
      array[80] = userData[31] != null ? userData[31].getMeaning() : null;
      array[81] = userData[32] != null ? userData[32].getRawCode() : null;
      array[82] = userData[32] != null ? userData[32].getMeaning() : null;
      array[83] = userData[33] != null ? userData[33].getRawCode() : null;
      array[84] = userData[33] != null ? userData[33].getMeaning() : null;
      array[85] = userData[34] != null ? userData[34].getRawCode() : null;
      array[86] = userData[34] != null ? userData[34].getMeaning() : null;
      array[87] = userData[35] != null ? userData[35].getRawCode() : null;
      array[88] = userData[35] != null ? userData[35].getMeaning() : null;
      array[89] = userData[36] != null ? userData[36].getRawCode() : null;
      array[90] = userData[36] != null ? userData[36].getMeaning() : null;
      array[91] = userData[37] != null ? userData[37].getRawCode() : null;
      array[92] = userData[37] != null ? userData[37].getMeaning() : null;
      array[93] = userData[38] != null ? userData[38].getRawCode() : null;
      array[94] = userData[38] != null ? userData[38].getMeaning() : null;
      array[95] = userData[39] != null ? userData[39].getRawCode() : null;
      array[96] = userData[39] != null ? userData[39].getMeaning() : null;
      array[97] = userData[40] != null ? userData[40].getRawCode() : null;
      array[98] = userData[40] != null ? userData[40].getMeaning() : null;
      array[99] = userData[41] != null ? userData[41].getRawCode() : null;
      array[100] = userData[41] != null ? userData[41].getMeaning() : null;
      array[101] = userData[42] != null ? userData[42].getRawCode() : null;
      array[102] = userData[42] != null ? userData[42].getMeaning() : null;
      array[103] = userData[43] != null ? userData[43].getRawCode() : null;
      array[104] = userData[43] != null ? userData[43].getMeaning() : null;
      array[105] = userData[44] != null ? userData[44].getRawCode() : null;
      array[106] = userData[44] != null ? userData[44].getMeaning() : null;
      array[107] = userData[45] != null ? userData[45].getRawCode() : null;
      array[108] = userData[45] != null ? userData[45].getMeaning() : null;
      array[109] = userData[46] != null ? userData[46].getRawCode() : null;
      array[110] = userData[46] != null ? userData[46].getMeaning() : null;
      array[111] = userData[47] != null ? userData[47].getRawCode() : null;
      array[112] = userData[47] != null ? userData[47].getMeaning() : null;
      array[113] = userData[48] != null ? userData[48].getRawCode() : null;
      array[114] = userData[48] != null ? userData[48].getMeaning() : null;
      array[115] = userData[49] != null ? userData[49].getRawCode() : null;
      // Slot 49 ends at 18 + 98 = 116, the last index of the 117-entry array.
      array[116] = userData[49] != null ? userData[49].getMeaning() : null;
		return array;
	}

	/**
	 * Restores every field from the layout extractSavableFieldValues produces and expects at least
	 * 117 entries. It assigns fields directly, without checkMutability or afterChange, so loading
	 * does not count as a change. It also expects userData to be an array of at least 50 entries,
	 * because each slot's previous value is read while it is rebuilt.
	 */
	public void loadFieldValues(final Object[] array) 
   {
		// Each cast throws ClassCastException if the array holds another type at that position,
		// for example a Long at position 0. A null passes every cast.
		serviceCatalogId = (java.lang.Integer)array[0];
		creationDate = (java.sql.Timestamp)array[1];
		createdBy = (java.lang.Integer)array[2];
		lastUpdateDate = (java.sql.Timestamp)array[3];
		lastUpdatedBy = (java.lang.Integer)array[4];
		serviceCatalogName = (java.lang.String)array[5];
		description = (java.lang.String)array[6];
		imageLocation = (java.lang.String)array[7];
		vendor = (java.lang.String)array[8];
		defaultServiceReqTypeId = (java.lang.Integer)array[9];
		cartName = (java.lang.String)array[10];
		orderName = (java.lang.String)array[11];
		adapterClass = (java.lang.String)array[12];
		// Position 13 must hold a Boolean or null; any other type fails the cast.
		externalFlag = (java.lang.Boolean)array[13];
		externalCatalogId = (java.lang.String)array[14];
		serviceDetailsAttributes = (java.lang.String)array[15];
		state = (java.lang.Integer)array[16];
      // Each slot is rebuilt in two steps. First a CodeString is made from the slot's previous
      // meaning and the raw code at the odd position. Then a second one is made from the meaning
      // text at the even position and the raw code taken back from the first object. The second
      // object replaces the first.
      userData[0] = new CodeString(userData[0] != null ? userData[0].getMeaning() : null, array[17]);
      // The meaning position goes through toString, so any non-null object there becomes text.
      // Both steps create a new object, so the slot is non-null afterwards even when both array
      // values are null.
      userData[0] = new CodeString(array[18] != null ? array[18].toString() : null, userData[0] != null ? userData[0].getRawCode() : null);
      userData[1] = new CodeString(userData[1] != null ? userData[1].getMeaning() : null, array[19]);
      userData[1] = new CodeString(array[20] != null ? array[20].toString() : null, userData[1] != null ? userData[1].getRawCode() : null);
      userData[2] = new CodeString(userData[2] != null ? userData[2].getMeaning() : null, array[21]);
      userData[2] = new CodeString(array[22] != null ? array[22].toString() : null, userData[2] != null ? userData[2].getRawCode() : null);
      userData[3] = new CodeString(userData[3] != null ? userData[3].getMeaning() : null, array[23]);
      userData[3] = new CodeString(array[24] != null ? array[24].toString() : null, userData[3] != null ? userData[3].getRawCode() : null);
      userData[4] = new CodeString(userData[4] != null ? userData[4].getMeaning() : null, array[25]);
      userData[4] = new CodeString(array[26] != null ? array[26].toString() : null, userData[4] != null ? userData[4].getRawCode() : null);
      userData[5] = new CodeString(userData[5] != null ? userData[5].getMeaning() : null, array[27]);
      userData[5] = new CodeString(array[28] != null ? array[28].toString() : null, userData[5] != null ? userData[5].getRawCode() : null);
      userData[6] = new CodeString(userData[6] != null ? userData[6].getMeaning() : null, array[29]);
      userData[6] = new CodeString(array[30] != null ? array[30].toString() : null, userData[6] != null ? userData[6].getRawCode() : null);
      userData[7] = new CodeString(userData[7] != null ? userData[7].getMeaning() : null, array[31]);
      userData[7] = new CodeString(array[32] != null ? array[32].toString() : null, userData[7] != null ? userData[7].getRawCode() : null);
      userData[8] = new CodeString(userData[8] != null ? userData[8].getMeaning() : null, array[33]);
      userData[8] = new CodeString(array[34] != null ? array[34].toString() : null, userData[8] != null ? userData[8].getRawCode() : null);
      userData[9] = new CodeString(userData[9] != null ? userData[9].getMeaning() : null, array[35]);
      userData[9] = new CodeString(array[36] != null ? array[36].toString() : null, userData[9] != null ? userData[9].getRawCode() : null);
      userData[10] = new CodeString(userData[10] != null ? userData[10].getMeaning() : null, array[37]);
      userData[10] = new CodeString(array[38] != null ? array[38].toString() : null, userData[10] != null ? userData[10].getRawCode() : null);
      userData[11] = new CodeString(userData[11] != null ? userData[11].getMeaning() : null, array[39]);
      userData[11] = new CodeString(array[40] != null ? array[40].toString() : null, userData[11] != null ? userData[11].getRawCode() : null);
      userData[12] = new CodeString(userData[12] != null ? userData[12].getMeaning() : null, array[41]);
      userData[12] = new CodeString(array[42] != null ? array[42].toString() : null, userData[12] != null ? userData[12].getRawCode() : null);
      userData[13] = new CodeString(userData[13] != null ? userData[13].getMeaning() : null, array[43]);
      userData[13] = new CodeString(array[44] != null ? array[44].toString() : null, userData[13] != null ? userData[13].getRawCode() : null);
      userData[14] = new CodeString(userData[14] != null ? userData[14].getMeaning() : null, array[45]);
      userData[14] = new CodeString(array[46] != null ? array[46].toString() : null, userData[14] != null ? userData[14].getRawCode() : null);
      userData[15] = new CodeString(userData[15] != null ? userData[15].getMeaning() : null, array[47]);
      userData[15] = new CodeString(array[48] != null ? array[48].toString() : null, userData[15] != null ? userData[15].getRawCode() : null);
      userData[16] = new CodeString(userData[16] != null ? userData[16].getMeaning() : null, array[49]);
      userData[16] = new CodeString(array[50] != null ? array[50].toString() : null, userData[16] != null ? userData[16].getRawCode() : null);
      userData[17] = new CodeString(userData[17] != null ? userData[17].getMeaning() : null, array[51]);
      userData[17] = new CodeString(array[52] != null ? array[52].toString() : null, userData[17] != null ? userData[17].getRawCode() : null);
      userData[18] = new CodeString(userData[18] != null ? userData[18].getMeaning() : null, array[53]);
      userData[18] = new CodeString(array[54] != null ? array[54].toString() : null, userData[18] != null ? userData[18].getRawCode() : null);
      userData[19] = new CodeString(userData[19] != null ? userData[19].getMeaning() : null, array[55]);
      userData[19] = new CodeString(array[56] != null ? array[56].toString() : null, userData[19] != null ? userData[19].getRawCode() : null);
      userData[20] = new CodeString(userData[20] != null ? userData[20].getMeaning() : null, array[57]);
      userData[20] = new CodeString(array[58] != null ? array[58].toString() : null, userData[20] != null ? userData[20].getRawCode() : null);
      userData[21] = new CodeString(userData[21] != null ? userData[21].getMeaning() : null, array[59]);
      userData[21] = new CodeString(array[60] != null ? array[60].toString() : null, userData[21] != null ? userData[21].getRawCode() : null);
      userData[22] = new CodeString(userData[22] != null ? userData[22].getMeaning() : null, array[61]);
      // Slot 22 reads its raw code from position 61 and its meaning from 62, that is 17 + 44 and
      // 18 + 44.
      userData[22] = new CodeString(array[62] != null ? array[62].toString() : null, userData[22] != null ? userData[22].getRawCode() : null);
      userData[23] = new CodeString(userData[23] != null ? userData[23].getMeaning() : null, array[63]);
      userData[23] = new CodeString(array[64] != null ? array[64].toString() : null, userData[23] != null ? userData[23].getRawCode() : null);
      userData[24] = new CodeString(userData[24] != null ? userData[24].getMeaning() : null, array[65]);
      userData[24] = new CodeString(array[66] != null ? array[66].toString() : null, userData[24] != null ? userData[24].getRawCode() : null);
      userData[25] = new CodeString(userData[25] != null ? userData[25].getMeaning() : null, array[67]);
      userData[25] = new CodeString(array[68] != null ? array[68].toString() : null, userData[25] != null ? userData[25].getRawCode() : null);
      userData[26] = new CodeString(userData[26] != null ? userData[26].getMeaning() : null, array[69]);
      userData[26] = new CodeString(array[70] != null ? array[70].toString() : null, userData[26] != null ? userData[26].getRawCode() : null);
      userData[27] = new CodeString(userData[27] != null ? userData[27].getMeaning() : null, array[71]);
      userData[27] = new CodeString(array[72] != null ? array[72].toString() : null, userData[27] != null ? userData[27].getRawCode() : null);
      userData[28] = new CodeString(userData[28] != null ? userData[28].getMeaning() : null, array[73]);
      userData[28] = new CodeString(array[74] != null ? array[74].toString() : null, userData[28] != null ? userData[28].getRawCode() : null);
      userData[29] = new CodeString(userData[29] != null ? userData[29].getMeaning() : null, array[75]);
      userData[29] = new CodeString(array[76] != null ? array[76].toString() : null, userData[29] != null ? userData[29].getRawCode() : null);
      userData[30] = new CodeString(userData[30] != null ? userData[30].getMeaning() : null, array[77]);
      userData[30] = new CodeString(array[78] != null ? array[78].toString() : null, userData[30] != null ? userData[30].getRawCode() : null);
      userData[31] = new CodeString(userData[31] != null ? userData[31].getMeaning() : null, array[79]);
      userData[31] = new CodeString(array[80] != null ? array[80].toString() : null, userData[31] != null ? userData[31].getRawCode() : null);
      userData[32] = new CodeString(userData[32] != null ? userData[32].getMeaning() : null, array[81]);
      userData[32] = new CodeString(array[82] != null ? array[82].toString() : null, userData[32] != null ? userData[32].getRawCode() : null);
      userData[33] = new CodeString(userData[33] != null ? userData[33].getMeaning() : null, array[83]);
      userData[33] = new CodeString(array[84] != null ? array[84].toString() : null, userData[33] != null ? userData[33].getRawCode() : null);
      userData[34] = new CodeString(userData[34] != null ? userData[34].getMeaning() : null, array[85]);
      userData[34] = new CodeString(array[86] != null ? array[86].toString() : null, userData[34] != null ? userData[34].getRawCode() : null);
      userData[35] = new CodeString(userData[35] != null ? userData[35].getMeaning() : null, array[87]);
      userData[35] = new CodeString(array[88] != null ? array[88].toString() : null, userData[35] != null ? userData[35].getRawCode() : null);
      userData[36] = new CodeString(userData[36] != null ? userData[36].getMeaning() : null, array[89]);
      userData[36] = new CodeString(array[90] != null ? array[90].toString() : null, userData[36] != null ? userData[36].getRawCode() : null);
      userData[37] = new CodeString(userData[37] != null ? userData[37].getMeaning() : null, array[91]);
      userData[37] = new CodeString(array[92] != null ? array[92].toString() : null, userData[37] != null ? userData[37].getRawCode() : null);
      userData[38] = new CodeString(userData[38] != null ? userData[38].getMeaning() : null, array[93]);
      userData[38] = new CodeString(array[94] != null ? array[94].toString() : null, userData[38] != null ? userData[38].getRawCode() : null);
      userData[39] = new CodeString(userData[39] != null ? userData[39].getMeaning() : null, array[95]);
      userData[39] = new CodeString(array[96] != null ? array[96].toString() : null, userData[39] != null ? userData[39].getRawCode() : null);
      userData[40] = new CodeString(userData[40] != null ? userData[40].getMeaning() : null, array[97]);
      userData[40] = new CodeString(array[98] != null ? array[98].toString() : null, userData[40] != null ? userData[40].getRawCode() : null);
      userData[41] = new CodeString(userData[41] != null ? userData[41].getMeaning() : null, array[99]);
      userData[41] = new CodeString(array[100] != null ? array[100].toString() : null, userData[41] != null ? userData[41].getRawCode() : null);
      userData[42] = new CodeString(userData[42] != null ? userData[42].getMeaning() : null, array[101]);
      userData[42] = new CodeString(array[102] != null ? array[102].toString() : null, userData[42] != null ? userData[42].getRawCode() : null);
      userData[43] = new CodeString(userData[43] != null ? userData[43].getMeaning() : null, array[103]);
      userData[43] = new CodeString(array[104] != null ? array[104].toString() : null, userData[43] != null ? userData[43].getRawCode() : null);
      userData[44] = new CodeString(userData[44] != null ? userData[44].getMeaning() : null, array[105]);
      userData[44] = new CodeString(array[106] != null ? array[106].toString() : null, userData[44] != null ? userData[44].getRawCode() : null);
      userData[45] = new CodeString(userData[45] != null ? userData[45].getMeaning() : null, array[107]);
      userData[45] = new CodeString(array[108] != null ? array[108].toString() : null, userData[45] != null ? userData[45].getRawCode() : null);
      userData[46] = new CodeString(userData[46] != null ? userData[46].getMeaning() : null, array[109]);
      userData[46] = new CodeString(array[110] != null ? array[110].toString() : null, userData[46] != null ? userData[46].getRawCode() : null);
      userData[47] = new CodeString(userData[47] != null ? userData[47].getMeaning() : null, array[111]);
      userData[47] = new CodeString(array[112] != null ? array[112].toString() : null, userData[47] != null ? userData[47].getRawCode() : null);
      userData[48] = new CodeString(userData[48] != null ? userData[48].getMeaning() : null, array[113]);
      userData[48] = new CodeString(array[114] != null ? array[114].toString() : null, userData[48] != null ? userData[48].getRawCode() : null);
      userData[49] = new CodeString(userData[49] != null ? userData[49].getMeaning() : null, array[115]);
      // After this line all 50 slots hold newly built objects; none of the earlier CodeString
      // instances remain in the array.
      userData[49] = new CodeString(array[116] != null ? array[116].toString() : null, userData[49] != null ? userData[49].getRawCode() : null);
	}

	/**
	 * Runs on a copy of a bean so that mutable parts are no longer shared. The two Timestamps are
	 * cloned and userData gets a fresh array. Integer, String and Boolean fields stay shared
	 * because those types are immutable.
	 */
	public void deepCloneInternal() 
   {
		if (creationDate != null) 
      {
			// Timestamp can be changed in place, so without the clone a setTime on one bean's date
			// would also change the other bean's date.
			creationDate = (java.sql.Timestamp)creationDate.clone();
		}
		if (lastUpdateDate != null) 
      {
			lastUpdateDate = (java.sql.Timestamp)lastUpdateDate.clone();
		}
      // A new array lets this bean replace slots without affecting the source bean. arraycopy
      // copies references only, so the CodeString entries stay shared. userData must hold at least
      // 50 entries here.
      CodeString[] userDataCopy = new CodeString[50];
      System.arraycopy(userData, 0, userDataCopy, 0, 50);
      userData = userDataCopy;
	}

	/**
	 * Mirrors writeExternal exactly: the base-class data, then three flag bytes, then only the
	 * non-null values in the same fixed order. Any field added to one method must be added to the
	 * other at the same position and with the same bit, or every later value is read from the
	 * wrong bytes.
	 */
	public void readExternal(final java.io.ObjectInput objectInput) throws java.io.IOException, java.lang.ClassNotFoundException {
		// The base class's data comes first in the stream, so this call must precede the flag
		// bytes, matching super.writeExternal at the start of writeExternal.
		super.readExternal(objectInput);
		// three bitmask bytes flag which fields were written as null
		byte nullFlags = (byte)objectInput.read();
		// A set bit means the field was null and no value follows for it. The first byte covers
		// the first eight fields in declaration order, one bit each from 0x1 to 0x80.
		final boolean serviceCatalogIdIsNull = (nullFlags & 0x1) > 0;
		final boolean creationDateIsNull = (nullFlags & 0x2) > 0;
		final boolean createdByIsNull = (nullFlags & 0x4) > 0;
		final boolean lastUpdateDateIsNull = (nullFlags & 0x8) > 0;
		final boolean lastUpdatedByIsNull = (nullFlags & 0x10) > 0;
		final boolean serviceCatalogNameIsNull = (nullFlags & 0x20) > 0;
		final boolean descriptionIsNull = (nullFlags & 0x40) > 0;
		// Masking with 0x80 also works for a negative byte: 0x80 widens to the int -128, whose low
		// eight bits are still 0x80, so the test becomes 128 > 0.
		final boolean imageLocationIsNull = (nullFlags & 0x80) > 0;
		nullFlags = (byte)objectInput.read();
		final boolean vendorIsNull = (nullFlags & 0x1) > 0;
		final boolean defaultServiceReqTypeIdIsNull = (nullFlags & 0x2) > 0;
		final boolean cartNameIsNull = (nullFlags & 0x4) > 0;
		final boolean orderNameIsNull = (nullFlags & 0x8) > 0;
		final boolean adapterClassIsNull = (nullFlags & 0x10) > 0;
		final boolean externalFlagIsNull = (nullFlags & 0x20) > 0;
		final boolean externalCatalogIdIsNull = (nullFlags & 0x40) > 0;
		final boolean serviceDetailsAttributesIsNull = (nullFlags & 0x80) > 0;
		// Only two bits of the third byte are used: 0x1 for state and 0x2 for the whole userData
		// array.
		nullFlags = (byte)objectInput.read();
		final boolean stateIsNull = (nullFlags & 0x1) > 0;
		final boolean userDataIsNull = (nullFlags & 0x2) > 0;
		if (serviceCatalogIdIsNull) 
      {
			serviceCatalogId = null;
		}
		else 
      {
			// Values are read only for cleared bits, in flag order. For example, first flag byte
			// 0x01 means the stream continues directly with creationDate's long.
			serviceCatalogId = new java.lang.Integer(objectInput.readInt());
		}
		if (creationDateIsNull) 
      {
			creationDate = null;
		}
		else 
      {
			// Rebuilds the date from the epoch milliseconds writeExternal stored with getTime.
			creationDate = new java.sql.Timestamp(objectInput.readLong());
		}
		if (createdByIsNull) 
      {
			createdBy = null;
		}
		else 
      {
			createdBy = new java.lang.Integer(objectInput.readInt());
		}
		if (lastUpdateDateIsNull) 
      {
			lastUpdateDate = null;
		}
		else 
      {
			lastUpdateDate = new java.sql.Timestamp(objectInput.readLong());
		}
		if (lastUpdatedByIsNull) 
      {
			lastUpdatedBy = null;
		}
		else 
      {
			lastUpdatedBy = new java.lang.Integer(objectInput.readInt());
		}
		if (serviceCatalogNameIsNull) 
      {
			serviceCatalogName = null;
		}
		else 
      {
			// Each string is read back with readUTF, matching the writeUTF call on the writing
			// side.
			serviceCatalogName = objectInput.readUTF();
		}
		if (descriptionIsNull) 
      {
			description = null;
		}
		else 
      {
			description = objectInput.readUTF();
		}
		if (imageLocationIsNull) 
      {
			imageLocation = null;
		}
		else 
      {
			imageLocation = objectInput.readUTF();
		}
		if (vendorIsNull) 
      {
			vendor = null;
		}
		else 
      {
			vendor = objectInput.readUTF();
		}
		if (defaultServiceReqTypeIdIsNull) 
      {
			defaultServiceReqTypeId = null;
		}
		else 
      {
			defaultServiceReqTypeId = new java.lang.Integer(objectInput.readInt());
		}
		if (cartNameIsNull) 
      {
			cartName = null;
		}
		else 
      {
			cartName = objectInput.readUTF();
		}
		if (orderNameIsNull) 
      {
			orderName = null;
		}
		else 
      {
			orderName = objectInput.readUTF();
		}
		if (adapterClassIsNull) 
      {
			adapterClass = null;
		}
		else 
      {
			adapterClass = objectInput.readUTF();
		}
		if (externalFlagIsNull) 
      {
			externalFlag = null;
		}
		else 
      {
			// Maps the stored boolean to the shared Boolean constants, so restored flags can be
			// compared by identity with Boolean.TRUE.
			externalFlag = (objectInput.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
		}
		if (externalCatalogIdIsNull) 
      {
			externalCatalogId = null;
		}
		else 
      {
			externalCatalogId = objectInput.readUTF();
		}
		if (serviceDetailsAttributesIsNull) 
      {
			serviceDetailsAttributes = null;
		}
		else 
      {
			serviceDetailsAttributes = objectInput.readUTF();
		}
		if (stateIsNull) 
      {
			state = null;
		}
		else 
      {
			state = new java.lang.Integer(objectInput.readInt());
		}
		if (userDataIsNull) 
      {
			userData = null;
		}
		else 
      {
			// The whole array comes back as one serialized object, and its length is whatever was
			// written. getUserDataSize still reports 50 either way.
			userData = (CodeString[])objectInput.readObject();
		}
	}

	/**
	 * Writes the base-class data, then three bytes of null flags, then each non-null field with a
	 * fixed-width or UTF encoding. Null fields take no space beyond their bit. readExternal
	 * depends on this exact order and bit assignment.
	 */
	public void writeExternal(final java.io.ObjectOutput objectOutput) throws java.io.IOException {
		super.writeExternal(objectOutput);
		// three bitmask bytes flag which fields are null and therefore not written
		byte nullFlags = 0;
		// For example, a bean with only serviceCatalogId and description null yields a first byte
		// of 1 | 64 = 65.
		nullFlags |= ((serviceCatalogId == null) ? 1 : 0);
		nullFlags |= ((creationDate == null) ? 2 : 0);
		nullFlags |= ((createdBy == null) ? 4 : 0);
		nullFlags |= ((lastUpdateDate == null) ? 8 : 0);
		nullFlags |= ((lastUpdatedBy == null) ? 16 : 0);
		nullFlags |= ((serviceCatalogName == null) ? 32 : 0);
		nullFlags |= ((description == null) ? 64 : 0);
		// Compound assignment narrows the int back to a byte, so 128 is stored as -128 with the
		// same bit pattern, and write sends only those low eight bits.
		nullFlags |= ((imageLocation == null) ? 128 : 0);
		objectOutput.write(nullFlags);
		nullFlags = 0;
		nullFlags |= ((vendor == null) ? 1 : 0);
		nullFlags |= ((defaultServiceReqTypeId == null) ? 2 : 0);
		nullFlags |= ((cartName == null) ? 4 : 0);
		nullFlags |= ((orderName == null) ? 8 : 0);
		nullFlags |= ((adapterClass == null) ? 16 : 0);
		nullFlags |= ((externalFlag == null) ? 32 : 0);
		nullFlags |= ((externalCatalogId == null) ? 64 : 0);
		nullFlags |= ((serviceDetailsAttributes == null) ? 128 : 0);
		objectOutput.write(nullFlags);
		nullFlags = 0;
		nullFlags |= ((state == null) ? 1 : 0);
		nullFlags |= ((userData == null) ? 2 : 0);
		// With state present and userData null, this byte is 2.
		objectOutput.write(nullFlags);
		nullFlags = 0;
		// Non-null values follow in declaration order. The Integer fields are auto-unboxed to
		// four-byte ints.
		if (serviceCatalogId != null) 
      {
			objectOutput.writeInt(serviceCatalogId);
		}
		if (creationDate != null) 
      {
			// Only the millisecond value is written, so nanoseconds finer than a millisecond are
			// not carried.
			objectOutput.writeLong(creationDate.getTime());
		}
		if (createdBy != null) 
      {
			objectOutput.writeInt(createdBy);
		}
		if (lastUpdateDate != null) 
      {
			objectOutput.writeLong(lastUpdateDate.getTime());
		}
		if (lastUpdatedBy != null) 
      {
			objectOutput.writeInt(lastUpdatedBy);
		}
		if (serviceCatalogName != null) 
      {
			objectOutput.writeUTF(serviceCatalogName);
		}
		if (description != null) 
      {
			objectOutput.writeUTF(description);
		}
		if (imageLocation != null) 
      {
			objectOutput.writeUTF(imageLocation);
		}
		if (vendor != null) 
      {
			objectOutput.writeUTF(vendor);
		}
		if (defaultServiceReqTypeId != null) 
      {
			objectOutput.writeInt(defaultServiceReqTypeId);
		}
		if (cartName != null) 
      {
			objectOutput.writeUTF(cartName);
		}
		if (orderName != null) 
      {
			objectOutput.writeUTF(orderName);
		}
		if (adapterClass != null) 
      {
			objectOutput.writeUTF(adapterClass);
		}
		if (externalFlag != null) 
      {
			objectOutput.writeBoolean(externalFlag);
		}
		if (externalCatalogId != null) 
      {
			objectOutput.writeUTF(externalCatalogId);
		}
		if (serviceDetailsAttributes != null) 
      {
			objectOutput.writeUTF(serviceDetailsAttributes);
		}
		if (state != null) 
      {
			objectOutput.writeInt(state);
		}
		if (userData != null) 
      {
			// The array is written as a single object, so each non-null CodeString entry is
			// written by standard object serialization.
			objectOutput.writeObject(userData);
		}
	}
}
