package com.solbevex.core.client;

import com.solbevex.core.server.BaseException;
import com.solbevex.core.util.Message;
import com.solbevex.rmi.RemoteException;

/**
 * CLCommonGuiMessageMethods
 * 
 *  
 */
public interface CLCommonGuiMessageMethods {

	/**
	 * Method showMessage
	 * 
	 * @param message
	 *            Object
	 */
	public void showMessage(Object message);

	/**
	 * Method showMessage
	 * 
	 * @param message
	 *            Message
	 * @param args
	 *            String[]
	 */
	public void showMessage(Message message, String[] args);

	/**
	 * Method showMessage
	 * 
	 * @param message
	 *            BaseException
	 */
	public void showMessage(BaseException message);

	/**
	 * Method showMessage
	 * 
	 * @param message
	 *            RemoteException
	 */
	public void showMessage(RemoteException message);

	/**
	 * Method showMessage
	 * 
	 * @param message
	 *            Object
	 * @param windowTitle
	 *            String
	 * @param messageType
	 *            int
	 */
	public void showMessage(Object message, String windowTitle,
			int messageType);

	/**
	 * Method showMessage
	 * 
	 * @param message
	 *            BaseException
	 * @param windowTitle
	 *            String
	 * @param messageType
	 *            int
	 */
	public void showMessage(BaseException message, String windowTitle,
			int messageType);

	/**
	 * Method showMessage
	 * 
	 * @param message
	 *            RemoteException
	 * @param windowTitle
	 *            String
	 * @param messageType
	 *            int
	 */
	public void showMessage(RemoteException message, String windowTitle,
			int messageType);
}
