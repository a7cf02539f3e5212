package com.solbevex.core.util;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Routes smart URL names of the form REFCID.<id>.TARGETID.<id> to the handler registered under
 * that reference id.
 */
public class ReferenceSmartURLSupporter implements SmartURLSupporter
{
	/** pre-defined screen target for references app */
	public static final String SCREEN_REF_NAME = "REF_OP";

	/**
	 * Together with the REFCID literal, these names and the separator form the wire format encode
	 * and parse must agree on.
	 */
	public static final String TARGET_ID_PARAM_NAME = "TARGETID";

	public static final String PARAM_VALUE_SEP = ".";

	/**
	 * generator to create the internal responses (interprocess within the same
	 * JVM).
	 */
	public static int referenceOpIDGen = 1;

	/**
	 * map holding the information for the reference callbacks registered with
	 * the supporter. each ref handler has an unique ID associated with it.
	 */
	protected Map refcidHandlerMap = Collections
			.synchronizedMap(new HashMap());
	// holds the reference CID as well as Target ID parsed from the last
	// name passed to openEntityByName
	protected Integer refCID;
	/**
	 * These fields hold the last parse; concurrent openEntityByName calls on one instance share
	 * them.
	 */
	protected Integer targetID;

	public void openEntityByID(int id) throws AppException, RemoteException
	{
		throw new UnsupportedOperationException("invalid operation");
	}

	/**
	 * responds to an event to open/create a new reference. The operation does 2
	 * things, namely 1. look up the customized handler to call back 2. create a
	 * reference to the named entity specified in the request.
	 */
	public void openEntityByName(String name) throws AppException,
			RemoteException
	{
		parseIds(name);
		// Both ids must parse; a malformed name is reported as ENTITY_NOT_FOUND rather than
		// ignored.
		if (refCID != null && targetID != null)
		{
			ReferenceSURLHandler referenceHandler = (ReferenceSURLHandler) refcidHandlerMap
					.get(refCID);
			if (referenceHandler != null)
				referenceHandler.createReference(targetID);
			else
			{
				// means, the dialog was closed earlier, thus no handler (even
				// the source screen may have been closed.)
				// notify the user.
				CLOptionPane.showMessageDialog(
						null,
						MessageFormatter
								.formatMessage(
										ResourceUtil
												.getMessage(
														"KNTA_Messages",
														"CREATE_REQUEST_REF_FAILED_ON_CLOSED_PARENT"),
										targetID.toString()));
			}
		}
		else
		{
			throw new AppException("KNTA_Messages",
					"ENTITY_NOT_FOUND", "URL: '" + name
							+ "' is not valid");
		}
	}

	/**
	 * parses the Reference CapsuleID and targetID(entityID of the object to be
	 * linked) from the given composite parameter for this operation. The proper
	 * format of this composite is
	 * "<paramName><paramValueSep><paramValue><paramValueSep>..."
	 * 
	 * @param param
	 *            the composite parameter to parse
	 */
	protected void parseIds(String param)
	{
		StringTokenizer st = new StringTokenizer(param, PARAM_VALUE_SEP);
		refCID = null;
		targetID = null;
		// Exactly four tokens are required. StringTokenizer skips empty tokens, so
		// "REFCID..5.TARGETID.9" still yields four and parses.
		if (st.countTokens() == 4)
		{
			if ("REFCID".equals(st
					.nextToken()))
			{
				try
				{
					refCID = new Integer(st.nextToken());
					// If the third token is not TARGETID, refCID stays set but targetID stays
					// null, and the name is rejected.
					if (TARGET_ID_PARAM_NAME.equals(st.nextToken()))
					{// only target refers to entityID
						targetID = new Integer(st.nextToken());
					}
				}
				catch (NumberFormatException nfe)
				{
					// Resetting both keeps a half-parsed name from leaving one id set.
					refCID = null;
					targetID = null;
				}
			}
		}
	}

	public boolean canOpenEntityByName()
	{
		return true;
	}

