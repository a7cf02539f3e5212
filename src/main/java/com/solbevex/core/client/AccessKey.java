package com.solbevex.core.client;

import com.solbevex.core.util.LicenseManager;

import java.io.Serializable;
import java.util.BitSet;
import java.util.List;

/**
 * An AccessKey encapsulates a collection of generic keys for an entity.
 * It supports adding and clearing access keys and testing the collection for access.
 */
public class AccessKey implements Serializable {
  /**
   * One bit per AccessLock constant, indexed by its value. Negative codes make BitSet throw
   * IndexOutOfBoundsException.
   */
  private BitSet accessLockBitSet;
  private boolean isSiteKey;


  /**
   * Constructs an empty AccessKey instance.
   */
  public AccessKey() {
    this(/* isSiteKey */ false);
  }


  /**
   * Constructs an empty AccessKey instance.
   *
   * @param isSiteKeySet Indicates whether the access key is the site key.
   */
  public AccessKey(boolean isSiteKeySet) {
    isSiteKey = isSiteKeySet;
    accessLockBitSet = new BitSet();
  }


  /**
   * Constructs an AccessKey instance using the access lock code values in {@code accessLocks}.
   *
   * @param accessLocks a list of zero or more <tt>Integer</tt> values, each a <tt>com.solbevex.core.client.AccessLock</tt> constant
   *
   * @see #setAccessInfo
   */
  public AccessKey(List accessLocks) {
    // An empty list yields a key that unlocks nothing except through the CONFIGURATION fallback in
    // canUnlock.
    this();
    setAccessInfo(accessLocks);
  }


  /**
   * Adds the access lock code values in the <tt>List</tt> parameter {@code accessLocks} to this AccessKey instance.
   *
   * @param accessLocks a list of <tt>Integer</tt> values, each a <tt>com.solbevex.core.client.AccessLock</tt> constant
   */
  public void setAccessInfo(List accessLocks) {
    // Setting a bit twice is harmless, so duplicates in the list have no effect. A null element or
    // a non-Integer element throws during the cast or unboxing.
    for (int i = 0; i < accessLocks.size(); i++) {
      accessLockBitSet.set(((Integer)accessLocks.get(i)).intValue());
    }
  }


  /**
   * Clears the specified access key from this AccessKey collection.
   *
   * @param value a <tt>com.solbevex.core.client.AccessLock</tt> constant
   *
   * @see com.solbevex.core.client.AccessLock
   */
  public void clearAccessInfo(int value) {
    accessLockBitSet.clear(value);
  }


  /**
   * Adds the specified access key to the collection in this AccessKey instance.
   *
   * @param accessLockCode a <tt>com.solbevex.core.client.AccessLock</tt> constant
   *
   * @see com.solbevex.core.client.AccessLock
   */
  public void addAccessKey(int accessLockCode) {
    accessLockBitSet.set(accessLockCode);
  }


  /**
   * Returns {@code true} if this AccessKey instance can unlock the specified access lock.
   * Some product locks also require other product keys; without them, the configuration
   * key grants access to the product locks.
   *
   * @param lockConstant a <tt>com.solbevex.core.client.AccessLock</tt> constant
   *
   * @return {@code true} if this AccessKey instance can unlock the specified access lock, {@code false} otherwise
   *
   * @see com.solbevex.core.client.AccessLock
   */
  public boolean canUnlock(int lockConstant) {
    // Some locks need prerequisite bits besides their own. For example, PMO requires PMO,
    // PROJECT_MANAGEMENT and DEMAND_MANAGEMENT all set. PORTFOLIO_OPTIMIZATION requires
    // PORTFOLIO_MANAGEMENT's own bit, not its full rule. Non-short-circuit & is used, but every
    // operand is a plain get, so the result is the same.
    boolean canUserUnlock = accessLockBitSet.get(lockConstant);
    if (lockConstant == AccessLock.PMO)
      canUserUnlock = accessLockBitSet.get(lockConstant) & accessLockBitSet.get(AccessLock.PROJECT_MANAGEMENT) &
          accessLockBitSet.get(AccessLock.DEMAND_MANAGEMENT);

    if (lockConstant == AccessLock.PORTFOLIO_MANAGEMENT)
      canUserUnlock = accessLockBitSet.get(lockConstant) & accessLockBitSet.get(AccessLock.DEMAND_MANAGEMENT);
    if (lockConstant == AccessLock.PORTFOLIO_OPTIMIZATION)
      canUserUnlock = accessLockBitSet.get(lockConstant) & accessLockBitSet.get(AccessLock.PORTFOLIO_MANAGEMENT);
    if (lockConstant == AccessLock.SERVICE_CATALOG)
      canUserUnlock = accessLockBitSet.get(lockConstant) & accessLockBitSet.get(AccessLock.DEMAND_MANAGEMENT);

    // When the bits alone fail, the product modules listed here are granted by the CONFIGURATION
    // bit instead. Any other lock returns false.
    if (!canUserUnlock) {
      LicenseManager.getSiteKey();
      switch (lockConstant) {
        case AccessLock.CHANGE_MANAGEMENT:
        case AccessLock.DEMAND_MANAGEMENT:
        case AccessLock.PROJECT_MANAGEMENT:
        case AccessLock.TIME_MANAGEMENT:
        case AccessLock.PORTFOLIO_MANAGEMENT:
        case AccessLock.PMO:
        case AccessLock.SERVICE_CATALOG:
          return accessLockBitSet.get(AccessLock.CONFIGURATION);
        default:
          break;
      }
    }
    return canUserUnlock;
  }


  /**
   * Returns a string representation of this AccessKey instance.
   *
   * @return a string representation of this AccessKey instance
   */
  public String toString() {
    // Lists the set bit indexes, for example {2, 3, 4} for the demand, project and PMO locks.
    return accessLockBitSet.toString();
  }
}
