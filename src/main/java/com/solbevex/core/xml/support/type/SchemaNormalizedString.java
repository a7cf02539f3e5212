/*
 * Schema normalizedString value type; both constructors hand the value straight to SchemaString,
 * adding no checks of their own.
 */
package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:normalizedstring' */
public class SchemaNormalizedString extends SchemaString {
	public SchemaNormalizedString(String newvalue) {
		super(newvalue);
	}

	public SchemaNormalizedString(SchemaNormalizedString newvalue) {
		super(newvalue);
	}
}
