package com.solbevex.core.client;

import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

/**
 * BaseBoss Base Boss fucntions. This contains functions related with capsule
 * and GUI components.
 * 
 * 
 */
public abstract class BaseBoss {
	protected static Logger logger = LogManager
			.getLogger("com.solbevex.core.client");

	/**
	 * 
	 * Method populateComponents
	 * 
	 * @param components
	 *            CLCommonGuiMethods[]
	 * @param capsuleData
	 *            Object[]
	 */
	public static void populateComponents(CLCommonGuiMethods[] components,
			Object[] capsuleData) {
		// The loop runs over capsuleData, so components must be at least as long; null slots in
		// components are skipped and leave that widget untouched.
		for (int i = 0; i < capsuleData.length; i++) {
			if (components[i] != null) {
				components[i].setData(capsuleData[i]);
			}
		}
	}

	/**
	 * Method gatherData
	 * 
	 * @param components
	 *            CLCommonGuiMethods[]
	 * 
	 * @return Object[] This method is deprecated and has been replaced with the
	 *         gatherData( CLCommonGuiMethods[] components, Object[]
	 *         oldCapsuleFields) call.
	 */
	public static Object[] gatherData(CLCommonGuiMethods[] components) {
		Object[] inputData = new Object[components.length];
                
		logger.log(LogLevel.DEBUG, "You are using a deprecated method in Base Boss!");
		
		// Null components leave their slot null in the result, so the returned array always has
		// components.length entries.
		for (int i = 0; i < components.length; i++) {
			if (components[i] != null) {
				logger.log(LogLevel.DEBUG,i + " " +components[i].getClass().getName() + " "
						+ components[i].getData());
				inputData[i] = components[i].getData();
			}
		}
		return inputData;
	}

	/**
	 * 
	 * Method gatherData
	 * 
	 * @param components
	 *            CLCommonGuiMethods[]
	 * @param oldCapsuleFields
	 *            Object[]
	 * 
	 * @return Object[]
	 */
	public static Object[] gatherData(CLCommonGuiMethods[] components,
			Object[] oldCapsuleFields) {
		Object[] inputData = new Object[components.length];
		for (int i = 0; i < components.length; i++) {
			if (components[i] != null) {
                logger.log(LogLevel.DEBUG,i + " " +components[i].getClass().getName() + " "
						+ components[i].getData());
				inputData[i] = components[i].getData();
			} else if (oldCapsuleFields != null) {
				inputData[i] = oldCapsuleFields[i];
			} else {
				inputData[i] = null;
			}
		}
		return inputData;
	}

	/**
	 * Returns -1 here; CLReferencesBoss overrides this and also uses -1 for no pool.
	 */
	public int getPoolID() {
		return -1;
	}

}
