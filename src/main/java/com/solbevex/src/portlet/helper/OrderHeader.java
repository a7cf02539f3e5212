package com.solbevex.src.portlet.helper;

import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;

import javax.servlet.jsp.PageContext;

/**
 * Holds the header fields for one order. Text fields start empty, not null, so getters never
 * return null unless a setter is given null.
 */
public class OrderHeader{

	/**
	 * -1 means no order yet; the constructor always overwrites it.
	 */
	private int orderID=-1;

    private boolean orderForSelf = false;

    private String orderPlacedBy = "";
    private String orderPlacedFor = "";
    private String orderStatus = "";
    private String orderSubmitDate = "";

    public OrderHeader(int orderID)
    {
		this.orderID = orderID;
    }
    
    public String getOrderHeaderText(PageContext cntxt){
        // Self orders use a one-argument message with just the ID; other orders also pass who
        // placed the order and who it is for, in that argument order.
        if (orderForSelf) {
            ResourceLabelFormatter selfOrdersTxt = new ResourceLabelFormatter("SELFORDER.TXT", "SRC_Resources", new Object[]{new Integer(orderID)});
            return selfOrdersTxt.format(cntxt);
        }
        else {       
            ResourceLabelFormatter orderTxt = new ResourceLabelFormatter("ORDER.TXT", "SRC_Resources", new Object[]{new Integer(orderID), orderPlacedBy, orderPlacedFor});
            return orderTxt.format(cntxt);
        }           
    }

    /**
     * The page context is not used; the stored string is returned as is.
     */
    public String getStatus(PageContext cntxt)
    {
        return orderStatus;
    }

    public String getSubmittedDate(PageContext cntxt)
    {
        return orderSubmitDate;
    }

    /** Currently we do not display Estimated Order Delivery Date to the user */
    public String getDeliveryDate(PageContext cntxt)
    {
        return "";
    }

    public int getOrderID()
    {
		return orderID;
    }
    /**
     * Sets if the order is for self or someone else
     * @param isOrderForSelf - boolean indicating if the order is for self or not
     */
    public void isForSelf(boolean isOrderForSelf) {
        this.orderForSelf = isOrderForSelf;
    }

    /**
     * Sets the name of the User who placed this order
     * @param orderPlacedBy - name of the order placer
     */
    public void setOrderPlacedBy(String orderPlacedBy)
    {
        this.orderPlacedBy = orderPlacedBy;
    }    
    
    /**
     * Sets the name of the User for whom this order was placed on
     * @param orderPlacedFor - name of the person for whom the order is request on
     */
    public void setOrderPlacedFor(String orderPlacedFor)
    {
        this.orderPlacedFor = orderPlacedFor;
    }

    /**
     * Sets the status of the order
     * @param orderStatus - status of the order <status> can be STATUS_IN_PROGRESS, etc.
     */
    public void setOrderStatus(String orderStatus)
    {
        this.orderStatus = orderStatus;
    }

    /**
     * Sets the order submit date as a formatted string
     * @param orderSubmitDate - date on which the order was submitted
     */
    public void setOrderSubmitDate(String orderSubmitDate)
    {
        this.orderSubmitDate = orderSubmitDate;
    }
}
