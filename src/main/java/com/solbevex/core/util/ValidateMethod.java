package com.solbevex.core.util;

/**
 * This interface determines how ValidatableObject.validateData() will "call back" to user code
 * in order to check the validity of the data that is being validated.
 *
 */
public interface ValidateMethod
{
	/**
	 * Validates the data of the given Validatable.
	 *
	 * @throws InvalidDataException if the data is not valid
	 */
	public void validate(Validatable vo) throws InvalidDataException;
    
}
