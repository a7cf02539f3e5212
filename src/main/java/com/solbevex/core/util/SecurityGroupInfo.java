package com.solbevex.core.util;

import com.solbevex.core.client.AccessKey;

import java.io.Serializable;

/**
 * Serializable holder pairing a group id with its AccessKey.
 */
public class SecurityGroupInfo implements Serializable {
	protected int id;
	protected AccessKey key;

	/**
	 * @param id
	 *            The id to set.
	 */
	public void setID(int id) {
		this.id = id;
	}

	/**
	 * @return Returns the id.
	 */
	public int getID() {
		return id;
	}

	/**
	 * @param key
	 *            The key to set.
	 */
	public void setKey(AccessKey key) {
		this.key = key;
	}

	/**
	 * @return Returns the key.
	 */
	public AccessKey getKey() {
		return key;
	}
}
