/*
 * Holds two lookups, a default workflow and a default request header type, as plain settable
 * properties with no validation; both are null until set.
 */
package com.solbevex.crt.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.sc.bean.Lookup;

public class RequestHeaderInfoPacket extends BasePacket{
	protected Lookup defaultWorkflow = null;
	protected Lookup defaultRHT = null;
	
	
  public Lookup getDefaultWorkflow() {
    return defaultWorkflow;
  }

  public void setDefaultWorkflow(Lookup cs) {
    this.defaultWorkflow = cs;
  }

	public Lookup getDefaultRHT() {
        return defaultRHT;
    }

    public void setDefaultRHT(Lookup cs) {
        this.defaultRHT=cs;
    }

}
