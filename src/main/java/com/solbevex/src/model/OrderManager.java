package com.solbevex.src.model;

import com.solbevex.core.server.AppException;

public interface OrderManager {


     
    /**
     * Create a new order for the specified catalog with the specified user as 
     * the requestor.  
     * @param catalogId   The Id of a SRCCatalog bean, as a String.
     * @param userId      The Id of the user who is creating the order and 
     *                    will initially be the requestor.
     * @return            An instance of Order.
     * @throws AppException
     */
    public Order createOrder(String catalogId, String userId)
                                                    throws AppException;



    /**
     * Get an order by its id.  Will retrieve the order and all of it's
     * items.
     * @param orderId  The Id of an ITGServiceOrder bean, as a String.
     * @return         An instance of Order, or null if not found.
     * @throws AppException
     */
    public Order getOrder(String orderId)
                                throws AppException;
    
    
    
    /**
     * Save an order and all of its items.  Will create a new order in the 
     * database if the order was not previously saved, or update the existing
     * ITGServiceOrder bean if it was already saved.
     * @param orderId  The Id of an ITGServiceOrder bean, as a String.
     * @throws AppException
     */
    public void saveOrder(String orderId)
                                throws AppException;
    
   
    
    /**
     * Save the order and all of its items.  Will create a new order in the 
     * database if the order was not previously saved, or update the existing
     * ITGServiceOrder bean if it was already saved.
     * @param order The Order to save.
     * @throws AppException
     */
    public void saveOrder(Order order)
                                throws AppException;



}
