package com.solbevex.core.util;

/**
 * A class to return the character position and code of a code string
 * being broken up.
 */
public class CodeStringInfo {

    /**
     * the character position that the code starts at.
     * the first char is at location 0
     */
    public int location;

    /**
     * the code that was encountered.
     */
    public String code;

    /**
     * Construct an instance.
     *
     * @param loc int location of the code
     * @param code String the code
     */
    public CodeStringInfo (int loc, String code) {
	// location is zero-based.
	this.location = loc;
	this.code = code;
    }

}
