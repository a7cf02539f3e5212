package com.solbevex.core.util;

import com.solbevex.ex.packet.UserInfoPacket;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Handles the logon of a user for a request.
 */
public interface LogonHandler {
    /**
     * Called to log the user in for this request and session, from the given user info.
     */
    public void doLogon(HttpServletRequest req, HttpSession session, UserInfoPacket userInfoPacket);
}
