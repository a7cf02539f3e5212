/*
 * Declares a server's remote operations. They cover several logon forms that return a LogonPacket,
 * messaging, and password change and update. They also cover shutdown control, load and status,
 * server time and regional settings, and admin reports. Further operations manage JDBC logging,
 * adapters, agents, new ids, execution lists, caches, garbage collection, service control and data
 * import. Every method declares RemoteException, and each one taking a password also declares
 * AuthenticationException.
 */
package com.solbevex.core.server;

import java.util.Hashtable;

public interface RemoteISIntegrityServer extends com.solbevex.rmi.Remote {

	/**
	 * The second overload adds a locale; both declare PasswordExpiredException and
	 * LicenseException, which the web variants do not.
	 */
	com.solbevex.core.packet.LogonPacket logon(java.lang.String logonId, java.lang.String password, java.lang.String clientString)
			throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException, com.solbevex.core.server.PasswordExpiredException,
			com.solbevex.core.util.LicenseException, AppException;

	com.solbevex.core.packet.LogonPacket logon(java.lang.String logonId, java.lang.String password, java.lang.String clientString,
			java.lang.String locale) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException,
			com.solbevex.core.server.PasswordExpiredException, com.solbevex.core.util.LicenseException, AppException;

	/**
	 * Web variants take a web password, a second password and an iv string in place of a client
	 * string; the next overload also takes a cookie Hashtable.
	 */
	com.solbevex.core.packet.LogonPacket webLogon(java.lang.String logonId, java.lang.String webPassword, java.lang.String secPassword,
			java.lang.String locale, java.lang.String iv) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException,
			AppException;

	com.solbevex.core.packet.LogonPacket webLogon(java.lang.String logonId, java.lang.String webPassword, java.lang.String secPassword,
			java.lang.String locale, java.lang.String iv, Hashtable cookies) throws com.solbevex.rmi.RemoteException,
			com.solbevex.core.server.AuthenticationException, AppException;

	/**
	 * Mirrors the logon pair in parameters and declared exceptions.
	 */
	com.solbevex.core.packet.LogonPacket logonByLogonId(java.lang.String logonId, java.lang.String password, java.lang.String clientString)
			throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException, com.solbevex.core.server.PasswordExpiredException,
			com.solbevex.core.util.LicenseException, AppException;

	com.solbevex.core.packet.LogonPacket logonByLogonId(java.lang.String logonId, java.lang.String password, java.lang.String clientString,
			java.lang.String locale) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException,
			com.solbevex.core.server.PasswordExpiredException, com.solbevex.core.util.LicenseException, AppException;

	/**
	 * Mirrors the two webLogon overloads in parameters and declared exceptions.
	 */
	com.solbevex.core.packet.LogonPacket webLogonByLogonId(java.lang.String logonId, java.lang.String webPassword, java.lang.String secPassword,
			java.lang.String locale, java.lang.String iv) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException,
			AppException;

	com.solbevex.core.packet.LogonPacket webLogonByLogonId(java.lang.String logonId, java.lang.String webPassword, java.lang.String secPassword,
			java.lang.String locale, java.lang.String iv, Hashtable cookies) throws com.solbevex.rmi.RemoteException,
			com.solbevex.core.server.AuthenticationException, AppException;

	/**
	 * Takes the sender's id and password with the recipients and message text, and declares
	 * PasswordExpiredException as well as AuthenticationException.
	 */
	void sendMessage(java.lang.String id, java.lang.String password, java.lang.String userIds, java.lang.String message)
			throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException, AppException, PasswordExpiredException;

	/**
	 * Takes the new password before the current one; declares LockException but not
	 * PasswordExpiredException.
	 */
	com.solbevex.core.packet.LogonPacket logonChangePassword(java.lang.String logonId, java.lang.String newPassword, java.lang.String password,
			java.lang.String clientString) throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException,
			com.solbevex.core.util.LicenseException, AppException, com.solbevex.core.db.LockException;

	java.util.Calendar getServerDateAndTime() throws com.solbevex.rmi.RemoteException;

	/**
	 * The load method declares AppException, while the getter below declares only RemoteException.
	 */
	com.solbevex.core.packet.ServerRegionalSettingsPacket loadServerRegionalSettingsPacket() throws com.solbevex.rmi.RemoteException, AppException;

	com.solbevex.core.packet.ServerRegionalSettingsPacket getServerRegionalSettingsPacket() throws com.solbevex.rmi.RemoteException;

	/**
	 * The capsule overload declares only RemoteException, whereas the Locale overload also
	 * declares AppException; the plural form takes dataFlags and returns an array.
	 */
	com.solbevex.core.packet.ServerAdminPacket getServerAdminReport(com.solbevex.core.capsule.UserRegionalSettingsCapsule regionalSettings, int type)
			throws com.solbevex.rmi.RemoteException;

	com.solbevex.core.packet.ServerAdminPacket[] getServerAdminReports(com.solbevex.core.capsule.UserRegionalSettingsCapsule regionalSettings,
			int dataFlags) throws AppException, com.solbevex.rmi.RemoteException;

	com.solbevex.core.packet.ServerAdminPacket getServerAdminReport(java.util.Locale locale, int type) throws com.solbevex.rmi.RemoteException, AppException;

	/**
	 * Takes the current password together with a PseudoCapsule and an int op, and returns a
	 * String.
	 */
	java.lang.String envUpdatePassword(java.lang.String id, java.lang.String oldPassword, com.solbevex.core.capsule.PseudoCapsule pc, int op)
			throws com.solbevex.core.server.AuthenticationException, AppException, com.solbevex.core.server.PasswordExpiredException,
			com.solbevex.rmi.RemoteException;

