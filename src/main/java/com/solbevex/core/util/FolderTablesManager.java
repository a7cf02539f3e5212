/*
 * Coordinates two row-aligned Swing tables over one TablePacket: the left model lists node
 * capsules, each owning a sub-packet of item capsules shown in the right table, and right-table
 * rows are read through the left model's getSubItemAt. A node's first row is its data row, where
 * getItemAt is non-null, and any following rows with a null item belong to the same node, so most
 * methods first map a view row back to its data row with getDataRowForRow. Edits go through the
 * left model or through CapsuleUtils on the sub-packet lists, then updateTables refreshes both
 * models. Selection is cleared or restored around each change because the row layout can shift.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.gui.beans.CLFolderTable;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.packet.TablePacket;

import java.util.ArrayList;
import java.util.List;

public class FolderTablesManager
{
  private FolderNodeTableModel leftTableModel;
  private FolderItemTableModel rightTableModel;
  private CLTable leftTable;
  private CLTable rightTable;
  private CLFolderTable folderTable;
  /**
   * Indices of fields inside capsules: the left and right sequence numbers (1-based, see
   * changeLeftSeq), the node primary key, and the item field that stores its parent node's key.
   */
  private int leftSeqCol;
  private int leftPrimKeyCol;
  private int rightSeqCol;
  private int rightParentKeyCol;

  private BaseCapsule selectedLeftCapsule;
  private BaseCapsule selectedRightCapsule;

  private TablePacket dataPacket;

  /**
   * Direction codes for changeLeftSeq and changeRightSeq; any value other than UP is treated as
   * down.
   */
  public static final int UP = 0;
  public static final int DOWN = 1;

  public FolderTablesManager( CLTable nodes, FolderNodeTableModel fntm, CLTable items, FolderItemTableModel fitm,
                              CLFolderTable clft, TablePacket packet, int leftSeqCol, int leftPrimKeyCol,
                              int rightSeqCol,
                              int rightParentKeyCol )
  {
    leftTableModel = fntm;
    rightTableModel = fitm;
    leftTable = nodes;
    rightTable = items;
    folderTable = clft;
    this.leftSeqCol = leftSeqCol;
    this.leftPrimKeyCol = leftPrimKeyCol;
    this.rightSeqCol = rightSeqCol;
    this.rightParentKeyCol = rightParentKeyCol;
    initData( packet );
  }

  /**
   * Stores the packet and hands it to the left model before the first refresh; the constructor
   * calls this only after every table and column field is set.
   */
  protected void initData( TablePacket tp )
  {
    this.dataPacket = tp;
    leftTableModel.setTablePacket( tp );
    updateTables();
  }

  public TablePacket getDataPacket()
  {
    return dataPacket;
  }

  public List getLeftCapsules()
  {
    return dataPacket.getResultVector();
  }

  public List getRightCapsules( ContainsSubPacket cc )
  {
    return cc.getSubPacket().getResultVector();
  }

  public int getNumberOfValidLeftCapsules()
  {
    return CapsuleUtils.getNumberOfValidCapsules( getLeftCapsules() );
  }

  /**
   * Sums valid item counts over the first N left capsules, where N is the valid left count, so it
   * expects valid capsules to sit at the front of the list. Example: three left capsules with the
   * first two valid and holding 2 and 3 valid items gives 5.
   */
  public int getNumberOfValidRightCapsules()
  {
    int numValidItems = 0;
    List leftCapsules = getLeftCapsules();
    for( int i = 0 ; i < CapsuleUtils.getNumberOfValidCapsules( leftCapsules ) ; i++ )
    {
      numValidItems += CapsuleUtils.getNumberOfValidCapsules( getRightCapsules( (ContainsSubPacket)leftCapsules.get( i ) ) );
    }
    return numValidItems;
  }

  public BaseCapsule getSelectedLeftCapsule()
  {
    return selectedLeftCapsule;
  }

  /**
   * A row of -1 clears the selection; any other row, including a continuation row of an expanded
   * node, resolves to the node on its data row.
   */
  public void setSelectedLeftCapsule( int row )
  {
    if( row == -1 )
      selectedLeftCapsule = null;
    else
      selectedLeftCapsule = (BaseCapsule)leftTableModel.getItemAt( getDataRowForRow( row ) );
  }

  public BaseCapsule getSelectedRightCapsule()
  {
    return selectedRightCapsule;
  }

  /**
   * The row is read as a right-table row; an Integer sub-item there stands for no item capsule, so
   * it clears the selection like -1.
   */
  public void setSelectedRightCapsule( int row )
  {
    if( row == -1 || leftTableModel.getSubItemAt( row ) instanceof Integer )
      selectedRightCapsule = null;
    else
      selectedRightCapsule = (BaseCapsule)leftTableModel.getSubItemAt( row );
  }

  /**
   * Replaces the whole left selection with the full row span of each requested node and returns
   * the distinct sequence numbers of those nodes in first-seen order. Example: with node A on rows
   * 0-2 and B on row 3, rows {1, 2} both select 0-2 and return A's sequence once.
   */
  public int[] selectLeftItems( int[] rows )
  {
    leftTable.removeRowSelectionInterval( 0, leftTable.getRowCount() - 1 );
    ArrayList sequences = new ArrayList();
    for( int i = 0 ; i < rows.length ; i++ )
    {
      int firstDataRow = getDataRowForRow( rows[ i ] );
      int nextDataRow = getNextDataRowForRow( rows[ i ] );
      leftTable.addRowSelectionInterval( firstDataRow, nextDataRow - 1 );
      BaseCapsule item = (BaseCapsule)leftTableModel.getItemAt( getDataRowForRow( rows[ i ] ) );
      if( !sequences.contains( item.getFieldAt( leftSeqCol ) ) )
      {
        sequences.add( item.getFieldAt( leftSeqCol ) );
      }
    }
    int[] selectedItemSeqs = new int[ sequences.size() ];
    for( int i = 0 ; i < sequences.size() ; i++ )
    {
      selectedItemSeqs[ i ] = ( (Integer)sequences.get( i ) ).intValue();
    }
    return selectedItemSeqs;
  }

  /**
   * Toggles expansion only for a node with more than one valid item; a continuation row, whose
   * item is null, skips the toggle. Either way the node is reselected and both tables refresh.
   */
  public void expandItem( int row )
  {
    Object o = leftTableModel.getItemAt( row );
    if( o != null )
    {
      ContainsSubPacket dataCapsule = (ContainsSubPacket)o;
      int numRightItems = CapsuleUtils.getNumberOfValidCapsules( dataCapsule.getSubPacket().getResultVector() );
      if( numRightItems > 1 )
        leftTableModel.setItemExpanded( !leftTableModel.isItemExpanded( (BaseCapsule)dataCapsule ),
                                        (BaseCapsule)dataCapsule );
    }
    int[] rows =
    { row };
    selectLeftItems( rows );
    updateTables();
  }

  /**
   * Selections are cleared first because expanding or collapsing changes which rows belong to
   * which node.
   */
  public void expandAllItems( boolean b )
  {
    leftTable.clearSelection();
    rightTable.clearSelection();
    leftTableModel.expandAllItems( b );
    updateTables();
  }

  /**
   * Changes only model state; call updateTables afterward to show it.
   */
  public void expandItems( List items, boolean isExpanded )
  {
    for( int i = 0 ; i < items.size() ; i++ )
    {
      leftTableModel.setItemExpanded( isExpanded, (BaseCapsule)items.get( i ) );
    }
  }

  public List getExpandedItems()
  {
    List allItems = leftTableModel.getData();
    List list = new ArrayList();
    for( int i = 0 ; i < allItems.size() ; i++ )
    {
      BaseCapsule c = (BaseCapsule)allItems.get( i );
      if( leftTableModel.isItemExpanded( c ) )
        list.add( c );
    }
    return list;
  }

  /**
   * Uses the first selected left row or, when the left table has none, the data row of the first
   * selected right row, so one of the two tables must have a selection. The node's expanded state
   * is read before the replacement and applied to the new capsule, then the same row is
   * reselected.
   */
  public void replaceItem( ContainsSubPacket dataCapsule )
  {
    int[] rows = leftTable.getSelectedRows();
    if( rows.length == 0 )
    {
      rows = new int[1];
      rows[ 0 ] = getDataRowForRow( rightTable.getSelectedRows()[ 0 ] );
      rightTable.clearSelection();
    }
    boolean isExpanded = leftTableModel.isItemExpanded( (BaseCapsule)leftTableModel.getItemAt( rows[ 0 ] ) );
    leftTable.clearSelection();
    leftTableModel.replaceItem( (BaseCapsule)dataCapsule );
    leftTableModel.setItemExpanded( isExpanded, (BaseCapsule)dataCapsule );
    setSelectedLeftCapsule( rows[ 0 ] );
    updateTables();
    int[] row =
    { rows[ 0 ] };
    selectLeftItems( row );
  }

  public void addItem( ContainsSubPacket dataCapsule )
  {
    leftTableModel.addItem( (BaseCapsule)dataCapsule );
    updateTables();
  }

  /**
   * Visits selected rows from the highest down and skips continuation rows. Each node's items are
   * removed one at a time from the head of its list, once per valid item, through removeCapsule
   * with the sequence column, before the node itself is removed.
   */
  public void removeNodeItems()
  {
    int[] rows = leftTable.getSelectedRows();
    for( int i = rows.length - 1 ; i >= 0 ; i-- )
    {
      Object o = leftTableModel.getItemAt( rows[ i ] );
      if( o != null )
      {
        List deletedRightItems = ( (ContainsSubPacket)o ).getSubPacket().getResultVector();
        int numStepsToDelete = CapsuleUtils.getNumberOfValidCapsules( deletedRightItems );
        for( int j = 0 ; j < numStepsToDelete ; j++ )
          CapsuleUtils.removeCapsule( deletedRightItems, (BaseCapsule)deletedRightItems.get( 0 ), rightSeqCol );
        leftTableModel.removeItem( (BaseCapsule)o );
      }
    }
    leftTable.clearSelection();
    updateTables();
  }

  /**
   * Each selected right row holding an item capsule is removed from the list of the node found
   * through that row's data row; Integer placeholders are skipped.
   */
  public void removeItemItems()
  {
    int[] rows = rightTable.getSelectedRows();
    for( int i = rows.length - 1 ; i >= 0 ; i-- )
    {
      Object o = leftTableModel.getSubItemAt( rows[ i ] );
      if( !( o instanceof Integer ) )
      {
        ContainsSubPacket nodeItem = (ContainsSubPacket)leftTableModel.getItemAt( getDataRowForRow( rows[ i ] ) );
        List nodeRightItems = nodeItem.getSubPacket().getResultVector();
        CapsuleUtils.removeCapsule( nodeRightItems, (BaseCapsule)o, rightSeqCol );
      }
    }
    rightTable.clearSelection();
    updateTables();
  }

  /**
   * Scans selected right rows from last to first, counting consecutive rows of the same node and
   * restarting at 1 when the node changes. Returns true as soon as one node's count equals the
   * size of its whole item list, e.g. rows 1 and 2 selected for a node with two items.
   */
  public boolean isAllRightItemItemsSelected()
  {
    int[] rows = rightTable.getSelectedRows();
    ContainsSubPacket nodeItem = null;
    List nodeRightItems = null;
    int count = 0;
    for( int i = rows.length - 1 ; i >= 0 ; i-- )
    {
      Object o = leftTableModel.getSubItemAt( rows[ i ] );
      if( !( o instanceof Integer ) )
      {
        ContainsSubPacket currNodeItem = (ContainsSubPacket)leftTableModel.getItemAt( getDataRowForRow( rows[ i ] ) );
        if( nodeItem != null && currNodeItem.equals( nodeItem ) )
          count++;
        else
        {
          nodeItem = currNodeItem;
          nodeRightItems = nodeItem.getSubPacket().getResultVector();
          count = 1;
        }
        if( count == nodeRightItems.size() )
          return true;
      }
    }
    return false;
  }

  public boolean isOnlyOneValidRightItem( int row )
  {
    int dataRow = getDataRowForRow( row );
    ContainsSubPacket currentC = (ContainsSubPacket)leftTableModel.getItemAt( dataRow );
    return CapsuleUtils.getNumberOfValidCapsules( currentC.getSubPacket().getResultVector() ) == 1;
  }

  /**
   * Walks upward until a row whose item is non-null; with A on rows 0-2 and B on row 3, rows 0, 1
   * and 2 map to 0 and row 3 maps to 3. Row 0 is expected to be a data row.
   */
  public int getDataRowForRow( int row )
  {
    int dataRow = row;
    while( leftTableModel.getItemAt( dataRow ) == null )
    {
      dataRow--;
    }
    return dataRow;
  }

  /**
   * Walks down from the row after the given one to the next data row, or returns the row count if
   * none follows; with A on rows 0-2 and B on row 3 of 4, row 0 gives 3 and row 3 gives 4. The
   * result is an exclusive end for the node's rows.
   */
  public int getNextDataRowForRow( int row )
  {
    int numDataRows = leftTableModel.getRowCount();
    int dataRow = row + 1;
    if( dataRow >= numDataRows )
      return numDataRows;
    while( leftTableModel.getItemAt( dataRow ) == null )
    {
      dataRow++;
      if( dataRow >= numDataRows )
        return numDataRows;
    }
    return dataRow;
  }

  public void updateTables()
  {
    leftTableModel.updateTable();
    rightTableModel.updateTable();
  }

  /**
   * Sequences are 1-based, so the node with sequence s is at index s - 1; UP swaps it with index s
   * - 2 and DOWN with index s. The row to select is worked out before the swap, and callers should
   * not move the first node up or the last node down.
   */
  public void changeLeftSeq( int row, int direction )
  {
    leftTable.clearSelection();
    // initially row passed in is value for selected row
    // change this to be the row which the DataPacket references
    int dataRow = getDataRowForRow( row );
    BaseCapsule theDataRow = (BaseCapsule)leftTableModel.getItemAt( dataRow );
    int leftItemSeq = ( (Integer)theDataRow.getFieldAt( leftSeqCol ) ).intValue(); // row
                                                                                   // in
                                                                                   // table
                                                                                   // corresponds
                                                                                   // to
                                                                                   // item
                                                                                   // seq

    if( direction == UP )
    {
      // figure out which row we want to end up on after switch
      int rowToSelect = getDataRowForRow( getDataRowForRow( row ) - 1 );
      // rowToSelect is the previous node's data row: with A on rows 0-2 and B on row 3, moving B
      // up gives 0, where B starts after the swap.
      leftTableModel.swapItems( leftItemSeq - 1, leftItemSeq - 2 );
      int[] rows =
      { rowToSelect };
      selectLeftItems( rows );
    }
    else
    {
      // Skips past the following node to find the end of its rows; the swap keeps both nodes' row
      // counts, so that boundary stays put and the row just above it belongs to the moved node.
      // With A on rows 0-2, B on 3 and C on 4, moving A down gives boundary 4, and row 3 maps back
      // to A's new data row 1.
      int rowToSelect = getNextDataRowForRow( getNextDataRowForRow( dataRow ) );
      leftTableModel.swapItems( leftItemSeq - 1, leftItemSeq );
      int[] rows =
      { getDataRowForRow( rowToSelect - 1 ) };
      selectLeftItems( rows );
    }
    rightTableModel.updateTable();
  }

  /**
   * Moves the item on a right-table row one place within its node, or across to the neighbouring
   * node when it is already first (UP) or last (DOWN). Returns true when the item lands in a
   * collapsed node, in which case the right selection is cleared.
   */
  public boolean changeRightSeq( int row, int direction )
  {
    boolean setNoSelectState = false;
    Object o = leftTableModel.getSubItemAt( row );
    if( !( o instanceof Integer ) )
    {
      BaseCapsule bc = (BaseCapsule)o;
      int itemSeq = ( (Integer)bc.getFieldAt( rightSeqCol ) ).intValue();
      int dataRow = getDataRowForRow( row );
      ContainsSubPacket currentC = (ContainsSubPacket)leftTableModel.getItemAt( dataRow );
      if( direction == UP )
      {
        // An item with sequence 1 moving up is appended to the previous node at position count + 1
        // and takes that node's key.
        if( itemSeq == 1 )
        {
          // move into previous node as last item
          int prevDataRow = getDataRowForRow( row - 1 );
          ContainsSubPacket prevC = (ContainsSubPacket)leftTableModel.getItemAt( prevDataRow );
          int numPrevSubItems = CapsuleUtils.getNumberOfValidCapsules( prevC.getSubPacket().getResultVector() );
          shiftRightData( currentC, prevC, bc, numPrevSubItems + 1 );
          // correct for item now moved into the right item child
          setNoSelectState = !leftTableModel.isItemExpanded( (BaseCapsule)prevC );
          // With an empty previous node the moved item occupies the row directly above.
          if( numPrevSubItems < 1 )
            rightTable.setRowSelectionInterval( row - 1, row - 1 );
        }
        else
        {
          CapsuleUtils.swapCapsulesAt( currentC.getSubPacket().getResultVector(), itemSeq - 1, itemSeq - 2,
                                       rightSeqCol );
          rightTable.setRowSelectionInterval( row - 1, row - 1 );
        }
      }
      else
      {
        Object nextCs = leftTableModel.getSubItemAt( row + 1 );
        // The next row starts another node when it holds an Integer placeholder or an item with
        // sequence 1, so the current item is last in its node and becomes the first item of the
        // node on row + 1.
        if( nextCs instanceof Integer || ( (Integer)( (BaseCapsule)nextCs ).getFieldAt( rightSeqCol ) ).intValue() == 1 )
        {
          // move into next node as first item, switch with numObjs
          ContainsSubPacket nextC = (ContainsSubPacket)leftTableModel.getItemAt( row + 1 );
          CapsuleUtils.getNumberOfValidCapsules( nextC.getSubPacket().getResultVector() );
          shiftRightData( currentC, nextC, bc, 1 );
          setNoSelectState = !leftTableModel.isItemExpanded( (BaseCapsule)nextC );
          // The selection follows the item to row + 1 only if the target node is expanded and the
          // item was alone in its old node.
          if( !setNoSelectState )
            if( itemSeq == 1 )
              rightTable.setRowSelectionInterval( row + 1, row + 1 );
        }
        else
        {
          // Swaps with the next sibling: index itemSeq - 1 is this item and itemSeq is the one
          // after it.
          CapsuleUtils.swapCapsulesAt( currentC.getSubPacket().getResultVector(), itemSeq, itemSeq - 1, rightSeqCol );
          rightTable.setRowSelectionInterval( row + 1, row + 1 );
        }
      }
    }
    if( setNoSelectState )
      rightTable.clearSelection();
    // The right selection is read after the left refresh and its span reapplied after the right
    // refresh, so the moved row stays selected.
    leftTableModel.updateTable();
    int[] rightSelected = rightTable.getSelectedRows();
    rightTableModel.updateTable();
    if( rightSelected.length > 0 )
      rightTable.setRowSelectionInterval( rightSelected[ 0 ], rightSelected[ rightSelected.length - 1 ] );
    return setNoSelectState;
  }

  /**
   * Moves capsule c from one node's item list into another at 1-based position newSeq, then copies
   * the new node's primary key into c's parent key field so the item points at its new owner.
   */
  protected void shiftRightData( ContainsSubPacket cOld, ContainsSubPacket cNew, BaseCapsule c, int newSeq )
  {
    CapsuleUtils.removeCapsule( cOld.getSubPacket().getResultVector(), c, rightSeqCol, false );
    CapsuleUtils.insertCapsuleAt( cNew.getSubPacket().getResultVector(), c, newSeq, rightSeqCol );
    c.setFieldAt( rightParentKeyCol, ( (BaseCapsule)cNew ).getFieldAt( leftPrimKeyCol ) );
  }

}
