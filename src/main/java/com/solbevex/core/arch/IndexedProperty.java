package com.solbevex.core.arch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* This class is used to describe an indexed property (e.g. attribute10)
*/
public class IndexedProperty implements DataBeanProperty
{
	protected String name;
	protected int size;
	protected String prefix;
	protected String visiblePrefix;
	protected List fields;
	protected boolean hasSetter = true;
	protected boolean codesDeferred = false;
	protected boolean meaningsDeferred = false;

	/**
	 * Builds size field pairs, numbered from 1. For example, prefix "a" and size 2 gives a1, then
	 * a2. When both prefixes are set, the fields interleave code and meaning: a1, v1, a2, v2.
	 */
	public IndexedProperty(String name, int size, String prefix, String visiblePrefix, int codeAccessType, int meaningAccessType)
	{
		this.name = name;
		this.size = size;
		this.prefix = prefix;
		this.visiblePrefix = visiblePrefix;
		// The property counts as writable if either the code fields or the meaning fields are
		// writable.
		this.hasSetter = DataField.isWritable(codeAccessType) || DataField.isWritable(meaningAccessType);
		this.fields = new ArrayList(size * 2);

		// A null prefix means that half of each pair gets no fields.
		codesDeferred = (prefix == null);
		meaningsDeferred = (visiblePrefix == null);

		for (int index = 1; index <= size; index++)
		{
			if (!codesDeferred)
			{
				this.fields.add(new DataField(this, prefix + index, DataField.STRING, codeAccessType));
			}

			if (!meaningsDeferred)
			{
				this.fields.add(new DataField(this, visiblePrefix + index, DataField.STRING, meaningAccessType));
			}
		}
	}

	// ========================================================================
	// From DataBeanProperty
	// ========================================================================
	public String getName()
	{
		return(this.name);
	}

	public String getJavaObjectName()
	{
		return "com.solbevex.core.util.CodeString[]";
	}

	public Class getType()
	{
		return CodeStringProperty.getClassOfCodeString();
	}
	// ========================================================================
	// From IndexedProperty
	// ========================================================================
    
	public int getSize()
	{
		return(this.size);
	}

	public String getPrefix()
	{
		return(this.prefix);
	}

	public String getVisiblePrefix()
	{
		return(this.visiblePrefix);
	}

	public boolean isWritable()
	{
		return this.hasSetter;
	}

	public Iterator getDataFields()
	{
		return(this.fields.iterator());
	}

	// There is no key field since an index cannot be an ID
	public DataField getKeyDataField()
	{
		throw new IllegalStateException("Index properties cannot be IDs.");
	}

	/**
	 * This matches fields with the equals method inherited from Object, so only the same DataField
	 * instance is found.
	 */
	public int getFieldIndex(DataField field)
	{
		int indexOf = this.fields.indexOf(field);
		if (indexOf == -1)
			throw new IllegalArgumentException("Not a field of this property: " + field);
		else
			return indexOf;
	}

	/**
	 * With interleaving, even positions are code fields. When meanings are deferred, every field
	 * is a code field. If instead codes are deferred, every field is a meaning field.
	 */
	public boolean isCodeField(DataField field)
	{
		int fieldIndex = getFieldIndex(field);
		return !codesDeferred && (meaningsDeferred || ((fieldIndex % 2) == 0));
	}

	public Object convertValueToBeanType(Object dataObject) {
		return dataObject;
	}
}
