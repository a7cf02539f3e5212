/*
 * Schema language value type; both constructors hand the value straight to the SchemaToken
 * constructors, adding nothing.
 */
package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:language' */
public class SchemaLanguage extends SchemaToken {
	public SchemaLanguage(String newvalue) {
		super(newvalue);
	}

	public SchemaLanguage(SchemaLanguage newvalue) {
		super(newvalue);
	}
}
