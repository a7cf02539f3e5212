/*
 * Declares an empty class with no fields or methods.
 */
package com.solbevex.core.server.execution;

public class BaseExecutionAgent {
}
