/*
 * Schema Name value type; both constructors hand the value straight to SchemaToken and add
 * nothing.
 */
package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:Name' */
public class SchemaName extends SchemaToken {
	public SchemaName(String newvalue) {
		super(newvalue);
	}

	public SchemaName(SchemaName newvalue) {
		super(newvalue);
	}
}
