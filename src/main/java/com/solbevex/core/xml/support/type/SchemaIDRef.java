/*
 * Schema IDRef value type; both constructors hand the value straight to the SchemaNCName
 * constructors.
 */
package com.solbevex.core.xml.support.type;

/** wraps the SchemaType 'schema:IDRef' */
public class SchemaIDRef extends SchemaNCName {
	public SchemaIDRef(String newvalue) {
		super(newvalue);
	}

	public SchemaIDRef(SchemaIDRef newvalue) {
		super(newvalue);
	}
}
