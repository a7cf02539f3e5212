/*
 * Loads the field filter capsules for one screen and groups them into lists in a hashtable. Each
 * list is keyed by its capsules' validation profile ID. The screen ID and SessionManager's plugin
 * are fixed at construction, and load fetches the data through the FieldFilterCacheManager
 * singleton. A second call to load appends to the existing lists rather than replacing them.
 */
package com.solbevex.core.client;

import com.solbevex.core.capsule.FieldFilterCapsule;
import com.solbevex.core.packet.FieldFilterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.FieldFilterCacheManager;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FieldFilterBoss extends BaseBoss
{
  private RemoteBasePlugin plugin;
  /**
   * Maps Integer profile IDs to lists of capsules.
   */
  private Hashtable fieldFilterCapsuleHash = new Hashtable(5);
  private int screenId;

  public FieldFilterBoss (int screenId)
  {
    this.plugin = SessionManager.sysPlugin;
    this.screenId = screenId;
  }

  /**
   * @return Returns the fieldFilterCapsuleHash.
   */
  public Hashtable getFieldFilterCapsuleHash ()
  {
    return fieldFilterCapsuleHash;
  }

  public void load () throws AppException, RemoteException
  {
    FieldFilterPacket fp = FieldFilterCacheManager.getInstance()
    .retrieveData(plugin, new Integer(this.screenId));

    List fieldFilterCapsules = fp.getFieldFilterCapsules();

    for (int i=0; i<fieldFilterCapsules.size(); i++)
    {
      putCapsuleInHashtable((FieldFilterCapsule) fieldFilterCapsules.get(i));
    }
  }

  private void putCapsuleInHashtable (FieldFilterCapsule fc)
  {
    // Capsules are grouped by the value in column 6
    Integer index = (Integer) fc.getFieldAt(FieldFilterCapsule.VALIDATION_PROFILE_ID);

    // The first capsule for a key creates its list and later ones are appended in load order. For
    // example, profiles 3, 3 and 8 give {3: [a, b], 8: [c]}. Hashtable rejects null keys, so a
    // null profile ID throws NullPointerException.
    if (fieldFilterCapsuleHash.containsKey(index))
    {
      ((List) fieldFilterCapsuleHash.get(index)).add(fc);
    }
    else
    {
      List capsules = new ArrayList(5);
      capsules.add(fc);
      fieldFilterCapsuleHash.put(index, capsules);
    }
  }

}
