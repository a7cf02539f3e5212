package com.solbevex.crt.server;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.crt.bean.UserRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * RequestEventNotifier is the helper class, which packs the request being processed
 * into a <code>RequestEventContext</code> and calls the corresponding
 * <code>RequestEventListeners</code>.
 * <br>
 * The listeners and the events they handle are configured in the
 * <code>conf/EventListener.xml</code> file.
 *
 */

public class RequestEventNotifier
{

	private static final String PRE_SAVE = "PRE_SAVE";
	private static final String POST_SAVE = "POST_SAVE";
	private static final String DELETE = "DELETE";


	private static final String CONFIG_FILE = "conf/EventListener.xml";
	private static final String LISTENER_TAG_NAME = "request-listener";
	private static final String EVENT_TYPE_TAG_NAME = "event-type";

	private static Logger logger = LogManager.getLogger("com.solbevex.crt");
    /**
     * Maps an event name to the list of listeners registered for it; built lazily once and never
     * rebuilt.
     */
    private static Map notifyObjects = null;
    

	/**
	 * Method called for the request deletion event
	 * This will pack the request id into <code>RequestEventContext</code> to get
	 * passed into the corresponding listeners.
	 * @param reqId Request that was deleted.
	 * @param serverConn ServerConnectionImpl object associated with the request.
	 * @throws AppException Any exception from the invoked listeners.
	 */
    public static void onDeleteRequest(Integer reqId, ServerConnectionImpl serverConn)  throws AppException
    {
		// A null list means no listener is configured for this event, which is not an error.
		List listeners = getListeners(DELETE);
        if (listeners == null)
        {
			return;
		}

		Iterator iter = listeners.iterator();
		while(iter.hasNext())
		{
			RequestEventListener listener = (RequestEventListener)iter.next();
			// Each listener gets its own context; an AppException from one stops the remaining
			// listeners.
			listener.onDelete(new RequestEventContext(reqId, serverConn));
		}
    }

    
	/**
	 * Method called for the request pre save event, i.e. right before the request
	 * is to be saved.
	 * 
	 * This will pack the <code>UserRequest</code> into <code>RequestEventContext</code> to get
	 * passed into the corresponding listeners.
	 * @param userRequest <code>UserRequest</code> that is being saved.
	 * @param serverConn ServerConnectionImpl object associated with the request.
	 * @param req the current HTTP request.
	 * @throws AppException Any exception from the invoked listeners.
	 */
    public static void onPreSaveRequest(UserRequest userRequest, ServerConnectionImpl serverConn, HttpServletRequest req)  throws AppException
    {
		List listeners = getListeners(PRE_SAVE);
		if (listeners == null)
		{
			return;
		}

		Iterator iter = listeners.iterator();
		while(iter.hasNext())
		{
			RequestEventListener listener = (RequestEventListener)iter.next();
			listener.onPreSave(new RequestEventContext(userRequest, serverConn));
		}
    }

    
	/**
	 * Method called for the request post save event, i.e. right after the request
	 * is saved.
	 * 
	 * This will pack the <code>UserRequest</code> into <code>RequestEventContext</code> to get
	 * passed into the corresponding listeners. Afterwards the request is reloaded
	 * and its last update time is stored in the REQ_TIMESTAMP attribute of the HTTP request.
	 * @param userRequest <code>UserRequest</code> that is being saved.
	 * @param serverConn ServerConnectionImpl object associated with the request.
	 * @param req the current HTTP request.
	 * @throws AppException Any exception from the invoked listeners.
	 */
    public static void onPostSaveRequest(UserRequest userRequest, ServerConnectionImpl serverConn, HttpServletRequest req)  throws AppException
    {
		List listeners = getListeners(POST_SAVE);
		if (listeners == null)
		{
			listeners = new ArrayList();
		}

		// The reload in finally runs even if a listener throws, so the timestamp attribute is
		// refreshed either way.
		try
		{
			Iterator iter = listeners.iterator();
			while(iter.hasNext())
			{
				RequestEventListener listener = (RequestEventListener)iter.next();
				listener.onPostSave(new RequestEventContext(userRequest, serverConn));
			}
		}
		finally
		{
			//Reload the latest values from the DB.
			userRequest = UserRequest.load(userRequest.getRequest().getRequestId(), serverConn);
			// Throws if the reloaded request has no last update date.
			long etime = userRequest.getRequest().getEntityLastUpdateDate().getTime();
			req.setAttribute("REQ_TIMESTAMP",Long.toString(etime));
		}
    }

