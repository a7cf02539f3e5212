package com.solbevex.tmg.server;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

// Client-side stub: each method packs its arguments, forwards the call through invoke and rethrows
// the declared exceptions; any other checked failure is wrapped in an UnexpectedException.
public class TMGPluginImpl_Stub extends com.solbevex.rmi.RemoteStub implements com.solbevex.tmg.server.RemoteTMGPlugin {

	public com.solbevex.core.util.CodeString preLoadValidationSqlCS(String validationName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = validationName;
			// The descriptor string is the only thing naming the remote method, so it must change
			// whenever the signature does. Parameter and return types are written with dots, not
			// slashes, as in Ljava.lang.String;.
			return (com.solbevex.core.util.CodeString) invoke("preLoadValidationSqlCS(Ljava.lang.String;)Lcom.solbevex.core.util.CodeString;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			// A RuntimeException passes through unchanged. Any other Throwable that is not a
			// declared exception, Errors included, is wrapped so that callers only see the checked
			// types this method declares.
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				// The cause is kept in the wrapper, so the remote failure's stack trace stays
				// reachable through getCause.
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * The catch clauses list the declared exceptions before Throwable. Moving the Throwable clause
	 * higher would wrap AppException and RemoteException instead of rethrowing them.
	 */
	public com.solbevex.wf.packet.ApprovalReturnPacket saveApproval(com.solbevex.wf.packet.ApprovalSavePacket approval) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = approval;
			return (com.solbevex.wf.packet.ApprovalReturnPacket) invoke("saveApproval(Lcom.solbevex.wf.packet.ApprovalSavePacket;)Lcom.solbevex.wf.packet.ApprovalReturnPacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public boolean areEnvironmentsEnabled(Integer entityId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = entityId;
			// invoke returns a boxed Boolean for a Z result. A null reply would throw
			// NullPointerException here, not a declared exception.
			return ((Boolean) invoke("areEnvironmentsEnabled(Ljava.lang.Integer;)Z", args)).booleanValue();
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public com.solbevex.core.packet.GraphDataPacket retrieveCostBenefitGraphInfo(com.solbevex.core.packet.HashMapParameterPacket parameters) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = parameters;
			return (com.solbevex.core.packet.GraphDataPacket) invoke("retrieveCostBenefitGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public com.solbevex.crt.packet.RequestHeaderInfoPacket getRequestHeaderInfo() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			// A zero-length array, not null, is passed for a call with no parameters.
			Object[] args = new Object[0];
			return (com.solbevex.crt.packet.RequestHeaderInfoPacket) invoke("getRequestHeaderInfo()Lcom.solbevex.crt.packet.RequestHeaderInfoPacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * LockException is caught first and rethrown as itself. Callers can then tell a lock conflict
	 * apart from other AppException failures.
	 */
	public void deleteQuery(com.solbevex.core.capsule.QueryCapsule query) throws com.solbevex.core.db.LockException, com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = query;
			// For a void method the result of invoke is ignored. The explicit return only marks
			// that nothing comes back.
			invoke("deleteQuery(Lcom.solbevex.core.capsule.QueryCapsule;)V", args);
			return;
		} catch (com.solbevex.core.db.LockException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public List loadSavedSearches(Integer firstId, Integer secondId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[2];
			args[0] = firstId;
			args[1] = secondId;
			// In a descriptor, "&n;" repeats the type of the nth entry, counting from 0. Here
			// "&0;" means the second argument has the same type as the first, so the list reads
			// Integer, Integer.
			return (List) invoke("loadSavedSearches(Ljava.lang.Integer;&0;)Ljava.util.List;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public boolean hasValidReference(Integer firstId, Integer secondId, Integer thirdId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[3];
			args[0] = firstId;
			args[1] = secondId;
			args[2] = thirdId;
			// Both "&0;" entries point back to entry 0, so the descriptor names three Integer
			// parameters in a row.
			return ((Boolean) invoke("hasValidReference(Ljava.lang.Integer;&0;&0;)Z", args)).booleanValue();
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	/**
	 * Only RemoteException is declared here. Every other checked failure from invoke surfaces as
	 * UnexpectedException.
	 */
	public void init(com.solbevex.core.server.ServerConnectionImpl connection) throws com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = connection;
			invoke("init(Lcom.solbevex.core.server.ServerConnectionImpl;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public String getValidationSQL(String validationName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = validationName;
			// A back-reference can stand for the return type as well. "&0;" after the closing
			// parenthesis means the result is a String, the same as parameter 0.
			return (String) invoke("getValidationSQL(Ljava.lang.String;)&0;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public com.solbevex.core.packet.GraphDataPacket retrievePortfolioMapGraphInfo(com.solbevex.core.packet.HashMapParameterPacket parameters) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = parameters;
			return (com.solbevex.core.packet.GraphDataPacket) invoke("retrievePortfolioMapGraphInfo(Lcom.solbevex.core.packet.HashMapParameterPacket;)Lcom.solbevex.core.packet.GraphDataPacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public void saveSearchFilterCapsules(List filterCapsules) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = filterCapsules;
			invoke("saveSearchFilterCapsules(Ljava.util.List;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public List getValidationListFromID(com.solbevex.ex.packet.UserInfoPacket userInfo, int validationId, boolean flag) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[3];
			args[0] = userInfo;
			args[1] = new Integer(validationId);
			args[2] = new Boolean(flag);
			return (List) invoke("getValidationListFromID(Lcom.solbevex.ex.packet.UserInfoPacket;IZ)Ljava.util.List;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public com.solbevex.sc.packet.LicenseUsagePacket loadLicenseUsage() throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[0];
			return (com.solbevex.sc.packet.LicenseUsagePacket) invoke("loadLicenseUsage()Lcom.solbevex.sc.packet.LicenseUsagePacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public com.solbevex.core.server.SimpleEntityNode[] getSimpleEntityNodesFromGroupID(int groupId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = new Integer(groupId);
			// An array return is written with a leading "[" in front of the element type. The cast
			// must match that array type, or a ClassCastException is thrown at the caller.
			return (com.solbevex.core.server.SimpleEntityNode[]) invoke("getSimpleEntityNodesFromGroupID(I)[Lcom.solbevex.core.server.SimpleEntityNode;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public List loadReferences(Integer firstId, Integer secondId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = firstId;
			args[1] = secondId;
			return (List) invoke("loadReferences(Ljava.lang.Integer;&0;)Ljava.util.List;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public int isRequestSubTypeInUse(String subType) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = subType;
			// The int result arrives as a boxed Integer and is unboxed here. A null reply would
			// throw NullPointerException.
			return ((Integer) invoke("isRequestSubTypeInUse(Ljava.lang.String;)I", args)).intValue();
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public com.solbevex.wf.packet.ApprovalSavePacket copyApproval(Integer approvalId, String name) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[2];
			args[0] = approvalId;
			args[1] = name;
			return (com.solbevex.wf.packet.ApprovalSavePacket) invoke("copyApproval(Ljava.lang.Integer;Ljava.lang.String;)Lcom.solbevex.wf.packet.ApprovalSavePacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public com.solbevex.sc.bean.Validation getValidationFromComponentName(com.solbevex.ex.packet.UserInfoPacket userInfo, String componentName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = userInfo;
			args[1] = componentName;
			return (com.solbevex.sc.bean.Validation) invoke("getValidationFromComponentName(Lcom.solbevex.ex.packet.UserInfoPacket;Ljava.lang.String;)Lcom.solbevex.sc.bean.Validation;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public Serializable runExtension(String extensionName, Properties properties) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = extensionName;
			args[1] = properties;
			return (Serializable) invoke("runExtension(Ljava.lang.String;Ljava.util.Properties;)Ljava.io.Serializable;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public boolean doesFileExistOnServer(String path, String fileName) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = path;
			args[1] = fileName;
			// "&0;" stands for the String of entry 0, so this reads as two String parameters.
			return ((Boolean) invoke("doesFileExistOnServer(Ljava.lang.String;&0;)Z", args)).booleanValue();
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public com.solbevex.wf.packet.WFStatusPanelQueryPacket getAllCellInfo(String key, boolean flag, Integer firstId, Integer secondId, Integer thirdId) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[5];
			args[0] = key;
			args[1] = new Boolean(flag);
			args[2] = firstId;
			args[3] = secondId;
			args[4] = thirdId;
			// Indexes count every entry, primitives included. Entry 0 is String, 1 is Z and 2 is
			// Integer, so each "&2;" means another Integer. The method has five parameters in all.
			return (com.solbevex.wf.packet.WFStatusPanelQueryPacket) invoke("getAllCellInfo(Ljava.lang.String;ZLjava.lang.Integer;&2;&2;)Lcom.solbevex.wf.packet.WFStatusPanelQueryPacket;", args);
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public boolean isValidScenario(int firstId, int secondId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = new Integer(firstId);
			args[1] = new Integer(secondId);
			// Both ints are boxed in argument order. The descriptor "(II)" must keep the same
			// order as the array.
			return ((Boolean) invoke("isValidScenario(II)Z", args)).booleanValue();
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public void closeDistribution(Integer[] distributionIds) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = distributionIds;
			// An array parameter is written as "[" followed by the element type. The array object
			// itself is placed in args[0], not spread across slots.
			invoke("closeDistribution([Ljava.lang.Integer;)V", args);
			return;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public String getRelationshipDescriptionByID(Integer relationshipId) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = relationshipId;
			return (String) invoke("getRelationshipDescriptionByID(Ljava.lang.Integer;)Ljava.lang.String;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public void verifyExecution(com.solbevex.wf.capsule.VerifyExecutionPseudoCapsule capsule) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[1];
			args[0] = capsule;
			invoke("verifyExecution(Lcom.solbevex.wf.capsule.VerifyExecutionPseudoCapsule;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public com.solbevex.core.web.bean.FileDirChooserValuesBean getDirectoryList(int id, String firstValue, String secondValue, String thirdValue, String fourthValue) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[5];
			args[0] = new Integer(id);
			args[1] = firstValue;
			args[2] = secondValue;
			args[3] = thirdValue;
			args[4] = fourthValue;
			return (com.solbevex.core.web.bean.FileDirChooserValuesBean) invoke("getDirectoryList(ILjava.lang.String;&1;&1;&1;)Lcom.solbevex.core.web.bean.FileDirChooserValuesBean;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public void updatePFMConfiguration(String name, com.solbevex.pfm.capsule.PFMConfigCapsule config) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[2];
			args[0] = name;
			args[1] = config;
			invoke("updatePFMConfiguration(Ljava.lang.String;Lcom.solbevex.pfm.capsule.PFMConfigCapsule;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public void deletePackage(com.solbevex.core.capsule.LockableCapsule[] packages) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[1];
			args[0] = packages;
			invoke("deletePackage([Lcom.solbevex.core.capsule.LockableCapsule;)V", args);
			return;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public List getNotificationsForConditionValue(String conditionValue, Integer id) throws com.solbevex.core.server.AppException, com.solbevex.rmi.RemoteException {
		try {
			Object[] args = new Object[2];
			args[0] = conditionValue;
			args[1] = id;
			return (List) invoke("getNotificationsForConditionValue(Ljava.lang.String;Ljava.lang.Integer;)Ljava.util.List;", args);
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public void saveUserLicenses(String firstValue, String secondValue, Integer id, String thirdValue) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[4];
			args[0] = firstValue;
			args[1] = secondValue;
			args[2] = id;
			args[3] = thirdValue;
			// Back-references can skip over other entries. Here the types are String, String (&0),
			// Integer, then String again (&0), not Integer.
			invoke("saveUserLicenses(Ljava.lang.String;&0;Ljava.lang.Integer;&0;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

	public void overridePendingReferences(Integer id, com.solbevex.core.capsule.LockableCapsule capsule, String value) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AppException {
		try {
			Object[] args = new Object[3];
			args[0] = id;
			args[1] = capsule;
			args[2] = value;
			// Each distinct type is written out in full the first time it appears. Only a repeated
			// reference type is shortened to "&n;".
			invoke("overridePendingReferences(Ljava.lang.Integer;Lcom.solbevex.core.capsule.LockableCapsule;Ljava.lang.String;)V", args);
			return;
		} catch (com.solbevex.rmi.RemoteException ex) {
			throw ex;
		} catch (com.solbevex.core.server.AppException ex) {
			throw ex;
		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new com.solbevex.rmi.UnexpectedException(t.getMessage(), t);
			}
		}
	}

}
