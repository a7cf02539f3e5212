/*
 * Holds one license's name with a required count and a remaining count as a mutable value; the
 * counts are stored as given, with no check on sign or how they relate.
 */
package com.solbevex.sc.gui;

public class LicenseChangeInfo
{
    /**
     * Starts empty rather than null, so the getter returns non-null unless the setter is given
     * null.
     */
    private String licenseName = "";
    private int requiredLicense = 0;
    private int remainingLicense = 0;
    
    public void setLicenseName(String p_name)
    {
        this.licenseName = p_name;
    }
    
    public String getLicenseName()
    {
        return this.licenseName;
    }
    
    public void setRequiredLicense(int p_requiredLicense)
    {
        this.requiredLicense = p_requiredLicense;
    }
    
    public int getRequiredLicense()
    {
        return this.requiredLicense;
    }
    
    public void setRemainingLicense(int p_remainingLicense)
    {
        this.remainingLicense = p_remainingLicense;
    }
    
    public int getRemainingLicense()
    {
        return this.remainingLicense;
    }

}
