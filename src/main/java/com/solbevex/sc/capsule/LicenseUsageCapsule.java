/*
 * Holds one product's license-usage row: five positional fields, read from a ResultSet or set one
 * by one, plus an available count, a total count and an expiration date kept in plain Java fields
 * outside the field array. Capsules sort by display name through CLCollator, and the static lookup
 * finds one by product ID in a list.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLCollator;
import com.solbevex.core.util.CLTableModelAccessible;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;

public class LicenseUsageCapsule extends BaseCapsule implements CLTableModelAccessible, Comparable
{
    public static final int PRODUCT_ID      = 0;
    public static final int PRODUCT_NAME    = 1;
    public static final int PRODUCT_KEY     = 2;
    public static final int LICENSE_IN_USE  = 3;
    public static final int DISPLAYED_NAME  = 4;

    /**
     * Entry order matches the index constants PRODUCT_ID through DISPLAYED_NAME, since getFieldAt
     * and setFieldAt use those positions.
     */
    public static ColumnInfo[] COL_INFO = {
                                            new ColumnInfo("PRODUCT_ID",      Types.INTEGER),
                                            new ColumnInfo("PRODUCT_NAME",    Types.VARCHAR),
                                            new ColumnInfo("PRODUCT_KEY",     Types.INTEGER),
                                            new ColumnInfo("LICENSE_IN_USE",  Types.INTEGER),
                                            new ColumnInfo("DISPLAYED_NAME",  Types.VARCHAR)
                                          };
    public void setID(Integer i)
    {
        setFieldAt(PRODUCT_ID, i);
    }

    public Integer getID()
    {
        return (Integer) getFieldAt(PRODUCT_ID);
    }

    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    public LicenseUsageCapsule()
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        // Starting the in-use count at zero means getLicenseInUse returns 0 rather than null on a
        // new capsule; every other slot starts null.
        setFieldAt(LICENSE_IN_USE, new Integer(0));
    }

    public LicenseUsageCapsule(ResultSet rs) throws SQLException
    {
        setCapsuleFields(new Object[getColumnInfo().length]);
        // Unlike the no-arg constructor, no zero default is applied here; LICENSE_IN_USE takes
        // whatever the row holds.
        setFields(rs,COL_INFO,true);
    }

    public String getProductName()
    {
        return (String) getFieldAt(PRODUCT_NAME);
    }

    public Integer getProductKey()
    {
        return (Integer) getFieldAt(PRODUCT_KEY);
    }

    public Integer getLicenseInUse()
    {
        return (Integer) getFieldAt(LICENSE_IN_USE);
    }

	protected void applyReturnPacketHook(ReturnPacket rp)
	{
		if (rp.getEvent().equals("INSERT"))
		{
			setFieldAt(PRODUCT_ID, rp.getPrimaryKeyAsInteger());

		}
	}

    public void setProductDisplayName(String s)
    {
        setFieldAt(DISPLAYED_NAME, s);
    }
    
    public String getProductDisplayName()
    {
        return (String) getFieldAt(DISPLAYED_NAME);
    }
    
    /**
     * Not part of COL_INFO, so it stays 0 until setAvailableLicense is called; totalLicense
     * behaves the same way, and expirationDate stays null until set.
     */
    public int availableLicense;
    
    /**
     * used for filling out additional information about the product
     *
     */
    public void setAvailableLicense(int n){
    	this.availableLicense = n;
    }
    
    public int getAvailableLicense(){
    	return availableLicense;
    }
    
	public int totalLicense;
	
    public void setTotalLicense(int n){
    	this.totalLicense = n;
    }
    
    public int getTotalLicense(){
    	return totalLicense;
    }
    
    public Calendar expirationDate;
    
    public void setExpirationDate(Calendar d){
    	this.expirationDate= d;
    }
    
	public Calendar getExpirationDate(){
		return expirationDate;
	}    
    
    public int compareTo(Object obj)
    {
    	//need to compare using display name
        String name1 = this.getProductDisplayName();
        // An argument that is not a LicenseUsageCapsule throws ClassCastException here.
        String name2 = ((LicenseUsageCapsule)obj).getProductDisplayName();	
        return new CLCollator().compare(name1,name2);
        
    }

    /**
     * Scans the list in order and returns the first capsule whose ID equals id, or null if id or
     * the list is null or nothing matches; for capsules with IDs 4 and 9 and id 9 it returns the
     * second element. Calling equals on id means a capsule with a null ID is simply skipped, and
     * every element must be a LicenseUsageCapsule or the cast throws.
     */
    public static LicenseUsageCapsule getLicenseUsageCapsuleByID(List licenseCapsules, Integer id)
    {
        if (id == null || licenseCapsules == null) return null;
        for (int i = 0; i < licenseCapsules.size(); i++)
        {
            LicenseUsageCapsule cap = (LicenseUsageCapsule) licenseCapsules.get(i);
            if (id.equals(cap.getID())) return cap;
        }
        return null;
    }    
}