	/**
	 * Each shutdown operation requires an id and password; scheduleShutdown takes an int time, and
	 * it and cancelScheduledShutdown return a boolean.
	 */
	void immediateShutdown(java.lang.String id, java.lang.String password) throws com.solbevex.core.server.AuthenticationException,
			com.solbevex.core.server.PasswordExpiredException, com.solbevex.rmi.RemoteException;

	boolean scheduleShutdown(java.lang.String id, java.lang.String password, int time) throws com.solbevex.core.server.AuthenticationException,
			com.solbevex.core.server.PasswordExpiredException, com.solbevex.rmi.RemoteException;

	boolean cancelScheduledShutdown(java.lang.String id, java.lang.String password) throws com.solbevex.core.server.AuthenticationException,
			com.solbevex.core.server.PasswordExpiredException, com.solbevex.rmi.RemoteException;

	/**
	 * These status queries take no credentials and declare only RemoteException.
	 */
	boolean shutdownInProgress() throws com.solbevex.rmi.RemoteException;

	void cleanupForShutdown() throws com.solbevex.rmi.RemoteException;

	float getLoad() throws com.solbevex.rmi.RemoteException;

	boolean isAcceptingConnections() throws com.solbevex.rmi.RemoteException;

	void setAcceptingConnections(boolean flag) throws com.solbevex.rmi.RemoteException;

	java.lang.String getStatus() throws com.solbevex.rmi.RemoteException;

	boolean openEntityOnClient(com.solbevex.core.packet.SmartURLPacket smartURLPacket) throws com.solbevex.rmi.RemoteException;

	boolean openEntityOnClientAll(com.solbevex.core.packet.SmartURLPacket smartURLPacket) throws com.solbevex.rmi.RemoteException;

	com.solbevex.sc.security.ElGamalPublicKey getPublicKey() throws com.solbevex.rmi.RemoteException;

	/**
	 * This method and flushMultiServerCache take an untyped Object event and declare IOException.
	 */
	void fireMultiServerEvent(java.lang.Object event) throws com.solbevex.rmi.RemoteException, java.io.IOException;

	void setJDBCLoggingEnabled(boolean enabled, boolean setPersistent) throws com.solbevex.rmi.RemoteException;

	boolean isJDBCLoggingEnabled() throws com.solbevex.rmi.RemoteException;

	com.solbevex.core.packet.LogonPacket getLogonPacketByOneTimeKey(java.lang.String key) throws com.solbevex.rmi.RemoteException;

	/**
	 * Both lookups take a name string and may throw AppException.
	 */
	com.solbevex.core.arch.RemoteDBAdapter getDBAdapter(java.lang.String className) throws com.solbevex.rmi.RemoteException, AppException;

	com.solbevex.core.arch.RemoteAgent getAgent(java.lang.String agentName) throws AppException, com.solbevex.rmi.RemoteException;

	/**
	 * One overload takes a counter name; the other takes a sequence parameter and a
	 * RemoteServerConnection.
	 */
	java.lang.Integer getNewId(java.lang.String countername) throws AppException, com.solbevex.rmi.RemoteException;

	java.lang.Integer getNewId(java.lang.String sequenceConnPar, com.solbevex.core.server.RemoteServerConnection serverCon) throws AppException,
			com.solbevex.rmi.RemoteException;

	boolean cancelLocalReport(java.lang.String conclusionNumber) throws AppException, com.solbevex.rmi.RemoteException;

	/**
	 * Both execution lists come back as raw Lists.
	 */
	java.util.List getRunningExecutions() throws AppException, com.solbevex.rmi.RemoteException;

	java.util.List getWaitingExecutions() throws AppException, com.solbevex.rmi.RemoteException;

	java.lang.String getServerName() throws com.solbevex.rmi.RemoteException;

	/**
	 * getOldCacheNames has the same raw HashMap signature.
	 */
	java.util.HashMap getCacheNames() throws com.solbevex.rmi.RemoteException;

	java.util.HashMap getOldCacheNames() throws com.solbevex.rmi.RemoteException;

	void flushValidationCaches() throws com.solbevex.rmi.RemoteException, java.io.IOException;

	void flushMultiServerCache(java.lang.Object event) throws java.io.IOException, com.solbevex.rmi.RemoteException;

	void resetServerCacheCounters() throws java.io.IOException, com.solbevex.rmi.RemoteException;

	/**
	 * Returns a long array and declares IOException.
	 */
	long[] forceGC() throws java.io.IOException, com.solbevex.rmi.RemoteException;

	/**
	 * Takes an encrypted value and an encrypted IV string instead of an id and password, yet
	 * declares the same authentication exceptions; stop is a boolean flag.
	 */
	boolean controlServices(java.lang.String encryptedPValue, java.lang.String encryptedIVString, boolean stop)
			throws com.solbevex.core.server.AuthenticationException, com.solbevex.core.server.PasswordExpiredException, com.solbevex.rmi.RemoteException;

	/**
	 * Also takes an encrypted IV string, a token capsule passed as a String, a source id, an int
	 * file id and a start flag, and declares LicenseException and AppException.
	 */
	java.lang.String importSRCData(java.lang.String paramName, java.lang.String encryptedIVString, java.lang.String tokenCapsule, java.lang.String srcId, int fileId, boolean start)
			throws com.solbevex.rmi.RemoteException, com.solbevex.core.server.AuthenticationException, com.solbevex.core.server.PasswordExpiredException,
			com.solbevex.core.util.LicenseException, AppException;

}
