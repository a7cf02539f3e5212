/*
 * Holds one record of 24 typed columns plus 50 user data code pairs and moves it between three
 * forms: setters that call checkMutability and afterChange before assigning, a flat Object array
 * of 124 slots for saving and loading, and a binary stream form written by writeExternal and read
 * by readExternal. The save array and the stream both list the scalar columns in declaration
 * order, serviceItemId first and pathNameList last, with the user data after them. After a save,
 * applyReturnPacket copies the key, user and timestamp from the returned packet into the bean and
 * then calls afterSave. deepCloneInternal gives the bean its own copies of its Timestamps and of
 * the user data array, so they are no longer shared with any object that held the same references.
 */
package com.solbevex.src.bean;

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
 * The DataBean base supplies getBeanState, checkMutability, afterChange, afterSave and the super
 * stream methods; this class adds the field storage and the per-field conversions. Adding a column
 * means changing the field, its getter and setter, extractSavableFieldValues, loadFieldValues,
 * both null-flag layouts and both stream bodies, and keeping its position the same in each.
 */
public class ITGServiceItemDataBean extends DataBean
{

    /**
     * Static reference shared by every instance and returned by getDescriptor; it is read from
     * ITGServiceItemDataBeanDescriptor.ME once, when the class is initialized.
     */
    protected static ITGServiceItemDataBeanDescriptor descriptor = ITGServiceItemDataBeanDescriptor.ME;

    /**
     * Raw map shared by all instances; nothing in this class adds entries, it is only created here
     * and handed out by getGetterMethods.
     */
    protected static Map getterMethods = new HashMap();

    /**
     * Raw map shared by all instances; as with the getter map, this class only creates it and
     * returns it from getSetterMethods.
     */
    protected static Map setterMethods = new HashMap();

    /**
     * Primary key; slot 0 of the save array, bit 0x01 of the first null-flag byte, streamed as a
     * 4-byte int. applyReturnPacket replaces it only in bean state 0 and only when the packet
     * carries a non-null key.
     */
    protected Integer serviceItemId;

    /**
     * Slot 1 and flag 0x02. It is streamed as epoch milliseconds through getTime, so nanoseconds
     * below one millisecond do not survive a stream round trip.
     */
    protected Timestamp creationDate;

    /**
     * Slot 2 and flag 0x04; filled from the packet's user id together with creationDate, and only
     * in bean state 0.
     */
    protected Integer createdBy;

    /**
     * Slot 3 and flag 0x08; overwritten by every applyReturnPacket call whatever the bean state,
     * and replaced by its own copy in deepCloneInternal because Timestamp is mutable.
     */
    protected Timestamp lastUpdateDate;

    /**
     * Slot 4 and flag 0x10; always written in the same step as lastUpdateDate, from the packet's
     * user id.
     */
    protected Integer lastUpdatedBy;

    /**
     * Slot 5 and flag 0x20 of the first flag byte, streamed as a 4-byte int.
     */
    protected Integer serviceCategoryId;

    /**
     * Slot 6 and flag 0x40 of the first flag byte, streamed with writeUTF.
     */
    protected String serviceItemName;

    /**
     * Slot 7 and flag 0x80, the top bit of the first flag byte; readExternal shows how that bit
     * survives the signed byte cast.
     */
    protected String description;

    /**
     * Slot 8 and flag 0x01 of the second flag byte, which starts the next group of eight fields.
     */
    protected String shortDescription;

    /**
     * Slot 9 and flag 0x02 of the second flag byte.
     */
    protected String imageLocation;

    /**
     * Slot 10 and flag 0x04 of the second flag byte; held as a plain String with no format check
     * in this class.
     */
    protected String relatedInfoURL;

    /**
     * Slot 11 and flag 0x08 of the second flag byte.
     */
    protected String serviceProvider;

    /**
     * Slot 12 and flag 0x10 of the second flag byte, streamed as a 4-byte int.
     */
    protected Integer serviceRequestTypeId;

    /**
     * Slot 13 and flag 0x20; three-valued, since null is carried by the flag bit and only a
     * non-null value writes one boolean byte.
     */
    protected Boolean showOnCheckoutFlag;

    /**
     * Slot 14 and flag 0x40; streamed as an 8-byte value through writeDouble and readDouble.
     */
    protected Double price;

    /**
     * Slot 15 and flag 0x80, the top bit of the second flag byte; streamed as a 4-byte int.
     */
    protected Integer timeEstimate;

    /**
     * Slot 16 and flag 0x01 of the third flag byte.
     */
    protected String timeEstimateTypeCode;

    /**
     * Slot 17 and flag 0x02 of the third flag byte; no range check is applied anywhere here, so
     * zero or negative values pass through unchanged.
     */
    protected Integer maxOrderQuantity;

    /**
     * Slot 18 and flag 0x04 of the third flag byte; null, true and false stay distinct in both the
     * save array and the stream.
     */
    protected Boolean hasBundledItemsFlag;

    /**
     * Slot 19 and flag 0x08 of the third flag byte.
     */
    protected String source;

    /**
     * Slot 20 and flag 0x10 of the third flag byte.
     */
    protected String sourceTypeCode;

    /**
     * Slot 21 and flag 0x20 of the third flag byte. applyReturnPacket tests getBeanState, not this
     * field.
     */
    protected Integer state;

    /**
     * Slot 22 and flag 0x40 of the third flag byte; stored as one String, with no splitting or
     * parsing done here.
     */
    protected String pathIdList;

    /**
     * Slot 23 and flag 0x80 of the third flag byte, the last scalar column; the user data follows
     * it in every layout.
     */
    protected String pathNameList;

    /**
     * Returns the same static descriptor object for every instance.
     */
    public DataBeanDescriptor getDescriptor() {
        return ITGServiceItemDataBean.descriptor;
    }

    /**
     * Returns the class-wide map itself, not a copy, so an entry added through the result is seen
     * by every instance.
     */
    protected Map getGetterMethods() {
        return ITGServiceItemDataBean.getterMethods;
    }

    /**
     * Returns the class-wide setter map itself, shared the same way as the getter map.
     */
    protected Map getSetterMethods() {
        return ITGServiceItemDataBean.setterMethods;
    }

    /**
     * Copies the result of a save back into the bean. For example, a packet with key 42, user 7
     * and time T applied in state 0 sets serviceItemId 42, createdBy 7, creationDate T,
     * lastUpdatedBy 7 and lastUpdateDate T; applied in any other state, only the last two change.
     * These writes bypass checkMutability and afterChange, and afterSave runs only after all of
     * them.
     */
    public void applyReturnPacket(final DataBeanReturnPacket retPacket) {
        if (getBeanState() == 0) {
            // A null key leaves any existing serviceItemId in place rather than clearing it.
            if (retPacket.getPrimaryKey() != null) {
                this.serviceItemId = retPacket.getPrimaryKey();
            }
            // Creator and creation time are set together, so both always come from the same
            // packet.
            this.createdBy = retPacket.getUserId();
            this.creationDate = retPacket.getTimestamp();
        }
        // Runs in every state, so each later apply moves the update stamp while the creation stamp
        // stays fixed.
        this.lastUpdatedBy = retPacket.getUserId();
        this.lastUpdateDate = retPacket.getTimestamp();
        // Called last, once every field already holds its new value.
        afterSave();
    }

