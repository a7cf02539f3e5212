/*
 * Dynamic panel that keeps a cull text prompt and, after the superclass builds the fields packet,
 * puts that prompt on any parameter field whose token is CULL_TEXT.
 */
package com.solbevex.core.gui;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

public class AutoCompDynamicPanel extends DynamicPanel {

	protected String cullTextPrompt;

	public AutoCompDynamicPanel(String cullTextPrompt) {
		super();
		setCullTextPrompt(cullTextPrompt);
	}

	public void setCullTextPrompt(String cullTextPrompt) {
		this.cullTextPrompt = cullTextPrompt;
	}

	public String getCullTextPrompt() {
		return cullTextPrompt;
	}

	/**
	 * Gets the fields packet and puts the cull text prompt on the CULL_TEXT parameter field.
	 */
	public DPParamFieldsPacket getFieldsPacket(DPContextPacket dpcp) throws RemoteException, AppException {
		DPParamFieldsPacket pfp = super.getFieldsPacket(dpcp);
		Field[][] components = pfp.getComponents();
		for (int i = 0; i < components.length; i++) {
			for (int j = 0; j < components[i].length; j++) {
				// The break ends the scan of the current row at its first CULL_TEXT field, but the
				// outer loop goes on, so a CULL_TEXT field in a later row also gets the prompt.
				if ("CULL_TEXT".equals (components[i][j].getParameterToken())) {
					components[i][j].setPrompt(getCullTextPrompt());
					break;
				}
			}
		}
		return pfp;
	}
}
