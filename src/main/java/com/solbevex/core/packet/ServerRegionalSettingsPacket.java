/*
 * Carries the server's regional settings capsule and a list of server locales. Both are stored and
 * read through plain accessors with no checks.
 */
package com.solbevex.core.packet;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;

import java.util.List;

public class ServerRegionalSettingsPacket extends BasePacket {

    /** ServerRegionalSettingsPacket -- Contains a regional settings capsule.
     **/

    private UserRegionalSettingsCapsule serverRegionalSettingsCapsule;
    
    /**
     * The raw List fixes no element type; it is kept and returned as the same reference that was
     * set.
     */
    private List serverLocales;

    public UserRegionalSettingsCapsule getServerRegionalSettingsCapsule() {
        return serverRegionalSettingsCapsule;
    }

    public void setServerRegionalSettingsCapsule(UserRegionalSettingsCapsule serverRegionalSettingsCapsule) {
        this.serverRegionalSettingsCapsule = serverRegionalSettingsCapsule;
    }
    

	public List getServerLocales() {
		return serverLocales;
	}

	public void setServerLocales(List serverLocales) {
		this.serverLocales = serverLocales;
	}

    
}
