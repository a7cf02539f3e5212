package com.solbevex.core.arch.oji;

/**
 * Adds no behavior; every constructor passes its arguments straight to TextPropertyValidation, so
 * the same defaults apply.
 */
public class ListeningTextPropertyValidation extends TextPropertyValidation {

    // the most general constructor
    public ListeningTextPropertyValidation(int length, String exclusiveString,
            boolean required) {
        super(length, exclusiveString, required);
    }

    // no dataMask
    public ListeningTextPropertyValidation(int length, String exclusiveString) {
        // The parent leaves dataMask at its default of 0 here, which equals ALPHA, and required
        // false.
        super(length, exclusiveString);
    }
	
    // dataMask before required
    public ListeningTextPropertyValidation(int length,
            int dataMask, int decimalPlaces, boolean required) {
        super(length,  dataMask, decimalPlaces, required);
    }    

	// no exclusive string
    public ListeningTextPropertyValidation(int length,
            int dataMask, boolean required) {
        super(length, dataMask, required);
    }
	
    // the full monty
    public ListeningTextPropertyValidation(int length,
            int dataMask, String exclusiveString, boolean required) {
        super(length, dataMask, exclusiveString, required);
    }
	
    // no exclusive string or required
    public ListeningTextPropertyValidation(int length,
            int dataMask) {
        super(length, dataMask);
    }
	
    // no exclusive string or data mask
    public ListeningTextPropertyValidation(int length) {
        super(length);
    }

    // no exclusive string or data mask, with required
    public ListeningTextPropertyValidation(int length, boolean required) {
        super(length, required);
    }  
}