    /**
     * Fifty code pairs, each saved as a raw code plus a meaning; slots start as null. The size 50
     * also appears as a literal in getUserDataSize, extractSavableFieldValues, loadFieldValues and
     * deepCloneInternal, so all of them must change with it. readExternal can replace this
     * reference with null, or with an array of whatever length the stream holds.
     */
    protected CodeString[] userData = new CodeString[50];

    public Integer getServiceItemId() {
        return this.serviceItemId;
    }

    /**
     * Like every setter here, it calls checkMutability and then afterChange before assigning, so
     * the field keeps its old value if either call throws; no setter checks the value, so null is
     * accepted.
     */
    public void setServiceItemId(final Integer serviceItemId) {
        checkMutability();
        afterChange();
        this.serviceItemId = serviceItemId;
    }

    public Timestamp getCreationDate() {
        return this.creationDate;
    }

    /**
     * Keeps the caller's Timestamp reference without copying it, so later changes to that object
     * show through getCreationDate until deepCloneInternal replaces the reference.
     */
    public void setCreationDate(final Timestamp creationDate) {
        checkMutability();
        afterChange();
        this.creationDate = creationDate;
    }

    public Integer getCreatedBy() {
        return this.createdBy;
    }

    /**
     * A value set here is replaced by the next applyReturnPacket only when that call finds bean
     * state 0.
     */
    public void setCreatedBy(final Integer createdBy) {
        checkMutability();
        afterChange();
        this.createdBy = createdBy;
    }

    public Timestamp getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    /**
     * Keeps the caller's reference as well; the next applyReturnPacket replaces it in any state.
     */
    public void setLastUpdateDate(final Timestamp lastUpdateDate) {
        checkMutability();
        afterChange();
        this.lastUpdateDate = lastUpdateDate;
    }

    public Integer getLastUpdatedBy() {
        return this.lastUpdatedBy;
    }

