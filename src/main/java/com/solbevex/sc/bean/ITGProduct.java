/*
 * A serializable product record of id, name and description whose natural ordering compares names
 * with a locale-sensitive collator, so sorting products orders them by name.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.util.CLCollator;

import java.io.Serializable;

public class ITGProduct implements Serializable, Comparable {

    private Integer productID;
    private String productName;
    private String productDescription;
    

    public ITGProduct( Integer productID, String productName, String productDesc ) {
        this.productName =          productName;
        this.productID =            productID;
        this.productDescription =   productDesc;

    }

    public String getProductName() {
        return productName;
    }
    public void setProductName( String proName ) {
        productName = proName;
    }

    public Integer getProductID() {
        return productID;
    }

    public void setProductID( Integer proID ) {
        productID = proID;
    }

    /**
     * Produces the id, a comma and the name; a null id prints as "null".
     */
    public String toString() {
        return String.valueOf( this.getProductID() ) 
            + "," + this.getProductName();    
    }

    /**
     * Casts o to ITGProduct, so an object of another type throws ClassCastException. Ids and
     * descriptions are ignored, so two products with the same name compare as 0. A new collator is
     * built on each call.
     */
    public int compareTo( Object o ) { 
        String myName = this.getProductName();
        String otherName = ( ( ITGProduct )o ).getProductName();
        
        //use locale-sensitive compare
        CLCollator myCollator = new CLCollator();
        return myCollator.compare( myName, otherName );
   }


    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription( String productDescription ) {
        this.productDescription = productDescription;
    }
}
