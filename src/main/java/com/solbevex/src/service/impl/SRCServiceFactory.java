package com.solbevex.src.service.impl;

import com.solbevex.core.server.AppException;
import com.solbevex.src.service.model.SRCService;

import javax.servlet.http.HttpSession;

/**
The SRCServiceFactory class returns an instance.
*/

public class SRCServiceFactory {

    /**
    This method will get an instance of the service class
    @return An instance of the service
    */
    public static SRCService getInstance(HttpSession session) throws AppException {
        // Each call builds a new implementation bound to the given session; no instance is cached
        // or shared across sessions.
        return new SRCServiceImplementation(session);
    }
}
