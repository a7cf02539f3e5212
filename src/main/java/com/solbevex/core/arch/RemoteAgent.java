package com.solbevex.core.arch;

import com.solbevex.core.util.Singleton;
import com.solbevex.rmi.Remote;

/**
 * Tag interface for remote singleton agents.
 */
public interface RemoteAgent extends Remote, Singleton
{
}
