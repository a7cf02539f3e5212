/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.solbevex.core.server;

public class ServerDeploymentException extends RuntimeException
{
    public ServerDeploymentException(String strMessage) {
        super(strMessage);
    }
}
