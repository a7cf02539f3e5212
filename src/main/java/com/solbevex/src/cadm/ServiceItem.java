package com.solbevex.src.cadm;

import com.solbevex.src.security.UserCredentials;

import java.math.BigDecimal;
import java.util.List;

/**
 * A catalog entry that can be ordered; it may be a bundle or a member of one.
 */
public interface ServiceItem extends SRCItem
{

	/**
	 * Codes returned by getTimeEstimateTypeCode, giving the unit of getTimeEstimate.
	 */
	public static final int DAYS = 1;

	public static final int HOURS = 2;

	public static final int MINUTES = 3;

	//price of the service item
	public BigDecimal getPrice();

	//expected time to complete
	public Long getTimeEstimate() ;

	//time frequency [DAYS/HOURS/MINUTES]
	public int getTimeEstimateTypeCode();

	/**
	 * A null result is allowed by the boxed Long type.
	 */
	public Long getMaxOrderQuantity();

	public String getParentId();

	/**
	 * Members of this bundle; each member reports this item through getParentServiceId.
	 */
	public List getBundledItems(UserCredentials userCredentials) throws Exception;

	/**
	 * If the service item is a bundled item, this returns the datum indicating whether the service item is a required item within the bundle.
	 * The value should be null if the service item is not a bundled item.  If this method returns true, then the service item is a required item and it cannot be removed from the bundle.  If
	 * this method returns false, then the service item is optional and can be removed from the bundle.
	 * @return The required datum of a bundled item.
	 */
	public Boolean getIsRequiredFlag();

	/**
	 * If the service item is a bundled item, this returns the parent service item id, otherwise the return value will be null.
	 * @return The parent service item id if the service item is a bundled item.
	 */
	public String getParentServiceId();

	/**
	 * Whether the service item is shown on checkout.
	 */
	public Boolean getShowOnCheckoutFlag();

	public String getShortDescription();

}