    /**
     * Any value set here is overwritten by the next applyReturnPacket, which writes this field in
     * every state.
     */
    public void setLastUpdatedBy(final Integer lastUpdatedBy) {
        checkMutability();
        afterChange();
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public Integer getServiceCategoryId() {
        return this.serviceCategoryId;
    }

    public void setServiceCategoryId(final Integer serviceCategoryId) {
        checkMutability();
        afterChange();
        this.serviceCategoryId = serviceCategoryId;
    }

    public String getServiceItemName() {
        return this.serviceItemName;
    }

    /**
     * Null is allowed; writeExternal then sets flag 0x40 in the first byte and writes no bytes for
     * this field.
     */
    public void setServiceItemName(final String serviceItemName) {
        checkMutability();
        afterChange();
        this.serviceItemName = serviceItemName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        checkMutability();
        afterChange();
        this.description = description;
    }

    public String getShortDescription() {
        return this.shortDescription;
    }

    public void setShortDescription(final String shortDescription) {
        checkMutability();
        afterChange();
        this.shortDescription = shortDescription;
    }

    public String getImageLocation() {
        return this.imageLocation;
    }

    public void setImageLocation(final String imageLocation) {
        checkMutability();
        afterChange();
        this.imageLocation = imageLocation;
    }

    public String getRelatedInfoURL() {
        return this.relatedInfoURL;
    }

    public void setRelatedInfoURL(final String relatedInfoURL) {
        checkMutability();
        afterChange();
        this.relatedInfoURL = relatedInfoURL;
    }

    public String getServiceProvider() {
        return this.serviceProvider;
    }

    public void setServiceProvider(final String serviceProvider) {
        checkMutability();
        afterChange();
        this.serviceProvider = serviceProvider;
    }

    public Integer getServiceRequestTypeId() {
        return this.serviceRequestTypeId;
    }

    public void setServiceRequestTypeId(final Integer serviceRequestTypeId) {
        checkMutability();
        afterChange();
        this.serviceRequestTypeId = serviceRequestTypeId;
    }

    public Boolean getShowOnCheckoutFlag() {
        return this.showOnCheckoutFlag;
    }

    public void setShowOnCheckoutFlag(final Boolean showOnCheckoutFlag) {
        checkMutability();
        afterChange();
        this.showOnCheckoutFlag = showOnCheckoutFlag;
    }

    public Double getPrice() {
        return this.price;
    }

    /**
     * Any Double, including null, zero or a negative value, is stored as given.
     */
    public void setPrice(final Double price) {
        checkMutability();
        afterChange();
        this.price = price;
    }

    public Integer getTimeEstimate() {
        return this.timeEstimate;
    }

    /**
     * Stores any Integer, including null, zero or a negative value; nothing here checks it against
     * timeEstimateTypeCode.
     */
    public void setTimeEstimate(final Integer timeEstimate) {
        checkMutability();
        afterChange();
        this.timeEstimate = timeEstimate;
    }

    public String getTimeEstimateTypeCode() {
        return this.timeEstimateTypeCode;
    }

    public void setTimeEstimateTypeCode(final String timeEstimateTypeCode) {
        checkMutability();
        afterChange();
        this.timeEstimateTypeCode = timeEstimateTypeCode;
    }

    public Integer getMaxOrderQuantity() {
        return this.maxOrderQuantity;
    }

    public void setMaxOrderQuantity(final Integer maxOrderQuantity) {
        checkMutability();
        afterChange();
        this.maxOrderQuantity = maxOrderQuantity;
    }

    public Boolean getHasBundledItemsFlag() {
        return this.hasBundledItemsFlag;
    }

    public void setHasBundledItemsFlag(final Boolean hasBundledItemsFlag) {
        checkMutability();
        afterChange();
        this.hasBundledItemsFlag = hasBundledItemsFlag;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(final String source) {
        checkMutability();
        afterChange();
        this.source = source;
    }

    public String getSourceTypeCode() {
        return this.sourceTypeCode;
    }

    public void setSourceTypeCode(final String sourceTypeCode) {
        checkMutability();
        afterChange();
        this.sourceTypeCode = sourceTypeCode;
    }

    public Integer getState() {
        return this.state;
    }

    /**
     * Assigns this column only; nothing in this class passes it to the base class.
     */
    public void setState(final Integer state) {
        checkMutability();
        afterChange();
        this.state = state;
    }

    public String getPathIdList() {
        return this.pathIdList;
    }

    public void setPathIdList(final String pathIdList) {
        checkMutability();
        afterChange();
        this.pathIdList = pathIdList;
    }

    public String getPathNameList() {
        return this.pathNameList;
    }

    /**
     * Stores the String whole; because the stream later uses writeUTF, an over-long value fails
     * only when it is written, not here.
     */
    public void setPathNameList(final String pathNameList) {
        checkMutability();
        afterChange();
        this.pathNameList = pathNameList;
    }

    /**
     * Reads slot n directly: n must be 0 to 49 for the array this class creates, otherwise
     * ArrayIndexOutOfBoundsException. An unset slot returns null, and if readExternal stored a
     * null array the call throws NullPointerException.
     */
    public CodeString getUserData(final int n) {
        return this.userData[n];
    }

    /**
     * Replaces the whole pair in slot n by reference. An out-of-range n fails only at the
     * assignment, after checkMutability and afterChange have already run.
     */
    public void setUserData(final int n, final CodeString codeStr) {
        checkMutability();
        afterChange();
        this.userData[n] = codeStr;
    }

    /**
     * Returns the literal 50, not userData.length, so it can differ from the real array after
     * readExternal loads an array of another length.
     */
    public int getUserDataSize() {
        return 50;
    }

    /**
     * Creates an empty bean: every scalar field is null and all 50 user data slots are null until
     * a setter, loadFieldValues or readExternal fills them.
     */
    public ITGServiceItemDataBean() {
    }

    /**
     * Flattens the bean into a new array. Slots 0 to 23 hold the scalar fields in declaration
     * order, and user data slot i takes two slots, raw code at 24 + 2i and meaning at 25 + 2i; for
     * example, userData[10] goes to 44 and 45. Scalar values are put in by reference without
     * conversion. loadFieldValues reads the same layout, so the two methods must change together.
     */
    public Object[] extractSavableFieldValues() {
        // 124 is 24 scalar columns plus 50 pairs of two values each.
        final Object[] vals = new Object[124];
        // Index i here must match index i in loadFieldValues and the order of the stream writes.
        vals[0] = this.serviceItemId;
        vals[1] = this.creationDate;
        vals[2] = this.createdBy;
        vals[3] = this.lastUpdateDate;
        vals[4] = this.lastUpdatedBy;
        vals[5] = this.serviceCategoryId;
        vals[6] = this.serviceItemName;
        vals[7] = this.description;
        vals[8] = this.shortDescription;
        vals[9] = this.imageLocation;
        vals[10] = this.relatedInfoURL;
        vals[11] = this.serviceProvider;
        vals[12] = this.serviceRequestTypeId;
        vals[13] = this.showOnCheckoutFlag;
        vals[14] = this.price;
        vals[15] = this.timeEstimate;
        vals[16] = this.timeEstimateTypeCode;
        vals[17] = this.maxOrderQuantity;
        vals[18] = this.hasBundledItemsFlag;
        vals[19] = this.source;
        vals[20] = this.sourceTypeCode;
        vals[21] = this.state;
        vals[22] = this.pathIdList;
        vals[23] = this.pathNameList;
        // Each entry is read once for getRawCode and once for getMeaning; a null entry gives two
        // nulls rather than an exception.
        vals[24] = ((this.userData[0] != null) ? this.userData[0].getRawCode() : null);
        vals[25] = ((this.userData[0] != null) ? this.userData[0].getMeaning() : null);
        vals[26] = ((this.userData[1] != null) ? this.userData[1].getRawCode() : null);
        vals[27] = ((this.userData[1] != null) ? this.userData[1].getMeaning() : null);
        vals[28] = ((this.userData[2] != null) ? this.userData[2].getRawCode() : null);
        vals[29] = ((this.userData[2] != null) ? this.userData[2].getMeaning() : null);
        vals[30] = ((this.userData[3] != null) ? this.userData[3].getRawCode() : null);
        vals[31] = ((this.userData[3] != null) ? this.userData[3].getMeaning() : null);
        vals[32] = ((this.userData[4] != null) ? this.userData[4].getRawCode() : null);
        vals[33] = ((this.userData[4] != null) ? this.userData[4].getMeaning() : null);
        vals[34] = ((this.userData[5] != null) ? this.userData[5].getRawCode() : null);
        vals[35] = ((this.userData[5] != null) ? this.userData[5].getMeaning() : null);
        vals[36] = ((this.userData[6] != null) ? this.userData[6].getRawCode() : null);
        vals[37] = ((this.userData[6] != null) ? this.userData[6].getMeaning() : null);
        vals[38] = ((this.userData[7] != null) ? this.userData[7].getRawCode() : null);
        vals[39] = ((this.userData[7] != null) ? this.userData[7].getMeaning() : null);
        vals[40] = ((this.userData[8] != null) ? this.userData[8].getRawCode() : null);
        vals[41] = ((this.userData[8] != null) ? this.userData[8].getMeaning() : null);
        vals[42] = ((this.userData[9] != null) ? this.userData[9].getRawCode() : null);
        vals[43] = ((this.userData[9] != null) ? this.userData[9].getMeaning() : null);
        // userData[10]: 24 + 2 * 10 = 44 for the raw code and 45 for the meaning.
        vals[44] = ((this.userData[10] != null) ? this.userData[10].getRawCode() : null);
        vals[45] = ((this.userData[10] != null) ? this.userData[10].getMeaning() : null);
        vals[46] = ((this.userData[11] != null) ? this.userData[11].getRawCode() : null);
        vals[47] = ((this.userData[11] != null) ? this.userData[11].getMeaning() : null);
        vals[48] = ((this.userData[12] != null) ? this.userData[12].getRawCode() : null);
        vals[49] = ((this.userData[12] != null) ? this.userData[12].getMeaning() : null);
        vals[50] = ((this.userData[13] != null) ? this.userData[13].getRawCode() : null);
        vals[51] = ((this.userData[13] != null) ? this.userData[13].getMeaning() : null);
        vals[52] = ((this.userData[14] != null) ? this.userData[14].getRawCode() : null);
        vals[53] = ((this.userData[14] != null) ? this.userData[14].getMeaning() : null);
        vals[54] = ((this.userData[15] != null) ? this.userData[15].getRawCode() : null);
        vals[55] = ((this.userData[15] != null) ? this.userData[15].getMeaning() : null);
        vals[56] = ((this.userData[16] != null) ? this.userData[16].getRawCode() : null);
        vals[57] = ((this.userData[16] != null) ? this.userData[16].getMeaning() : null);
        vals[58] = ((this.userData[17] != null) ? this.userData[17].getRawCode() : null);
        vals[59] = ((this.userData[17] != null) ? this.userData[17].getMeaning() : null);
        vals[60] = ((this.userData[18] != null) ? this.userData[18].getRawCode() : null);
        vals[61] = ((this.userData[18] != null) ? this.userData[18].getMeaning() : null);
        vals[62] = ((this.userData[19] != null) ? this.userData[19].getRawCode() : null);
        vals[63] = ((this.userData[19] != null) ? this.userData[19].getMeaning() : null);
        vals[64] = ((this.userData[20] != null) ? this.userData[20].getRawCode() : null);
        vals[65] = ((this.userData[20] != null) ? this.userData[20].getMeaning() : null);
        vals[66] = ((this.userData[21] != null) ? this.userData[21].getRawCode() : null);
        vals[67] = ((this.userData[21] != null) ? this.userData[21].getMeaning() : null);
        vals[68] = ((this.userData[22] != null) ? this.userData[22].getRawCode() : null);
        vals[69] = ((this.userData[22] != null) ? this.userData[22].getMeaning() : null);
        vals[70] = ((this.userData[23] != null) ? this.userData[23].getRawCode() : null);
        vals[71] = ((this.userData[23] != null) ? this.userData[23].getMeaning() : null);
        vals[72] = ((this.userData[24] != null) ? this.userData[24].getRawCode() : null);
        vals[73] = ((this.userData[24] != null) ? this.userData[24].getMeaning() : null);
        vals[74] = ((this.userData[25] != null) ? this.userData[25].getRawCode() : null);
        vals[75] = ((this.userData[25] != null) ? this.userData[25].getMeaning() : null);
        vals[76] = ((this.userData[26] != null) ? this.userData[26].getRawCode() : null);
        vals[77] = ((this.userData[26] != null) ? this.userData[26].getMeaning() : null);
        vals[78] = ((this.userData[27] != null) ? this.userData[27].getRawCode() : null);
        vals[79] = ((this.userData[27] != null) ? this.userData[27].getMeaning() : null);
        vals[80] = ((this.userData[28] != null) ? this.userData[28].getRawCode() : null);
        vals[81] = ((this.userData[28] != null) ? this.userData[28].getMeaning() : null);
        vals[82] = ((this.userData[29] != null) ? this.userData[29].getRawCode() : null);
        vals[83] = ((this.userData[29] != null) ? this.userData[29].getMeaning() : null);
        vals[84] = ((this.userData[30] != null) ? this.userData[30].getRawCode() : null);
        vals[85] = ((this.userData[30] != null) ? this.userData[30].getMeaning() : null);
        vals[86] = ((this.userData[31] != null) ? this.userData[31].getRawCode() : null);
        vals[87] = ((this.userData[31] != null) ? this.userData[31].getMeaning() : null);
        vals[88] = ((this.userData[32] != null) ? this.userData[32].getRawCode() : null);
        vals[89] = ((this.userData[32] != null) ? this.userData[32].getMeaning() : null);
        vals[90] = ((this.userData[33] != null) ? this.userData[33].getRawCode() : null);
        vals[91] = ((this.userData[33] != null) ? this.userData[33].getMeaning() : null);
        vals[92] = ((this.userData[34] != null) ? this.userData[34].getRawCode() : null);
        vals[93] = ((this.userData[34] != null) ? this.userData[34].getMeaning() : null);
        vals[94] = ((this.userData[35] != null) ? this.userData[35].getRawCode() : null);
        vals[95] = ((this.userData[35] != null) ? this.userData[35].getMeaning() : null);
        vals[96] = ((this.userData[36] != null) ? this.userData[36].getRawCode() : null);
        vals[97] = ((this.userData[36] != null) ? this.userData[36].getMeaning() : null);
        vals[98] = ((this.userData[37] != null) ? this.userData[37].getRawCode() : null);
        vals[99] = ((this.userData[37] != null) ? this.userData[37].getMeaning() : null);
        vals[100] = ((this.userData[38] != null) ? this.userData[38].getRawCode() : null);
        vals[101] = ((this.userData[38] != null) ? this.userData[38].getMeaning() : null);
        vals[102] = ((this.userData[39] != null) ? this.userData[39].getRawCode() : null);
        vals[103] = ((this.userData[39] != null) ? this.userData[39].getMeaning() : null);
        vals[104] = ((this.userData[40] != null) ? this.userData[40].getRawCode() : null);
        vals[105] = ((this.userData[40] != null) ? this.userData[40].getMeaning() : null);
        vals[106] = ((this.userData[41] != null) ? this.userData[41].getRawCode() : null);
        vals[107] = ((this.userData[41] != null) ? this.userData[41].getMeaning() : null);
        vals[108] = ((this.userData[42] != null) ? this.userData[42].getRawCode() : null);
        vals[109] = ((this.userData[42] != null) ? this.userData[42].getMeaning() : null);
        vals[110] = ((this.userData[43] != null) ? this.userData[43].getRawCode() : null);
        vals[111] = ((this.userData[43] != null) ? this.userData[43].getMeaning() : null);
        vals[112] = ((this.userData[44] != null) ? this.userData[44].getRawCode() : null);
        vals[113] = ((this.userData[44] != null) ? this.userData[44].getMeaning() : null);
        vals[114] = ((this.userData[45] != null) ? this.userData[45].getRawCode() : null);
        vals[115] = ((this.userData[45] != null) ? this.userData[45].getMeaning() : null);
        vals[116] = ((this.userData[46] != null) ? this.userData[46].getRawCode() : null);
        vals[117] = ((this.userData[46] != null) ? this.userData[46].getMeaning() : null);
        vals[118] = ((this.userData[47] != null) ? this.userData[47].getRawCode() : null);
        vals[119] = ((this.userData[47] != null) ? this.userData[47].getMeaning() : null);
        vals[120] = ((this.userData[48] != null) ? this.userData[48].getRawCode() : null);
        vals[121] = ((this.userData[48] != null) ? this.userData[48].getMeaning() : null);
        // Last pair: 24 + 2 * 49 = 122 and 123, the final indexes of the 124-slot array.
        vals[122] = ((this.userData[49] != null) ? this.userData[49].getRawCode() : null);
        vals[123] = ((this.userData[49] != null) ? this.userData[49].getMeaning() : null);
        return vals;
    }

    /**
     * Reverses extractSavableFieldValues. Slots 0 to 23 are cast straight to the field types, so
     * each must be null or of that type, otherwise ClassCastException. An array shorter than 124
     * throws ArrayIndexOutOfBoundsException partway through, leaving the earlier fields already
     * assigned. Fields are written directly, with no checkMutability or afterChange call.
     */
    public void loadFieldValues(final Object[] vals) {
        this.serviceItemId = (Integer)vals[0];
        this.creationDate = (Timestamp)vals[1];
        this.createdBy = (Integer)vals[2];
        this.lastUpdateDate = (Timestamp)vals[3];
        this.lastUpdatedBy = (Integer)vals[4];
        this.serviceCategoryId = (Integer)vals[5];
        this.serviceItemName = (String)vals[6];
        this.description = (String)vals[7];
        this.shortDescription = (String)vals[8];
        this.imageLocation = (String)vals[9];
        this.relatedInfoURL = (String)vals[10];
        this.serviceProvider = (String)vals[11];
        this.serviceRequestTypeId = (Integer)vals[12];
        this.showOnCheckoutFlag = (Boolean)vals[13];
        // Slot 14 must hold a Double; an Integer or any other Number there fails the cast.
        this.price = (Double)vals[14];
        this.timeEstimate = (Integer)vals[15];
        this.timeEstimateTypeCode = (String)vals[16];
        this.maxOrderQuantity = (Integer)vals[17];
        this.hasBundledItemsFlag = (Boolean)vals[18];
        this.source = (String)vals[19];
        this.sourceTypeCode = (String)vals[20];
        this.state = (Integer)vals[21];
        this.pathIdList = (String)vals[22];
        this.pathNameList = (String)vals[23];
        // Each user data slot is rebuilt in two steps. The first builds a CodeString from the
        // meaning currently in that slot, or null, and the raw code from the even save slot, 24 +
        // 2i.
        this.userData[0] = new CodeString(this.userData[0] != null ? this.userData[0].getMeaning() : null, vals[24]);
        // The second builds the final CodeString from the odd save slot, 25 + 2i, turned into text
        // with toString, and the raw code read back from the object just built, so the first step
        // must run before it. The first step never leaves null, so after loading every slot holds
        // a CodeString, even when both save slots were null.
        this.userData[0] = new CodeString((vals[25] != null) ? vals[25].toString() : null, (this.userData[0] != null) ? this.userData[0].getRawCode() : null);
        this.userData[1] = new CodeString(this.userData[1] != null ? this.userData[1].getMeaning() : null, vals[26]);
        this.userData[1] = new CodeString((vals[27] != null) ? vals[27].toString() : null, (this.userData[1] != null) ? this.userData[1].getRawCode() : null);
        this.userData[2] = new CodeString(this.userData[2] != null ? this.userData[2].getMeaning() : null, vals[28]);
        this.userData[2] = new CodeString((vals[29] != null) ? vals[29].toString() : null, (this.userData[2] != null) ? this.userData[2].getRawCode() : null);
        // userData[3] is built from save slots 30 and 31.
        this.userData[3] = new CodeString(this.userData[3] != null ? this.userData[3].getMeaning() : null, vals[30]);
        this.userData[3] = new CodeString((vals[31] != null) ? vals[31].toString() : null, (this.userData[3] != null) ? this.userData[3].getRawCode() : null);
        this.userData[4] = new CodeString(this.userData[4] != null ? this.userData[4].getMeaning() : null, vals[32]);
        this.userData[4] = new CodeString((vals[33] != null) ? vals[33].toString() : null, (this.userData[4] != null) ? this.userData[4].getRawCode() : null);
        this.userData[5] = new CodeString(this.userData[5] != null ? this.userData[5].getMeaning() : null, vals[34]);
        this.userData[5] = new CodeString((vals[35] != null) ? vals[35].toString() : null, (this.userData[5] != null) ? this.userData[5].getRawCode() : null);
        this.userData[6] = new CodeString(this.userData[6] != null ? this.userData[6].getMeaning() : null, vals[36]);
        this.userData[6] = new CodeString((vals[37] != null) ? vals[37].toString() : null, (this.userData[6] != null) ? this.userData[6].getRawCode() : null);
        this.userData[7] = new CodeString(this.userData[7] != null ? this.userData[7].getMeaning() : null, vals[38]);
        this.userData[7] = new CodeString((vals[39] != null) ? vals[39].toString() : null, (this.userData[7] != null) ? this.userData[7].getRawCode() : null);
        this.userData[8] = new CodeString(this.userData[8] != null ? this.userData[8].getMeaning() : null, vals[40]);
        this.userData[8] = new CodeString((vals[41] != null) ? vals[41].toString() : null, (this.userData[8] != null) ? this.userData[8].getRawCode() : null);
        this.userData[9] = new CodeString(this.userData[9] != null ? this.userData[9].getMeaning() : null, vals[42]);
        this.userData[9] = new CodeString((vals[43] != null) ? vals[43].toString() : null, (this.userData[9] != null) ? this.userData[9].getRawCode() : null);
        this.userData[10] = new CodeString(this.userData[10] != null ? this.userData[10].getMeaning() : null, vals[44]);
        this.userData[10] = new CodeString((vals[45] != null) ? vals[45].toString() : null, (this.userData[10] != null) ? this.userData[10].getRawCode() : null);
        this.userData[11] = new CodeString(this.userData[11] != null ? this.userData[11].getMeaning() : null, vals[46]);
        this.userData[11] = new CodeString((vals[47] != null) ? vals[47].toString() : null, (this.userData[11] != null) ? this.userData[11].getRawCode() : null);
        this.userData[12] = new CodeString(this.userData[12] != null ? this.userData[12].getMeaning() : null, vals[48]);
        this.userData[12] = new CodeString((vals[49] != null) ? vals[49].toString() : null, (this.userData[12] != null) ? this.userData[12].getRawCode() : null);
        this.userData[13] = new CodeString(this.userData[13] != null ? this.userData[13].getMeaning() : null, vals[50]);
        this.userData[13] = new CodeString((vals[51] != null) ? vals[51].toString() : null, (this.userData[13] != null) ? this.userData[13].getRawCode() : null);
        this.userData[14] = new CodeString(this.userData[14] != null ? this.userData[14].getMeaning() : null, vals[52]);
        this.userData[14] = new CodeString((vals[53] != null) ? vals[53].toString() : null, (this.userData[14] != null) ? this.userData[14].getRawCode() : null);
        this.userData[15] = new CodeString(this.userData[15] != null ? this.userData[15].getMeaning() : null, vals[54]);
        this.userData[15] = new CodeString((vals[55] != null) ? vals[55].toString() : null, (this.userData[15] != null) ? this.userData[15].getRawCode() : null);
        this.userData[16] = new CodeString(this.userData[16] != null ? this.userData[16].getMeaning() : null, vals[56]);
        this.userData[16] = new CodeString((vals[57] != null) ? vals[57].toString() : null, (this.userData[16] != null) ? this.userData[16].getRawCode() : null);
        this.userData[17] = new CodeString(this.userData[17] != null ? this.userData[17].getMeaning() : null, vals[58]);
        this.userData[17] = new CodeString((vals[59] != null) ? vals[59].toString() : null, (this.userData[17] != null) ? this.userData[17].getRawCode() : null);
        this.userData[18] = new CodeString(this.userData[18] != null ? this.userData[18].getMeaning() : null, vals[60]);
        this.userData[18] = new CodeString((vals[61] != null) ? vals[61].toString() : null, (this.userData[18] != null) ? this.userData[18].getRawCode() : null);
        this.userData[19] = new CodeString(this.userData[19] != null ? this.userData[19].getMeaning() : null, vals[62]);
        this.userData[19] = new CodeString((vals[63] != null) ? vals[63].toString() : null, (this.userData[19] != null) ? this.userData[19].getRawCode() : null);
        this.userData[20] = new CodeString(this.userData[20] != null ? this.userData[20].getMeaning() : null, vals[64]);
        this.userData[20] = new CodeString((vals[65] != null) ? vals[65].toString() : null, (this.userData[20] != null) ? this.userData[20].getRawCode() : null);
        this.userData[21] = new CodeString(this.userData[21] != null ? this.userData[21].getMeaning() : null, vals[66]);
        this.userData[21] = new CodeString((vals[67] != null) ? vals[67].toString() : null, (this.userData[21] != null) ? this.userData[21].getRawCode() : null);
        this.userData[22] = new CodeString(this.userData[22] != null ? this.userData[22].getMeaning() : null, vals[68]);
        this.userData[22] = new CodeString((vals[69] != null) ? vals[69].toString() : null, (this.userData[22] != null) ? this.userData[22].getRawCode() : null);
        this.userData[23] = new CodeString(this.userData[23] != null ? this.userData[23].getMeaning() : null, vals[70]);
        this.userData[23] = new CodeString((vals[71] != null) ? vals[71].toString() : null, (this.userData[23] != null) ? this.userData[23].getRawCode() : null);
        this.userData[24] = new CodeString(this.userData[24] != null ? this.userData[24].getMeaning() : null, vals[72]);
        this.userData[24] = new CodeString((vals[73] != null) ? vals[73].toString() : null, (this.userData[24] != null) ? this.userData[24].getRawCode() : null);
        this.userData[25] = new CodeString(this.userData[25] != null ? this.userData[25].getMeaning() : null, vals[74]);
        this.userData[25] = new CodeString((vals[75] != null) ? vals[75].toString() : null, (this.userData[25] != null) ? this.userData[25].getRawCode() : null);
        this.userData[26] = new CodeString(this.userData[26] != null ? this.userData[26].getMeaning() : null, vals[76]);
        this.userData[26] = new CodeString((vals[77] != null) ? vals[77].toString() : null, (this.userData[26] != null) ? this.userData[26].getRawCode() : null);
        this.userData[27] = new CodeString(this.userData[27] != null ? this.userData[27].getMeaning() : null, vals[78]);
        this.userData[27] = new CodeString((vals[79] != null) ? vals[79].toString() : null, (this.userData[27] != null) ? this.userData[27].getRawCode() : null);
        this.userData[28] = new CodeString(this.userData[28] != null ? this.userData[28].getMeaning() : null, vals[80]);
        this.userData[28] = new CodeString((vals[81] != null) ? vals[81].toString() : null, (this.userData[28] != null) ? this.userData[28].getRawCode() : null);
        this.userData[29] = new CodeString(this.userData[29] != null ? this.userData[29].getMeaning() : null, vals[82]);
        this.userData[29] = new CodeString((vals[83] != null) ? vals[83].toString() : null, (this.userData[29] != null) ? this.userData[29].getRawCode() : null);
        this.userData[30] = new CodeString(this.userData[30] != null ? this.userData[30].getMeaning() : null, vals[84]);
        this.userData[30] = new CodeString((vals[85] != null) ? vals[85].toString() : null, (this.userData[30] != null) ? this.userData[30].getRawCode() : null);
        this.userData[31] = new CodeString(this.userData[31] != null ? this.userData[31].getMeaning() : null, vals[86]);
        this.userData[31] = new CodeString((vals[87] != null) ? vals[87].toString() : null, (this.userData[31] != null) ? this.userData[31].getRawCode() : null);
        this.userData[32] = new CodeString(this.userData[32] != null ? this.userData[32].getMeaning() : null, vals[88]);
        this.userData[32] = new CodeString((vals[89] != null) ? vals[89].toString() : null, (this.userData[32] != null) ? this.userData[32].getRawCode() : null);
        this.userData[33] = new CodeString(this.userData[33] != null ? this.userData[33].getMeaning() : null, vals[90]);
        this.userData[33] = new CodeString((vals[91] != null) ? vals[91].toString() : null, (this.userData[33] != null) ? this.userData[33].getRawCode() : null);
        this.userData[34] = new CodeString(this.userData[34] != null ? this.userData[34].getMeaning() : null, vals[92]);
        this.userData[34] = new CodeString((vals[93] != null) ? vals[93].toString() : null, (this.userData[34] != null) ? this.userData[34].getRawCode() : null);
        this.userData[35] = new CodeString(this.userData[35] != null ? this.userData[35].getMeaning() : null, vals[94]);
        this.userData[35] = new CodeString((vals[95] != null) ? vals[95].toString() : null, (this.userData[35] != null) ? this.userData[35].getRawCode() : null);
        this.userData[36] = new CodeString(this.userData[36] != null ? this.userData[36].getMeaning() : null, vals[96]);
        this.userData[36] = new CodeString((vals[97] != null) ? vals[97].toString() : null, (this.userData[36] != null) ? this.userData[36].getRawCode() : null);
        this.userData[37] = new CodeString(this.userData[37] != null ? this.userData[37].getMeaning() : null, vals[98]);
        this.userData[37] = new CodeString((vals[99] != null) ? vals[99].toString() : null, (this.userData[37] != null) ? this.userData[37].getRawCode() : null);
        this.userData[38] = new CodeString(this.userData[38] != null ? this.userData[38].getMeaning() : null, vals[100]);
        this.userData[38] = new CodeString((vals[101] != null) ? vals[101].toString() : null, (this.userData[38] != null) ? this.userData[38].getRawCode() : null);
        this.userData[39] = new CodeString(this.userData[39] != null ? this.userData[39].getMeaning() : null, vals[102]);
        this.userData[39] = new CodeString((vals[103] != null) ? vals[103].toString() : null, (this.userData[39] != null) ? this.userData[39].getRawCode() : null);
        this.userData[40] = new CodeString(this.userData[40] != null ? this.userData[40].getMeaning() : null, vals[104]);
        this.userData[40] = new CodeString((vals[105] != null) ? vals[105].toString() : null, (this.userData[40] != null) ? this.userData[40].getRawCode() : null);
        this.userData[41] = new CodeString(this.userData[41] != null ? this.userData[41].getMeaning() : null, vals[106]);
        this.userData[41] = new CodeString((vals[107] != null) ? vals[107].toString() : null, (this.userData[41] != null) ? this.userData[41].getRawCode() : null);
        this.userData[42] = new CodeString(this.userData[42] != null ? this.userData[42].getMeaning() : null, vals[108]);
        this.userData[42] = new CodeString((vals[109] != null) ? vals[109].toString() : null, (this.userData[42] != null) ? this.userData[42].getRawCode() : null);
        this.userData[43] = new CodeString(this.userData[43] != null ? this.userData[43].getMeaning() : null, vals[110]);
        this.userData[43] = new CodeString((vals[111] != null) ? vals[111].toString() : null, (this.userData[43] != null) ? this.userData[43].getRawCode() : null);
        this.userData[44] = new CodeString(this.userData[44] != null ? this.userData[44].getMeaning() : null, vals[112]);
        this.userData[44] = new CodeString((vals[113] != null) ? vals[113].toString() : null, (this.userData[44] != null) ? this.userData[44].getRawCode() : null);
        this.userData[45] = new CodeString(this.userData[45] != null ? this.userData[45].getMeaning() : null, vals[114]);
        this.userData[45] = new CodeString((vals[115] != null) ? vals[115].toString() : null, (this.userData[45] != null) ? this.userData[45].getRawCode() : null);
        this.userData[46] = new CodeString(this.userData[46] != null ? this.userData[46].getMeaning() : null, vals[116]);
        this.userData[46] = new CodeString((vals[117] != null) ? vals[117].toString() : null, (this.userData[46] != null) ? this.userData[46].getRawCode() : null);
        this.userData[47] = new CodeString(this.userData[47] != null ? this.userData[47].getMeaning() : null, vals[118]);
        this.userData[47] = new CodeString((vals[119] != null) ? vals[119].toString() : null, (this.userData[47] != null) ? this.userData[47].getRawCode() : null);
        this.userData[48] = new CodeString(this.userData[48] != null ? this.userData[48].getMeaning() : null, vals[120]);
        this.userData[48] = new CodeString((vals[121] != null) ? vals[121].toString() : null, (this.userData[48] != null) ? this.userData[48].getRawCode() : null);
        // Last pair, built from save slots 122 and 123.
        this.userData[49] = new CodeString(this.userData[49] != null ? this.userData[49].getMeaning() : null, vals[122]);
        this.userData[49] = new CodeString((vals[123] != null) ? vals[123].toString() : null, (this.userData[49] != null) ? this.userData[49].getRawCode() : null);
    }

    /**
     * Replaces both Timestamps with clones when they are non-null and copies the user data array
     * into a new 50-slot array. The CodeString entries are copied by reference, so the new array
     * shares its elements with the old one. The remaining fields are Integer, Double, Boolean or
     * String values, which are immutable and can stay shared.
     */
    public void deepCloneInternal() {
        if (this.creationDate != null) {
            this.creationDate = (Timestamp)this.creationDate.clone();
        }
        if (this.lastUpdateDate != null) {
            this.lastUpdateDate = (Timestamp)this.lastUpdateDate.clone();
        }
        // Copies exactly 50 elements, so the current array must be non-null and at least 50 long;
        // a longer array is cut to 50, and a shorter or null one makes arraycopy throw.
        final CodeString[] _tmpCSarr = new CodeString[50];
        System.arraycopy(this.userData, 0, _tmpCSarr, 0, 50);
        // The reference is swapped only after the copy completes, so a failed copy leaves the old
        // array in place.
        this.userData = _tmpCSarr;
    }

    /**
     * Rebuilds the bean from what writeExternal produces: base class data, then four null-flag
     * bytes, then only the non-null values in field order. A set bit means the field is null and
     * has no bytes in the stream; otherwise the value is read at its fixed form, 4 bytes for int
     * fields, 8 for timestamps and the price, one for flags, or a length-prefixed UTF string. The
     * stream carries no field names, so the reads must match writeExternal exactly, or every later
     * field is misaligned.
     */
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        // Must come first, because writeExternal writes the base class data before the flag bytes.
        super.readExternal(in);
        // read returns an int from 0 to 255, and the cast to byte makes values from 0x80 up
        // negative. The & below widens the byte back to an int with sign extension, which keeps
        // bit 0x80 set, so the test still works: flag byte 0x81 becomes -127, and -127 & 0x80 is
        // 0x80.
        byte _b = (byte)in.read();
        final boolean serviceItemIdIsNull = (_b & 0x1) > 0;
        final boolean creationDateIsNull = (_b & 0x2) > 0;
        final boolean createdByIsNull = (_b & 0x4) > 0;
        final boolean lastUpdateDateIsNull = (_b & 0x8) > 0;
        final boolean lastUpdatedByIsNull = (_b & 0x10) > 0;
        final boolean serviceCategoryIdIsNull = (_b & 0x20) > 0;
        final boolean serviceItemNameIsNull = (_b & 0x40) > 0;
        final boolean descriptionIsNull = (_b & 0x80) > 0;
        // Second flag byte: the next eight fields, from shortDescription to timeEstimate.
        _b = (byte)in.read();
        final boolean shortDescriptionIsNull = (_b & 0x1) > 0;
        final boolean imageLocationIsNull = (_b & 0x2) > 0;
        final boolean relatedInfoURLIsNull = (_b & 0x4) > 0;
        final boolean serviceProviderIsNull = (_b & 0x8) > 0;
        final boolean serviceRequestTypeIdIsNull = (_b & 0x10) > 0;
        final boolean showOnCheckoutFlagIsNull = (_b & 0x20) > 0;
        final boolean priceIsNull = (_b & 0x40) > 0;
        final boolean timeEstimateIsNull = (_b & 0x80) > 0;
        // Third flag byte: timeEstimateTypeCode through pathNameList.
        _b = (byte)in.read();
        final boolean timeEstimateTypeCodeIsNull = (_b & 0x1) > 0;
        final boolean maxOrderQuantityIsNull = (_b & 0x2) > 0;
        final boolean hasBundledItemsFlagIsNull = (_b & 0x4) > 0;
        final boolean sourceIsNull = (_b & 0x8) > 0;
        final boolean sourceTypeCodeIsNull = (_b & 0x10) > 0;
        final boolean stateIsNull = (_b & 0x20) > 0;
        final boolean pathIdListIsNull = (_b & 0x40) > 0;
        final boolean pathNameListIsNull = (_b & 0x80) > 0;
        // The fourth flag byte uses only bit 0, for the whole user data array; its other seven
        // bits are ignored.
        _b = (byte)in.read();
        final boolean userDataIsNull = (_b & 0x1) > 0;
        // Values follow in the same order as the flags; a null field takes no bytes, so each
        // branch reads only when its bit is clear.
        if (serviceItemIdIsNull) {
            this.serviceItemId = null;
        }
        else {
            this.serviceItemId = new Integer(in.readInt());
        }
        if (creationDateIsNull) {
            this.creationDate = null;
        }
        else {
            // Rebuilt from epoch milliseconds, the only part writeExternal stored.
            this.creationDate = new Timestamp(in.readLong());
        }
        if (createdByIsNull) {
            this.createdBy = null;
        }
        else {
            this.createdBy = new Integer(in.readInt());
        }
        if (lastUpdateDateIsNull) {
            this.lastUpdateDate = null;
        }
        else {
            this.lastUpdateDate = new Timestamp(in.readLong());
        }
        if (lastUpdatedByIsNull) {
            this.lastUpdatedBy = null;
        }
        else {
            this.lastUpdatedBy = new Integer(in.readInt());
        }
        if (serviceCategoryIdIsNull) {
            this.serviceCategoryId = null;
        }
        else {
            this.serviceCategoryId = new Integer(in.readInt());
        }
        if (serviceItemNameIsNull) {
            this.serviceItemName = null;
        }
        else {
            // readUTF expects the two-byte length prefix that writeUTF puts before the modified
            // UTF-8 bytes.
            this.serviceItemName = in.readUTF();
        }
        if (descriptionIsNull) {
            this.description = null;
        }
        else {
            this.description = in.readUTF();
        }
        if (shortDescriptionIsNull) {
            this.shortDescription = null;
        }
        else {
            this.shortDescription = in.readUTF();
        }
        if (imageLocationIsNull) {
            this.imageLocation = null;
        }
        else {
            this.imageLocation = in.readUTF();
        }
        if (relatedInfoURLIsNull) {
            this.relatedInfoURL = null;
        }
        else {
            this.relatedInfoURL = in.readUTF();
        }
        if (serviceProviderIsNull) {
            this.serviceProvider = null;
        }
        else {
            this.serviceProvider = in.readUTF();
        }
        if (serviceRequestTypeIdIsNull) {
            this.serviceRequestTypeId = null;
        }
        else {
            this.serviceRequestTypeId = new Integer(in.readInt());
        }
        if (showOnCheckoutFlagIsNull) {
            this.showOnCheckoutFlag = null;
        }
        else {
            // Maps the byte to the shared Boolean constants, so no new Boolean objects are
            // created.
            this.showOnCheckoutFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (priceIsNull) {
            this.price = null;
        }
        else {
            // Reads the 8 bytes that writeDouble produced.
            this.price = new Double(in.readDouble());
        }
        if (timeEstimateIsNull) {
            this.timeEstimate = null;
        }
        else {
            this.timeEstimate = new Integer(in.readInt());
        }
        if (timeEstimateTypeCodeIsNull) {
            this.timeEstimateTypeCode = null;
        }
        else {
            this.timeEstimateTypeCode = in.readUTF();
        }
        if (maxOrderQuantityIsNull) {
            this.maxOrderQuantity = null;
        }
        else {
            this.maxOrderQuantity = new Integer(in.readInt());
        }
        if (hasBundledItemsFlagIsNull) {
            this.hasBundledItemsFlag = null;
        }
        else {
            this.hasBundledItemsFlag = (in.readBoolean() ? Boolean.TRUE : Boolean.FALSE);
        }
        if (sourceIsNull) {
            this.source = null;
        }
        else {
            this.source = in.readUTF();
        }
        if (sourceTypeCodeIsNull) {
            this.sourceTypeCode = null;
        }
        else {
            this.sourceTypeCode = in.readUTF();
        }
        if (stateIsNull) {
            this.state = null;
        }
        else {
            this.state = new Integer(in.readInt());
        }
        if (pathIdListIsNull) {
            this.pathIdList = null;
        }
        else {
            this.pathIdList = in.readUTF();
        }
        if (pathNameListIsNull) {
            this.pathNameList = null;
        }
        else {
            this.pathNameList = in.readUTF();
        }
        if (userDataIsNull) {
            this.userData = null;
        }
        else {
            // The array comes back through object deserialization, so its length and contents are
            // whatever the writer stored; an object of another type makes the cast throw
            // ClassCastException.
            this.userData = (CodeString[])in.readObject();
        }
    }

    /**
     * Writes the base class data, then four flag bytes with one bit per field set when that field
     * is null, then every non-null field in declaration order, and finally the user data array as
     * one object. For example, a bean where only serviceItemId and description are null writes
     * 0x81 as its first flag byte, and its values then start with creationDate's eight bytes.
     */
    public void writeExternal(final ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // Each byte is built by OR-ing one power of two per null field. The compound |= narrows
        // back to byte, so 128 becomes bit 7 of a negative byte, and write(int) sends only the low
        // eight bits.
        byte _b = 0;
        _b |= ((this.serviceItemId == null) ? 1 : 0);
        _b |= ((this.creationDate == null) ? 2 : 0);
        _b |= ((this.createdBy == null) ? 4 : 0);
        _b |= ((this.lastUpdateDate == null) ? 8 : 0);
        _b |= ((this.lastUpdatedBy == null) ? 16 : 0);
        _b |= ((this.serviceCategoryId == null) ? 32 : 0);
        _b |= ((this.serviceItemName == null) ? 64 : 0);
        _b |= ((this.description == null) ? 128 : 0);
        // The bit positions in each byte must match the masks in readExternal.
        out.write(_b);
        _b = 0;
        _b |= ((this.shortDescription == null) ? 1 : 0);
        _b |= ((this.imageLocation == null) ? 2 : 0);
        _b |= ((this.relatedInfoURL == null) ? 4 : 0);
        _b |= ((this.serviceProvider == null) ? 8 : 0);
        _b |= ((this.serviceRequestTypeId == null) ? 16 : 0);
        _b |= ((this.showOnCheckoutFlag == null) ? 32 : 0);
        _b |= ((this.price == null) ? 64 : 0);
        _b |= ((this.timeEstimate == null) ? 128 : 0);
        out.write(_b);
        _b = 0;
        _b |= ((this.timeEstimateTypeCode == null) ? 1 : 0);
        _b |= ((this.maxOrderQuantity == null) ? 2 : 0);
        _b |= ((this.hasBundledItemsFlag == null) ? 4 : 0);
        _b |= ((this.source == null) ? 8 : 0);
        _b |= ((this.sourceTypeCode == null) ? 16 : 0);
        _b |= ((this.state == null) ? 32 : 0);
        _b |= ((this.pathIdList == null) ? 64 : 0);
        _b |= ((this.pathNameList == null) ? 128 : 0);
        out.write(_b);
        _b = 0;
        // Only bit 0 of the fourth byte is used; the other seven bits are always zero.
        _b |= ((this.userData == null) ? 1 : 0);
        out.write(_b);
        _b = 0;
        // writeInt unboxes the Integer, which is why it sits inside the null test; each value is
        // written only when its flag bit is clear, matching the skip in readExternal.
        if (this.serviceItemId != null) {
            out.writeInt(this.serviceItemId);
        }
        if (this.creationDate != null) {
            // Only milliseconds are written; nanoseconds below a millisecond are dropped.
            out.writeLong(this.creationDate.getTime());
        }
        if (this.createdBy != null) {
            out.writeInt(this.createdBy);
        }
        if (this.lastUpdateDate != null) {
            out.writeLong(this.lastUpdateDate.getTime());
        }
        if (this.lastUpdatedBy != null) {
            out.writeInt(this.lastUpdatedBy);
        }
        if (this.serviceCategoryId != null) {
            out.writeInt(this.serviceCategoryId);
        }
        if (this.serviceItemName != null) {
            // writeUTF throws UTFDataFormatException when the modified UTF-8 form exceeds 65535
            // bytes, which stops the write with the earlier bytes already sent.
            out.writeUTF(this.serviceItemName);
        }
        if (this.description != null) {
            out.writeUTF(this.description);
        }
        if (this.shortDescription != null) {
            out.writeUTF(this.shortDescription);
        }
        if (this.imageLocation != null) {
            out.writeUTF(this.imageLocation);
        }
        if (this.relatedInfoURL != null) {
            out.writeUTF(this.relatedInfoURL);
        }
        if (this.serviceProvider != null) {
            out.writeUTF(this.serviceProvider);
        }
        if (this.serviceRequestTypeId != null) {
            out.writeInt(this.serviceRequestTypeId);
        }
        if (this.showOnCheckoutFlag != null) {
            // One byte, which readExternal maps back to the shared Boolean constants.
            out.writeBoolean(this.showOnCheckoutFlag);
        }
        if (this.price != null) {
            out.writeDouble(this.price);
        }
        if (this.timeEstimate != null) {
            out.writeInt(this.timeEstimate);
        }
        if (this.timeEstimateTypeCode != null) {
            out.writeUTF(this.timeEstimateTypeCode);
        }
        if (this.maxOrderQuantity != null) {
            out.writeInt(this.maxOrderQuantity);
        }
        if (this.hasBundledItemsFlag != null) {
            out.writeBoolean(this.hasBundledItemsFlag);
        }
        if (this.source != null) {
            out.writeUTF(this.source);
        }
        if (this.sourceTypeCode != null) {
            out.writeUTF(this.sourceTypeCode);
        }
        if (this.state != null) {
            out.writeInt(this.state);
        }
        if (this.pathIdList != null) {
            out.writeUTF(this.pathIdList);
        }
        if (this.pathNameList != null) {
            out.writeUTF(this.pathNameList);
        }
        if (this.userData != null) {
            // The array is sent as one serialized object carrying its own length and entries, not
            // as fixed-width values. With an ObjectOutputStream, every non-null CodeString must be
            // Serializable, or NotSerializableException is thrown.
            out.writeObject(this.userData);
        }
    }
}