    private static synchronized void initNotifyObjects()
    {
		// Once set, the map is reused even when parsing failed, so a bad config leaves no
		// listeners until restart.
		if (notifyObjects != null) return;

		notifyObjects = new HashMap();
		
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
		dbf.setIgnoringComments(true);
        dbf.setNamespaceAware(true);
        // Entity expansion and external entities are turned off so the config file cannot pull in
        // outside content.
        dbf.setExpandEntityReferences(false);
        try
        {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch(ParserConfigurationException e)
        {
            // parser doesn't support these features
        }
        try
		{
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The path is resolved against the server install, so the file sits at
            // conf/EventListener.xml under it.
            Document doc = db.parse(new File(ServerConfigAgent.getAbsoluteFilePath(CONFIG_FILE)));
            NodeList nodes = doc.getElementsByTagName(LISTENER_TAG_NAME);
            
            for (int i = 0; i < nodes.getLength(); i++)
			{				
				String listenerType = null;
				NamedNodeMap attrs = nodes.item(i).getAttributes();
				if (attrs != null)
				{
					Node typeNode = attrs.getNamedItem("type");
					if (typeNode != null)
						listenerType = typeNode.getNodeValue();
				}

			    // A missing or invalid type attribute yields null and the element is skipped.
			    Object listener = createListener(listenerType);
				if (listener != null)
				{
					NodeList childs = nodes.item(i).getChildNodes();
            		for (int j=0; j < childs.getLength(); j++)
					{
						Node eventNode = childs.item(j);
						if (eventNode.getNodeName().equals(EVENT_TYPE_TAG_NAME))
						{
							// Assumes each event-type element has a text child; an empty element
							// throws and ends parsing for all later listeners.
							String event = eventNode.getFirstChild().getNodeValue();
							if (event != null)
							{
								List listeners = (List)notifyObjects.get(event);
								if (listeners == null)
								{
									listeners = new ArrayList();
									notifyObjects.put(event, listeners);
								}
								// One listener instance is shared across every event it names, and
								// duplicates are added again.
								listeners.add(listener);
							}
						}
					}
				}									
            }
        }
		catch(Exception e)
		{
            // Any failure is only logged; listeners registered before the failure remain in the
            // map.
            logger.error("Failed to initialize request listeners", e);
        }
    }

	private static RequestEventListener createListener(String listenerType)
	{

		if(listenerType == null)
		{
			return null;
		}

		RequestEventListener listener = null;
	 	try
		{
		 	Class cls = Class.forName(listenerType);
		 	// Classes that load but do not implement the interface are logged and skipped instead
		 	// of failing the cast.
		 	if(RequestEventListener.class.isAssignableFrom(cls))
			{
				// Requires a public no-argument constructor.
				listener = (RequestEventListener)cls.newInstance();
		 	}
		 	else
			{
				logger.warn("Request event listener: "+listenerType+" doesn't implement RequestEventListener interface");
		 	}
	 	}
		catch (Exception e)
		{
		 	logger.error("Failed to instantiate "+listenerType+" class." ,e);
	 	}
	 	return listener;
	 }

	private static List getListeners(String eventName)
	{
		initNotifyObjects();

		// Returns null when no listener handles the event.
		return (List)notifyObjects.get(eventName);
	}
}
