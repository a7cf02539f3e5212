package com.solbevex.crt.util;

import com.solbevex.core.server.AppException;

/**
 * Running an impact analysis for a request failed; thrown out of the special command so that
 * its execution ends in error.
 */
public class ImpactAnalysisException extends AppException {

    /**
     * Takes only a cause. The underlying failure travels as that cause, with no message of its
     * own.
     */
    public ImpactAnalysisException(Throwable cause) {
        super(cause);
    }
}
