/*
 * Serializable packet holding one prompt string, null until setPrompt is called.
 */
package com.solbevex.core.packet;

public class ComponentProfilePacket extends BasePacket {

	public ComponentProfilePacket() {

	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt_) {
		prompt = prompt_;
	}

	private String prompt;

}
