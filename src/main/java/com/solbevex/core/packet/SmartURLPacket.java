package com.solbevex.core.packet;

/**
 * Carries the request data for a screen jump: the caller's IP, the target screen, and parallel
 * ID/name arrays.
 */
public class SmartURLPacket extends BasePacket {

    //	In String form, the IP address.
    protected String ip;

    //	Indicates which screen the user was on, and wishes to turn to.
    protected String screen;

    //	Array of IDs to map to names.
    protected String[] ids;
    
    //	Array of names, that the IDs map to.
    protected String[] names;

    protected String[] resourceNames;
    
    protected String[] resourceIds;
    
    //	Indicates if caller page is the applet, default is no.
    protected boolean fromApplet = false;

    /** Gets IP address
    **/
    public String getIP() {
        return ip;
    }

    /** Sets IP address
    **/
    public void setIP(String ip) {
        this.ip = ip;
    }

    /** Sets screen
    **/
    public void setScreen(String screen) {
        this.screen = screen;
    }

    /** Gets screen
    **/
    public String getScreen() {
        return screen;
    }

    /** Sets id array
    **/
    public void setIDs(String[] ids) {
        this.ids = ids;
    }

    /** Gets id array
    **/
    public String[] getIDs() {
        return ids;
    }

    /** Sets name array
    **/
    public void setNames(String[] names) {
        this.names = names;
    }

    /**
    Get name array
    **/
    public String[] getNames() {
        return names;
    }

    /** Sets if caller page is the applet.
    **/
    public void setFromApplet(boolean fromApplet) {
        this.fromApplet = fromApplet;
    }

    /** Gets if caller page is the applet.
    **/
    public boolean isFromApplet() {
        return fromApplet;
    }

	/**
	 * Stored by reference. Nothing checks that resourceNames lines up with resourceIds.
	 */
	public void setResourceNames(String[] parameterValues) {
		resourceNames = parameterValues;
	}

	public void setResourceIDs(String[] parameterValues) {
		resourceIds = parameterValues;
	}

	public String[] getResourceNames() {
		return resourceNames;
	}

	public String[] getResourceIds() {
		return resourceIds;
	}

}
