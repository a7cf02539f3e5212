/*
 * Holds one product's license data: key, license count, an optional expiration date, id, name and
 * the number of licenses in use. Access is through plain getters and setters, but the count has no
 * setter and so is fixed at construction.
 */
package com.solbevex.core.util;

import java.util.Calendar;

public class LicenseInfo {

    private int productID;

    /**
     * Starts as an empty string, so getProductName returns null only after setProductName(null).
     */
    private String productName="";
    /**
     * Stays null when the two-argument constructor is used and setExpirationDate is never called.
     */
    private Calendar expirationDate;
    private int numLicense=0;
    private int productKey;
    /**
     * Neither constructor sets this, so it stays 0 until setLicensInUse is called.
     */
    private int licenseInUse;

    public LicenseInfo(int key, int num) {
	this.productKey = key;
	this.numLicense = num;
    }

    public LicenseInfo(int key,Calendar date, int num) {
	this.productKey = key;
	this.expirationDate = date;
	this.numLicense = num;
    }

    public void setProductID(int ID) {
	this.productID = ID;
    }

    public void setProductName(String name) {
	this.productName = name;
    }
    public void setExpirationDate(Calendar date) {
	this.expirationDate = date;
    }

    public void setProductKey(int key) {
	this.productKey = key;
    }
   public void setLicensInUse(int num) {
	this.licenseInUse=num;
    }

    // -- get functions
    public int getProductID() {
	return productID;
    }

    public int getProductKey() {
	return productKey;
    }

    public String getProductName() {
	return productName;
    }
    public int getNumLicense() {
	return numLicense;
    }

    public Calendar getExpirationDate() {
	return expirationDate;
    }

    public int getLicensInUse() {
	return licenseInUse;
    }

}
