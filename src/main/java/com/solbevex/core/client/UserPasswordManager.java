package com.solbevex.core.client;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLPasswordDialog;
import com.solbevex.core.gui.beans.CLFrame;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.User;

/**
 * Provides methods for maintaining a user's password.
 *
 */
public class UserPasswordManager {

    /**
     * Lets the current user change their password through a password dialog.
     */
    public static void changeUserPassword(CLFrame theFrame) {
        String oldPassword = null;
        // The user is locked before the dialog opens and unlocked in the finally block, so every
        // path, including a cancelled dialog or an error, releases the lock.
        User currentUser = SessionManager.getUser();
        // The password is captured before any change so it can be restored on failure and passed
        // to the server as the value being replaced.
        oldPassword = currentUser.getPassword();

        try {
            try {
                currentUser.lock(SessionManager.serverCon);
                String userPasswordCipher = SessionManager.getSessionProperty("user_password_cipher").toString();
                CLPasswordDialog passwdDialog = new CLPasswordDialog(theFrame, true, false, userPasswordCipher);
                passwdDialog.setCurrentPassword(currentUser.getPassword());
                // Disallow blank passwords here.  Although, other dialogs should allow blank passwords,
                // this one should not, in that it's meant to change an existing user password.
                passwdDialog.setAllowBlankPassword(false);

                switch (passwdDialog.showDialog()) {
                case 1:
                    // Only a dialog result of 1 applies a change; any other result leaves the user
                    // untouched apart from the lock and unlock.
                    currentUser.setPassword(passwdDialog.getEncryptedPassword());
                    currentUser.setLastUpdatedBy(SessionManager.getUserID());
                    // The server receives the old password plus the plaintext re-encrypted with
                    // ElGamal, separate from the cipher named by the session property.
                    currentUser.updatePassword(oldPassword, PasswordManager.encrypt(passwdDialog.getPlaintextPassword(),
                                                                "ElGamal"), SessionManager.serverCon);
                    break;

                default:
                    break;
                }
            } catch (LockException e) {
                // A lock failure whose message name matches LOCK_ROW_UPDATED is reported as a
                // stale cached user rather than as the raw lock error.
                if (e.getMessageName().equals(ResourceUtil.getMessage("KNTA_Messages",
                                                              "LOCK_ROW_UPDATED").getMessageName())) {
                    CLOptionPane.showMessageDialog(theFrame,
                    new AppException("KNTA_Messages",
                                     "CACHED_USER_CAPSULE_STALE"));
                } else {
                    CLOptionPane.showMessageDialog(theFrame, e);
                }
            } catch (Throwable e) {
                // Undo any changes when bombing out.
                currentUser.setPassword(oldPassword);
                CLOptionPane.showMessageDialog(theFrame, e);
            }
        } finally {
            try {
                // Unlock errors are swallowed so that they never hide an error the user has
                // already seen.
                currentUser.unlock();
            } catch (AppException ae) {
                // do nothing, just consume the exception because we're always calling this
            }
        }

    }

}
