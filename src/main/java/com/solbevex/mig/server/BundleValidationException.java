/*
 * Carries one validation finding for a migration bundle: a severity from INFORMATION (0) to ERROR
 * (3), plus optional context naming the object, row set, row and column involved, and an optional
 * underlying exception. Each shorter constructor forwards to the six-argument one, with null for
 * the context it omits. Instances are collected in BundleValidationExceptionList, which ranks them
 * by severity.
 */
package com.solbevex.mig.server;

import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;

public class BundleValidationException extends Exception {

    /**
     * The levels rise with seriousness. BundleValidationExceptionList.maximumSeverity ranks them
     * by plain integer comparison, so any new level must keep this order.
     */
    public final static int INFORMATION    = 0;
    public final static int WARNING_LOW    = 1;
    public final static int WARNING_HIGH   = 2;
    public final static int ERROR          = 3;

    SolbevexObject solbevexObject;
    RowSet rowSet;
    Row row;
    String columnName;
    int severity;
    /**
     * Kept in its own field rather than passed to the Exception superclass, so getCause does not
     * return it; read it through getNestedException.
     */
    Exception nestedException;

    public BundleValidationException(int _severity, Exception _nestedException) {
        this(_severity, _nestedException, null, null, null, null);
    }

    public BundleValidationException(int _severity, Exception _nestedException, SolbevexObject _solbevexObject) {
        this(_severity, _nestedException, _solbevexObject, null, null, null);
    }

    public BundleValidationException(int _severity, Exception _nestedException, SolbevexObject _solbevexObject, RowSet _rowSet) {
        this(_severity, _nestedException, _solbevexObject, _rowSet, null, null);
    }

    public BundleValidationException(int _severity, Exception _nestedException, SolbevexObject _solbevexObject, RowSet _rowSet, Row _row) {
        this(_severity, _nestedException, _solbevexObject, _rowSet, _row, null);
    }

    public BundleValidationException(int _severity, Exception _nestedException, SolbevexObject _solbevexObject, RowSet _rowSet, Row _row, String _columnName) {
        severity = _severity;
        nestedException = _nestedException;
        solbevexObject = _solbevexObject;
        rowSet = _rowSet;
        row = _row;
        columnName = _columnName;
    }

    public int getSeverity() { return severity; }
    public Exception getNestedException() { return nestedException; }

    public SolbevexObject getSolbevexObject() { return solbevexObject; }
    public RowSet getRowSet() { return rowSet; }
    public Row getRow() { return row; }
    public String getColumnName() { return columnName; }

    /**
     * Prints every context field, with null shown for any the constructor left unset.
     */
    public String toString() {
        return "BundleValidationException:\n"
               +"  Context of exception:\n"
               +"    Severity:       "+ severity   +"\n"
               +"    Solbevex object: "+ solbevexObject +"\n"
               +"    Row set:        "+ rowSet     +"\n"
               +"    Row:            "+ row        +"\n"
               +"    Column:         "+ columnName +"\n"
               +"  Nest exception:\n"+ nestedException;
    }

    public void print() {
        System.out.println(toString());
    }

}
