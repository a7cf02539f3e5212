package com.solbevex.crt.openapi.webservices;

/**
 * A failed call to the quality service. The code says what went wrong, so that callers can
 * react to a vanished entity, a locked entity, a requirement with several parents or a domain
 * and project that the service does not know, apart from other failures.
 */
public class QCServiceException extends Exception {

    /** Any other failure: the service could not be reached, or it answered with an error. */
    public static final int GENERAL_PROBLEM = 0;
    /** The domain or project is not known to the service. */
    public static final int WRONG_PROJECT_DOMAIN = 1;
    /** The remote entity does not exist (any more). */
    public static final int ENTITY_NOT_FOUND = 2;
    /** The remote entity is locked by another user. */
    public static final int ENTITY_LOCKED = 3;
    /** The requirement would have more than one parent. */
    public static final int MULTIPLE_PARENT = 4;
    /** The service could not be reached. */
    public static final int CONNECTIVITY_PROBLEM = 5;
    /** The service refused the user (the user is not known to it). */
    public static final int AUTHENTICATION_PROBLEM = 6;

    /**
     * Each exception carries exactly one code; the codes are not flags to be combined.
     */
    private final int code;
    /**
     * Domain and project are set only by wrongProjectDomain and stay null otherwise.
     */
    private String domain;
    private String project;

    public QCServiceException(Throwable cause) {
        // A null cause gives a null message with GENERAL_PROBLEM.
        this(GENERAL_PROBLEM, cause == null ? null : cause.getMessage(), cause);
    }

    public QCServiceException(int code, String message) {
        this(code, message, null);
    }

    public QCServiceException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * A domain or project that the service does not know.
     */
    public static QCServiceException wrongProjectDomain(String message, String domain, String project, Throwable cause) {
        // Use this factory rather than the constructor for this code, because only it fills in
        // domain and project.
        QCServiceException e = new QCServiceException(WRONG_PROJECT_DOMAIN, message, cause);
        e.domain = domain;
        e.project = project;
        return e;
    }

    public int getCode() {
        return code;
    }

    public boolean isEntityNotFoundProblem() {
        return code == ENTITY_NOT_FOUND;
    }

    public boolean isEnitytLockedProblem() {
        return code == ENTITY_LOCKED;
    }

    public boolean isMultipleParentProblem() {
        return code == MULTIPLE_PARENT;
    }

    public boolean isConnectivityProblem() {
        return code == CONNECTIVITY_PROBLEM;
    }

    public boolean isAuthenticationProblem() {
        return code == AUTHENTICATION_PROBLEM;
    }

    public boolean isWrongProjectDomain() {
        return code == WRONG_PROJECT_DOMAIN;
    }

    /** The domain of a WRONG_PROJECT_DOMAIN failure, else null. */
    public String getDomain() {
        return domain;
    }

    /** The project of a WRONG_PROJECT_DOMAIN failure, else null. */
    public String getProject() {
        return project;
    }
}
