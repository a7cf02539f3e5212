/*
 * Plain bean for one lookup's code, meaning and description; ExValidation's Digester rules fill it
 * from a lookup element and attach it with addLookup.
 */
package com.solbevex.core.openapi.xml;

public class ExLookup {

	public ExLookup() {

	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	private String code;
	private String meaning;
	private String description;

}
