/*
 * Filters the file chooser's current result list down to the file types picked in the type combo
 * box and then redraws the table. The selected entry's code holds the extensions separated by ";",
 * for example ".txt;.log". Each file is checked against these extensions: a match keeps it, and no
 * match removes it from the list.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.FileChooserPseudoCapsule;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class CLFileChooserDialogPaneClosure3
  implements ActionListener
{
  private final CLFileChooserDialogPane.FileSelectionPanel fileSelectionPanel;

  CLFileChooserDialogPaneClosure3(CLFileChooserDialogPane.FileSelectionPanel fileSelectionPanel)
  {
    this.fileSelectionPanel = fileSelectionPanel;
  }
   public void actionPerformed(ActionEvent e) {
    CodeString cs = (CodeString)this.fileSelectionPanel.fileTypeCB.getData();
    // The code is parsed with ";" as the delimiter, so ".txt;.log" would give the two entries
    // ".txt" and ".log".
    String[] extensions = MultiUtils.parse((String)cs.getCode(), ";");

    String extension = null;
    List capsules = this.fileSelectionPanel.owner.tp.getResultVector();
    // With no listing, an empty listing or no extensions there is nothing to filter, and the table
    // is not refreshed.
    if ((capsules == null) || (capsules.size() <= 0) || (extensions == null)) {
        return;
    }
    // Drop files that match none of the selected extensions
    for (int i = capsules.size() - 1; i >= 0; i--) {
        // The loop walks backwards so that removing entry i does not shift the entries still
        // waiting to be checked.
        FileChooserPseudoCapsule capsule = (FileChooserPseudoCapsule)capsules.get(i);
        String filename = (String)capsule.getFieldAt(FileChooserPseudoCapsule.NAME);
        boolean deleted = true;
        for (int j = 0; j < extensions.length; j++) {
          extension = extensions[j];
          // The match is a case-insensitive suffix test, so "REPORT.TXT" passes for ".txt". A null
          // entry or ".*" keeps every file.
          if ((extension == null) || (extension.equals(".*")) || (filename.toUpperCase().endsWith(extension.toUpperCase())))
          {
            deleted = false;
            break;
          }
        }
        if (deleted)
          CapsuleUtils.removeCapsule(capsules, capsule);
        else {
            // Kept files get their deleted flag cleared.
            capsule.setDeleted(false);
        }
    }
    // Runs after the list has been changed in place, so the table shows the filtered result.
    this.fileSelectionPanel.owner.fileChooserTableModel.updateTable();
  }
}
