/*
 * Reports whether the logon's user key can unlock key 1242.
 */
package com.solbevex.dem.util;

import com.solbevex.core.packet.LogonPacket;

public class SecurityUtils {
	public static boolean isUserAllowedToManageDemands(LogonPacket logonPacket) {
		return logonPacket.getUserKey().canUnlock(1242);
	}
}