	/**
	 * creates the ResponseID and registers the given handler under it. For
	 * now, ResponseID ~= UniqueID.
	 * 
	 * @return the next capsule ID.
	 */
	public Integer createSURLResponseID(ReferenceSURLHandler referenceHandler)
	{
		Integer refCID = new Integer(getNextResponseID());
		refcidHandlerMap.put(refCID, referenceHandler);
		return refCID;
	}

	/**
	 * removes any reference handlers created by the given sourceObj. This api
	 * is useful when closing the screen/source for which references have been
	 * added.
	 * 
	 * @param sourceObj
	 *            the source whose handlers are removed
	 */
	public void removeReferenceSource(Object sourceObj)
	{
		// Iterating a synchronizedMap's key set needs the map's own lock; without it a concurrent
		// put can throw ConcurrentModificationException.
		synchronized (refcidHandlerMap)
		{
			Collection keys = refcidHandlerMap.keySet();
			for (Iterator kIter = keys.iterator(); kIter.hasNext();)
			{
				Object curKey = kIter.next();
				ReferenceSURLHandler handler = (ReferenceSURLHandler) refcidHandlerMap
						.get(curKey);
				// Every registered handler must return a non-null source, or this throws
				// NullPointerException.
				if (handler.getSource().equals(sourceObj))
					kIter.remove();
			}
		}
	}

	/** removes handler(s) by its reference CID */
	public void removeHandlerByID(Integer capsuleID)
	{
		synchronized (refcidHandlerMap)
		{
			refcidHandlerMap.remove(capsuleID);
		}
	}

	/** returns the next unique capsule ID for a reference create operation */
	public synchronized static int getNextResponseID()
	{
		return referenceOpIDGen++;
	}

	/**
	 * encodes the reference Capsule id and the target ID params. The returned
	 * string is properly composed to format acceptable by the openEntityByName
	 * api.
	 * 
	 * @param refcid
	 *            the reference capsule id
	 * @param targetID
	 *            the target id
	 * @return the encoded parameter string
	 */
	public static String encodeCreateRequestRefParams(String refcid,
			String targetID)
	{
		// For example, refcid "7" and targetID "42" give "REFCID.7.TARGETID.42".
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("REFCID");
		paramBuf.append(ReferenceSmartURLSupporter.PARAM_VALUE_SEP);
		paramBuf.append(refcid);
		paramBuf.append(ReferenceSmartURLSupporter.PARAM_VALUE_SEP);
		paramBuf.append(ReferenceSmartURLSupporter.TARGET_ID_PARAM_NAME);
		paramBuf.append(ReferenceSmartURLSupporter.PARAM_VALUE_SEP);
		paramBuf.append(targetID);
		return paramBuf.toString();

	}

	/**
	 * Helper method to extract the targetID from the URL string, which is the
	 * string used to allow you to navigate your url mechanism.
	 * 
	 * @param nameParam
	 *            the string the contains the value used to uniquely identify a
	 *            SmartURL destination
	 * @return the target ID of the screen that this reference should point to,
	 *         or an empty string if none could be parsed
	 */
	public static String getTargetID(String nameParam)
	{
		// Same parse as parseIds but with local variables, so it is static and leaves no instance
		// state behind.
		StringTokenizer st = new StringTokenizer(nameParam, PARAM_VALUE_SEP);
		Integer refCID = null;
		Integer targetID = null;

		if (st.countTokens() == 4)
		{
			if ("REFCID".equals(st
					.nextToken()))
			{
				try
				{
					refCID = new Integer(st.nextToken());
					if (TARGET_ID_PARAM_NAME.equals(st.nextToken()))
					{// only target refers to entityID
						targetID = new Integer(st.nextToken());
					}
				}
				catch (NumberFormatException nfe)
				{
					refCID = null;
					targetID = null;
				}
			}
		}
		return targetID == null ? "" : targetID.toString();
	}

	public interface ReferenceSURLHandler
	{
		Object getSource();

		void createReference(Integer targetID);
	}
}
