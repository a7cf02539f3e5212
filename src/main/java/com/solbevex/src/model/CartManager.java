package com.solbevex.src.model;

/**
 * Finds or creates carts per user and catalog, and saves or deletes them by id or by instance.
 */
public interface CartManager
{
    /**
     * Get the Cart for the user with the first found Catalog id.
     */
    public Cart getCart(String userId)
            throws com.solbevex.core.server.AppException;

    /**
     * Get the existing cart for the user with the specified catalog id,
     * or create a new one and assign it to the user.
     */
    public Cart getCart(String userId, String catalogId)
            throws com.solbevex.core.server.AppException;

    /**
     * Like the two-argument form, but also names the user the cart is requested for.
     */
    public Cart getCart(String userId, String catalogId,
                        String requestedForId)
            throws com.solbevex.core.server.AppException;

    public void saveCart(String cartId)
            throws com.solbevex.core.server.AppException;

    public void saveCart(Cart cart)
            throws com.solbevex.core.server.AppException;

    public void deleteCart(String cartId)
            throws com.solbevex.core.server.AppException;

    public void deleteCart(Cart cart)
            throws com.solbevex.core.server.AppException;
}
