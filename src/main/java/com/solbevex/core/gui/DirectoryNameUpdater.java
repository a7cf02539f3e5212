/*
 * Posted to the event thread by the directory loading thread. It copies the loader's sub-path into
 * the directory name text area.
 */
package com.solbevex.core.gui;

class DirectoryNameUpdater
  implements Runnable
{
  private final CLFileChooserDialogPaneClosure4 loader;

  DirectoryNameUpdater(CLFileChooserDialogPaneClosure4 loader)
  {
    this.loader = loader;
  }

  public void run() {
    this.loader.directorySelectionPanel.directoryNameTA.setText(this.loader.finalPath);
  }
}
