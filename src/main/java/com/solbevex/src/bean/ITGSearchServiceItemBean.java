/*
 * Loads a 19-slot search result row into the inherited service item fields by direct assignment,
 * so no setter and no change handling runs.
 */
package com.solbevex.src.bean;

import java.sql.Timestamp;

public class ITGSearchServiceItemBean extends ITGServiceItemDataBean {
	/**
	 * Slot 0 is serviceItemId and slot 18 is hasBundledItemsFlag; a shorter array or a mismatched
	 * type throws.
	 */
	public void loadFieldValues(Object[] values) {
    	serviceItemId = (Integer)values[0];
    	creationDate = (Timestamp)values[1];
		createdBy = (Integer)values[2];
		lastUpdateDate = (Timestamp)values[3];
		lastUpdatedBy = (Integer)values[4];
		serviceCategoryId = (Integer)values[5];
		serviceItemName = (String)values[6];
		description = (String)values[7];
		shortDescription = (String)values[8];
		imageLocation = (String)values[9];
		relatedInfoURL = (String)values[10];
		serviceProvider = (String)values[11];
		serviceRequestTypeId = (Integer)values[12];
		showOnCheckoutFlag = (Boolean)values[13];
		price = (Double)values[14];
		timeEstimate = (Integer)values[15];
		timeEstimateTypeCode = (String)values[16];
		maxOrderQuantity = (Integer)values[17];
		hasBundledItemsFlag = (Boolean)values[18];
	}
}
