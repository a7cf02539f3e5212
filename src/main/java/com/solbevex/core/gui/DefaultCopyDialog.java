/*
 * Copies a LockableCapsule into a new capsule of the same entity under a user key entered in the
 * dialog. The constructor reads the source's user-key value for the base dialog and sets up the
 * name field from that column's Validation. validateComponents checks the entered name with the
 * same Validation. copy fills a new capsule with the source's fields, puts the entered name in the
 * user-key column and sends it to the server. Failures in both methods become VetoActionException.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.ListeningTextValidation;
import com.solbevex.core.entity.TextValidation;
import com.solbevex.core.entity.Validation;
import com.solbevex.core.entity.ValidationException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

/**
 * The DefaultCopyDialog facilitates the copying of one capsule to another.
 * The new capsule gets all fields of the source capsule and the user key
 * entered in this dialog.
 */
public class DefaultCopyDialog extends BaseCopyDialog
{
    /**
     * The capsule whose fields copy() reads again when it builds the new capsule.
     */
    private LockableCapsule copyFrom;

    protected DataMap map;

    protected DataInfo dataInfo;

    /**
     * Both key columns are resolved once in the constructor from the entity ID and the DataMap's
     * key column names.
     */
    protected int userKeyColumn;

    protected int primaryKeyColumn;

    /**
     * Creates a new CopyDialog instance
     * @param p_dataMap DataMap
     * @param p_sourceCap The LockableCapsule to copy from
     */
    public DefaultCopyDialog(DataMap p_dataMap, LockableCapsule p_sourceCap) throws AppException
    {
        // The whole dialog is built before the copyable check; a non-copyable source shows a
        // message and then throws, so the caller never gets the instance.
        this(p_dataMap, p_sourceCap, false);
        if (!p_sourceCap.isCopyable()){
			CLOptionPane.showMessageDialog(
					  this ,
					  new AppException ("KNTA_Messages", "SPECIAL_COMMAND_NOT_COPYABLE"));
			throw new AppException ("KNTA_Messages", "SPECIAL_COMMAND_NOT_COPYABLE");
	    }

    }

    /**
     * Creates a new CopyDialog intance
     * @param p_dataMap DataMap
     * @param p_sourceCap The LockableCapsule to copy from
     * @param createListeningTF if true, a listening TextField will be used instead of a normal one.
     */
    public DefaultCopyDialog(DataMap p_dataMap, LockableCapsule p_sourceCap, boolean createListeningTF)
    {
        // The base dialog receives the source's current user-key value cast to String, so that
        // column must hold a String.
        super(
            p_dataMap.getEntityName(),
            (String) p_sourceCap.getFieldAt(ColumnMapManager.getColumnNumber(p_dataMap.getEntityID(),
                                                                             p_dataMap.getUserPrimaryKeyColumnName())),
            MessageFormatter.formatMessage(
                ResourceUtil.getValue("KNTA_Resources", "COPY_DIALOG_TITLE.TXT"),
                new String[] { "" + p_dataMap.getEntityName()}),
            30,
            createListeningTF);
        this.map = p_dataMap;
        setSource(p_sourceCap);
        copyFrom = p_sourceCap;

        userKeyColumn =
            ColumnMapManager.getColumnNumber(p_dataMap.getEntityID(), p_dataMap.getUserPrimaryKeyColumnName());
        primaryKeyColumn = ColumnMapManager.getColumnNumber(p_dataMap.getEntityID(), p_dataMap.getPrimaryKeyColumnName());
        // The DataMap must have DataInfo for the user-key column, because its Validation is read
        // on the next line.
        dataInfo = p_dataMap.getDataInfo(userKeyColumn);

        Validation valid = dataInfo.getValidation();

        // A listening validation configures the listening field; the field's length limit and
        // exclusive characters come from the validation.
        if (valid instanceof ListeningTextValidation)
        {
            valid.prevalidate(copyNameListeningTextField);
            ListeningTextValidation ltextValid= (ListeningTextValidation) valid;
            copyNameListeningTextField.setLengthConstraint(ltextValid.getLength());
            copyNameListeningTextField.setExclusiveString(ltextValid.getExclusiveString());
        }
        else
        {
            // Any other validation prevalidates the plain field, and only a TextValidation also
            // sets its length and exclusive characters.
            valid.prevalidate(copyNameTextField);
            if (valid instanceof TextValidation)
            {
                TextValidation textValid= (TextValidation) valid;
                copyNameTextField.setLengthConstraint(textValid.getLength());
                copyNameTextField.setExclusiveString(textValid.getExclusiveString());
            }
        }
    }


    /**
     * validates component value(s), throws according veto exception
     * @throws VetoActionException
     */
    protected void validateComponents() throws VetoActionException
    {
        try
        {
            // Whichever name field exists is checked with the key's own Validation and label; any
            // ValidationException becomes a VetoActionException with no message.
            if (copyNameTextField != null)
                ComponentSet.validateComponent(dataInfo.getValidation(), copyNameTextField, dataInfo.getLabel());
            else
                ComponentSet.validateComponent(dataInfo.getValidation(), copyNameListeningTextField, dataInfo.getLabel());

        }
        catch (ValidationException ex)
        {
            throw new VetoActionException();
        }
    }

    /**
     * sets required fields and copies capsule
     * @return Object returned by the copy on the server
     * @throws VetoActionException
     */
    protected Object copy() throws VetoActionException
    {
        try
        {
            // A fresh capsule from the DataMap receives the copied values.
            LockableCapsule rtc= (LockableCapsule) map.getNewCapsule();

            // Copies every column listed in the source's column info; 12 columns, for example,
            // copy indices 0 to 11.
            int size= copyFrom.getColumnInfo().length;
            for (int i= 0; i < size; i++)
            {
                rtc.setFieldAt(i, copyFrom.getFieldAt(i));
            }

            // The primary key stays the source's value, and only the user key is replaced by the
            // entered name; the boxed entity ID and capsule go to copyEntity, whose result is
            // returned.
            rtc.setFieldAt(primaryKeyColumn, copyFrom.getFieldAt(primaryKeyColumn));
            rtc.setFieldAt(userKeyColumn, getCopyName());
           return SessionManager.sysPlugin.copyEntity(new Integer(map.getEntityID()), rtc);
        }
        catch (AppException ae)
        {
            // Server and remote errors are shown unchanged, and any other exception is wrapped in
            // an AppException; each then vetoes the action.
            CLOptionPane.showMessageDialog(this, ae);
            throw new VetoActionException();
        }
        catch (RemoteException re)
        {
            CLOptionPane.showMessageDialog(this, re);
            throw new VetoActionException();
        }
        catch (Exception e)
        {
            CLOptionPane.showMessageDialog(this, new AppException(e));
            throw new VetoActionException();
        }

    }
}
