package com.solbevex.core.server.execution;

/**
 * Indicates that the class parses its values for runtime tokens.
 */
public interface RuntimeTokenParseable
{
   /** Parses object attributes for runtime tokens. */
   public void parseRuntimeTokens(BaseCommand command);
}
