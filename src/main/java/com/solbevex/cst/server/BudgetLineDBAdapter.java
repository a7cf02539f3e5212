/*
 * Loads and saves the budget lines of a Budget, each with one cell slot per budget period. On
 * load, loadChild reads the lines in id order and, for each one, loadBudgetLineCells places that
 * line's cells in a list by period position and attaches each cell's currency cell. On save,
 * saveChild may load a cached copy of the budget and then calls saveBudgetLinesAndCells. That
 * method batch-saves the changed lines, writes the returned keys back and stamps the cells, then
 * calls saveBudgetLineCells. Lines must be saved before cells, because the cells take their
 * BUDGET_LINE_ID from the line save results.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.ChildDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.LoaderContext;
import com.solbevex.core.breakdown.bean.BreakdownUtil;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.OptimisticLockingException;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetLineCapsule;
import com.solbevex.cst.capsule.BudgetLineCellsCapsule;
import com.solbevex.cst.mcs.bean.CurrencyCell;
import com.solbevex.cst.mcs.server.CurrencyCellDBAdapterImpl;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BudgetLineDBAdapter extends ChildDBAdapter {
   /**
    * Shared instance; the only static state is the logger and the two lazily resolved Class
    * fields.
    */
   public static final BudgetLineDBAdapter ME = new BudgetLineDBAdapter();
   
   protected static Logger logger;
   
   static {
      logger = LogManager.getLogger( "com.solbevex.cst" );
   }

   /**
    * Columns come from BudgetLineCapsule.COL_INFO; ordering by budget_line_id gives loadChild a
    * stable line order.
    */
   protected static final String BUDGET_LINES_SQL = new StringBuffer().append( DBUtils
         .buildSelect( BudgetLineCapsule.COL_INFO, true ) ).append( " FROM kcst_budget_lines_v\n" )
         .append( " WHERE budget_id = :budget_id\n" ).append( " ORDER BY budget_line_id" )
         .toString();

   /**
    * There is no ORDER BY here because loadBudgetLineCells places cells by period sequence, not by
    * row order.
    */
   protected static final String BUDGET_LINE_CELLS_SQL = new StringBuffer().append(
         DBUtils.buildSelect( BudgetLineCellsCapsule.COL_INFO, true ) )
         .append( " FROM kcst_budget_line_cells" ).append( " WHERE budget_line_id = :budget_line_id " )
         .toString();

   /**
    * Returns an ArrayList of BudgetLineCapsule for the parent Budget, each carrying its cell list;
    * the query uses the budget's own id.
    */
   @Override
   public Object loadChild( ConnectionHolder c, LoaderContext context, Object parentObj,
         Object[] foreignKeys ) throws AppException {
      final Budget budget = ( Budget ) parentObj;
      ParameterizedStatement ps = null;
      final ArrayList budgetLines = new ArrayList();
      ResultSet rs = null;

      List budgetPeriods = budget.getPeriodCapsules();
      // The first period's SEQ is parsed from its string form and is the base for cell positions;
      // an empty period list makes get(0) throw before any query runs.
      int firstPeriodSeq = Integer.valueOf( ( ( PeriodCapsule ) budgetPeriods.get( 0 ) )
            .getFieldAt( PeriodCapsule.SEQ ).toString() ).intValue();

      // Maps each period ID to its Integer sequence; loadBudgetLineCells uses it to turn a cell's
      // PERIOD_ID into a list position.
      HashMap periodIDSeqHash = PeriodAgent.getPeriodIDToSeqHash( budgetPeriods );

      try {
         ps = new ParameterizedStatement( c.con, BUDGET_LINES_SQL );
         ps.setInt( "budget_id", budget.getBudgetId().intValue() );
         rs = ps.executeQuery();
         while ( rs.next() ) {
            final BudgetLineCapsule cap = new BudgetLineCapsule( rs );
            budgetLines.add( cap );
            // One cells query runs per line row; a null line id would fail on unboxing to int.
            final ArrayList budgetLineCells = loadBudgetLineCells( ( Integer ) cap
                  .getFieldAt( BudgetLineCapsule.BUDGET_LINE_ID ), periodIDSeqHash, firstPeriodSeq, c );

            cap.setLineCellCapsules( budgetLineCells );
         }
      } catch ( Exception e ) {
         // Any failure, including one from the cell loading, surfaces as AppException; the finally
         // block closes the result set and statement either way.
         throw new AppException( e );
      } finally {
         DBUtils.hardClose( rs );
         DBUtils.hardClose( ps );
      }
      return budgetLines;

   }

   /**
    * Returns a list with one slot per entry in periodIDSeqHash, each holding that period's cell or
    * null when the line has no row for it. A PERIOD_ID missing from the map, or a sequence outside
    * the slot range, throws and is wrapped in AppException. Two rows for the same period leave the
    * later one in the slot.
    */
   public static ArrayList loadBudgetLineCells( int budgetLineID, HashMap periodIDSeqHash,
         int firstPeriodSeq, final ConnectionHolder connHolder ) throws AppException {

      ParameterizedStatement ps = null;
      final int hashSize = periodIDSeqHash.size();
      final ArrayList budgetLineCells = new ArrayList( hashSize );
      ResultSet rs = null;

      int capSeq;
      int index = 0;

      // pre-fill array list
      for ( int i = 0; i < hashSize; i++ ) {
         // ArrayList.set only works on existing slots, so null-filling first lets cells land at
         // any index in any order.
         budgetLineCells.add( i, null );
      }

      try {
         ps = new ParameterizedStatement( connHolder.con, BUDGET_LINE_CELLS_SQL );
         ps.setInt( "budget_line_id", budgetLineID );
         rs = ps.executeQuery();
         while ( rs.next() ) {
            BudgetLineCellsCapsule cap = new BudgetLineCellsCapsule( rs );
            // Each cell's currency cell is loaded separately by its id on the same connection.
            cap.setCurrencyCell( ( CurrencyCell ) CurrencyCellDBAdapterImpl.ME.load( cap
                  .getCurrencyCellId(), connHolder ) );
            // place the cell at the position of its period relative to the first period
            capSeq = ( ( Integer ) periodIDSeqHash
                  .get( cap.getFieldAt( BudgetLineCellsCapsule.PERIOD_ID ) ) ).intValue();
            // For periods with sequences 5, 6 and 7, firstPeriodSeq is 5, so a cell for the
            // sequence-7 period goes to index 7 - 5 = 2.
            index = capSeq - firstPeriodSeq;
            budgetLineCells.set( index, cap );

         }
      } catch ( Exception e ) {
         throw new AppException( e );
      } finally {
         DBUtils.hardClose( rs );
         DBUtils.hardClose( ps );
      }
      return budgetLineCells;

   }

   @Override
   public Object loadDescendants( ConnectionHolder c, LoaderContext context, Object parentObj,
         Object[] foreignKeys, Object loadedObj ) throws AppException {

      // Nothing further is loaded below the lines; the loaded object is returned unchanged.
      return loadedObj;
   }

   @Override
   public void saveChild( ConnectionHolder c, Object parentObj, Object obj, DataPacket rv )
         throws AppException {
      final Budget budget = ( Budget ) parentObj;
      Budget cachedBudget = null;
      // A cached copy is loaded only when the bean state is nonzero; otherwise cachedBudget stays
      // null and the cell merge later compares against an empty map.
      if ( budget.getBeanState() != 0 ) {
         // budgetClass is resolved on first use and kept in the static field for later calls.
         cachedBudget = ( Budget ) Home.load( budgetClass == null ? ( budgetClass = classForName( "com.solbevex.cst.bean.Budget" ) ) : budgetClass, budget.getBudgetId(), c.srv );
      }
      saveBudgetLinesAndCells( c, ( ( Budget ) parentObj ), cachedBudget );

   }

   protected void saveBudgetLinesAndCells( ConnectionHolder c, Budget budget, Budget cachedBudget )
         throws AppException {

      final Integer budgetID = budget.getKey();

      final List lineCaps = budget.getLineCapsules();
      final List periodCaps = budget.getPeriodCapsules();

      BudgetLineCapsule lineCap = null;

      // One timestamp, the budget's last update date, is stamped on every saved line and cell.
      final Timestamp lastUpdateDate = budget.getLastUpdateDate();

      try {
         BatchUpdate batch = BudgetLineCapsule.buildBatchUpdate();
         List cachedLineCaps = null;
         if ( cachedBudget != null ) {
            cachedLineCaps = cachedBudget.getLineCapsules();
         }

         // Only the capsules returned here are written; the auditing field indexes are passed so
         // the merge can tell which fields are audit columns.
         List dirtyCaps = CapsuleUtils.mergeDirtyCaps( lineCaps, cachedLineCaps,
               BudgetLineCapsule.getAuditingFieldsIndex() );
         for ( int i = 0; i < dirtyCaps.size(); i++ ) {
            lineCap = ( BudgetLineCapsule ) dirtyCaps.get( i );

            if ( !lineCap.isDeleted() ) {
               // New lines and lines with negative ids have their id cleared before saving; the
               // real key is read back from the batch result.
               if ( lineCap.isNew() || lineCap.getLineId().intValue() < 0 ) {
                  lineCap.setLineId( null );
               }
               lineCap.setFieldAt( BudgetLineCapsule.BUDGET_ID, budgetID );
               lineCap.setFieldAt( BudgetLineCapsule.LAST_UPDATED_BY, c.srv.getUserID() );
               lineCap.setFieldAt( BudgetLineCapsule.LAST_UPDATE_DATE, lastUpdateDate );
            }
            // Deleted capsules are batched too, without restamping.
            batch.addBatch( c.con, lineCap );
         }

         // The return packets are read by position, so rp[i] must belong to dirtyCaps.get(i).
         ReturnPacket[] rp = batch.saveBatch( c.con, false );

         // This map will hold the capsules that were changed via batch update so
         // that the capsules that are set into the budget will be ones that have these changes copied in
         Integer lineId = null;
         Map newLineCapsMap = new HashMap();
         for ( int i = 0; i < dirtyCaps.size(); i++ ) {
            lineCap = ( BudgetLineCapsule ) dirtyCaps.get( i );
            if ( lineCap.isDeleted() == false ) {
               // Deleted lines are skipped; for the rest, the key from the save replaces the line
               // id and indexes the capsule for the copy-back below.
               lineId = rp[i].getPrimaryKeyAsInteger();
               lineCap.setFieldAt( BudgetLineCapsule.BUDGET_LINE_ID, lineId );
               //Update the map so that the capsule set into the budget will have changes from this map
               newLineCapsMap.put( lineId, lineCap );
            }
         }
         //update lines passed in with the updated capsules
         BudgetLineCapsule updatedLineCap = null;
         for ( int i = 0; i < lineCaps.size(); i++ ) {
            lineCap = ( BudgetLineCapsule ) lineCaps.get( i );
            // The id read here, before the field copy, is the one stamped on this line's cells.
            lineId = ( Integer ) lineCap.getFieldAt( BudgetLineCapsule.BUDGET_LINE_ID );
            updatedLineCap = ( BudgetLineCapsule ) newLineCapsMap.get( lineId );
            if ( updatedLineCap != null ) {
               // set all the fields from the returned capsule in the original capsule
               lineCap.setCapsuleFields( updatedLineCap.getCapsuleFields() );
            }
            // save the cells
            List cellCaps = lineCap.getLineCellCapsules();
            // if there are any cells, their should be 1 cell for every period the budget is responsible for
            if ( cellCaps.size() != periodCaps.size() ) {
               throw new RuntimeException(
                     "BudgetDBAdapter: saveBudgetLinesAndCells: ERROR:\n # cells != # periods" );
            }

            for ( int k = 0; k < cellCaps.size(); k++ ) {
               BudgetLineCellsCapsule cellCap = ( BudgetLineCellsCapsule ) cellCaps.get( k );
               if ( cellCap != null ) {
                  cellCap.setFieldAt( BudgetLineCellsCapsule.BUDGET_LINE_ID, lineId );
                  // PERIOD_ID comes from position k, so the cell list order must match the period
                  // list order; this is the same positional layout loadBudgetLineCells builds.
                  cellCap.setFieldAt( BudgetLineCellsCapsule.PERIOD_ID, ( ( PeriodCapsule ) periodCaps
                        .get( k ) ).getFieldAt( PeriodCapsule.PERIOD_ID ) );
                  cellCap.setFieldAt( BudgetLineCellsCapsule.LAST_UPDATE_DATE, lastUpdateDate );
                  cellCap.setFieldAt( BudgetLineCellsCapsule.LAST_UPDATED_BY, c.srv.getUserID() );
               }
            }
         }
         
         //Now let us update all the required capsules
         Map currentLineCellMap = BreakdownUtil.getCellCapsMap( budget );
         // saveBudgetLineCells looks both maps up by a CodeString key built from the line id and
         // the period id.
         Map cachedCellMap = null;
         if ( cachedBudget == null ){
             // With no cached budget there is no earlier state, so no cached currency cell ids can
             // be reused.
             cachedCellMap = new HashMap();
         }else{
             cachedCellMap = BreakdownUtil.getCellCapsMap( cachedBudget );
         }
        
         saveBudgetLineCells( c, currentLineCellMap, cachedCellMap );
         
         if ( cachedBudget != null ){
           // The cached budget is given the current line list so it matches what was just written.
           cachedBudget.setLineCapsules( budget.getLineCapsules() );  
         }
      }
      catch ( OptimisticLockingException e ) {
         throw new AppException( e );
      }
      catch ( AppException e ) {
         // AppException passes through unchanged; any other exception is wrapped.
         throw e;
      }
      catch ( Exception e ) {
         throw new AppException( e );
      }

   }

   /**
    * Class objects resolved once through classForName and shared by all calls.
    */
   static Class budgetClass, currencyCellDataBeanClass;
   
   /**
    * Batch-saves changed cells, then makes each cell's currency cell match it. A cell with a
    * currency cell gets it saved; a deleted cell gets its currency cell deleted. Finally, cached
    * cells that were not rewritten are copied into the current capsules, so every current cell
    * carries its database id.
    */
   protected void saveBudgetLineCells( ConnectionHolder conHolder, Map cellCapsMap, Map cachedCellCapsMap ) throws AppException {
      
      BudgetLineCellsCapsule cellCap = null;
     

      try {
         BatchUpdate batch = BudgetLineCellsCapsule.buildBatchUpdate();
         BudgetLineCellsCapsule cachedCellCap = null;
         Integer cachedCurrencyCellId = null;
         List dirtyCaps = CapsuleUtils.mergeDirtyCaps(cellCapsMap.values(), cachedCellCapsMap.values(),
               BudgetLineCellsCapsule.getAuditingFieldsIndex(), true);
         
         if ( dirtyCaps.size() > 0 ) {
            for ( int i = 0; i < dirtyCaps.size(); i++ ) {
               cellCap = ( BudgetLineCellsCapsule ) dirtyCaps.get( i );

               Integer id = (Integer)cellCap.getFieldAt( BudgetLineCellsCapsule.BUDGET_LINE_CELL_ID );
               // Negative cell ids are cleared, as with lines, so the key comes back from the
               // batch save.
               if ( id != null && id.intValue() < 0 ) {
                  cellCap.setFieldAt( BudgetLineCellsCapsule.BUDGET_LINE_CELL_ID, null );
               }
               
               // When a pre-shift period id is set, it is used in place of the current period id,
               // so a cell still finds its cached entry under the period it was stored with.
               cachedCellCap = (BudgetLineCellsCapsule)cachedCellCapsMap.get(
                     CodeString.encode(cellCap.getFieldAt(BudgetLineCellsCapsule.BUDGET_LINE_ID).toString(),
                           ( cellCap.getPreShiftPeriodId() == null ) ? 
                                 cellCap.getPeriodId().toString() : 
                                 cellCap.getPreShiftPeriodId().toString() ) );   

               cachedCurrencyCellId = ( cachedCellCap == null ) ? null : cachedCellCap.getCurrencyCellId();

               // Neither copy has a currency cell id, so a fresh id is drawn; if only the cached
               // copy has one, it is reused and the bean state is set to 2; an id already on the
               // cell is kept.
               if ( cachedCurrencyCellId == null && cellCap.getCurrencyCellId() == null ) {
                  cellCap
                        .getCurrencyCell()
                        .setCurrencyCellId( 
                              BizBean.newId( currencyCellDataBeanClass == null ? ( currencyCellDataBeanClass = classForName( "com.solbevex.cst.mcs.bean.CurrencyCellDataBean" ) ) : currencyCellDataBeanClass, conHolder.srv ));
               } else if ( cellCap.getCurrencyCellId() == null ) {
                  cellCap.getCurrencyCell().setCurrencyCellId( cachedCurrencyCellId );
                  cellCap.getCurrencyCell().setBeanState( 2 );
               }

               // The cell's CURRENCY_CELL_ID column is synced from its currency cell before
               // batching.
               cellCap.setFieldAt( BudgetLineCellsCapsule.CURRENCY_CELL_ID, cellCap.getCurrencyCell()
                     .getCurrencyCellId() );
               batch.addBatch( conHolder.con, cellCap );

            }

            // save budget line cells in batch
            ReturnPacket[] rp = batch.saveBatch( conHolder.con, false );
            Integer lineId = null;
            CurrencyCell currencyCell = null;
            List currencyCellDeletionList = new ArrayList();

            for ( int i = 0; i < dirtyCaps.size(); i++ ) {

               cellCap = ( BudgetLineCellsCapsule ) dirtyCaps.get( i );
               if ( cellCap.isDeleted() == false ) {
                  // The returned key is the cell's own id, stored before the currency cell is
                  // pointed at it as parent.
                  lineId = rp[i].getPrimaryKeyAsInteger();
                  cellCap.setFieldAt( BudgetLineCellsCapsule.BUDGET_LINE_CELL_ID, lineId );
                  currencyCell = cellCap.getCurrencyCell();
                  // The currency cell's parent and audit fields are copied from the saved cell,
                  // then each currency cell is saved on its own.
                  currencyCell.setParentTypeCode( "BUDGET_LINE_CELL" );
                  currencyCell.setParentId( ( Integer ) cellCap
                        .getFieldAt( BudgetLineCellsCapsule.BUDGET_LINE_CELL_ID ) );
                  currencyCell.setCreationDate( ( Timestamp ) cellCap
                        .getFieldAt( BudgetLineCellsCapsule.CREATION_DATE ) );
                  currencyCell.setCreatedBy( ( Integer ) cellCap
                        .getFieldAt( BudgetLineCellsCapsule.CREATED_BY ) );
                  currencyCell.setLastUpdateDate( ( Timestamp ) cellCap
                        .getFieldAt( BudgetLineCellsCapsule.LAST_UPDATE_DATE ) );
                  currencyCell.setLastUpdatedBy( ( Integer ) cellCap
                        .getFieldAt( BudgetLineCellsCapsule.LAST_UPDATED_BY ) );
                  //Save the currencyCell
                  CurrencyCellDBAdapterImpl.ME.saveOnly( currencyCell, conHolder );                
               } else {
                  if ( cellCap.getCurrencyCell() != null ){
                     // Currency cell ids of deleted cells are collected and removed in one call
                     // after the loop.
                     currencyCellDeletionList.add( cellCap.getCurrencyCell().getCurrencyCellId() );
                  }
               }
            }
            CurrencyCellDBAdapterImpl.ME.deleteOnly( ( Integer[] ) currencyCellDeletionList
                  .toArray( new Integer[currencyCellDeletionList.size()] ), conHolder );
         }
         
         // Cached cells absent from the dirty list were not rewritten, so their stored fields and
         // currency cell are copied into the matching current capsule.
         Collection notUpdated = new HashSet( cachedCellCapsMap.values() );
         notUpdated.removeAll( dirtyCaps );

         Iterator itNotUpdated = notUpdated.iterator();

         while ( itNotUpdated.hasNext() ) {
            cellCap = ( BudgetLineCellsCapsule ) itNotUpdated.next();
            String key = CodeString.encode( cellCap
                  .getFieldAt( BudgetLineCellsCapsule.BUDGET_LINE_ID ).toString(), ( cellCap
                  .getPreShiftPeriodId() == null ) ? cellCap.getPeriodId().toString() : cellCap
                  .getPreShiftPeriodId().toString() );
            // A cached key with no current capsule leaves currCap null, and the resulting
            // exception is wrapped in AppException.
            BudgetLineCellsCapsule currCap = ( BudgetLineCellsCapsule ) cellCapsMap.get( key );
            currCap.setCapsuleFields( cellCap.getCapsuleFields() );
            currCap.setCurrencyCell( cellCap.getCurrencyCell() );

            // Every current cell must leave with an id; a missing one throws, and the catch below
            // wraps it.
            if ( currCap.getFieldAt( BudgetLineCellsCapsule.BUDGET_LINE_CELL_ID ) == null ) {
               throw new RuntimeException(
                     "BudgetDBAdapter: saveBudgetLineCells: ERROR: adding a null ID into the cache" );
            }

         }

         // Reset pre-shift period ids
         for ( Iterator i = cellCapsMap.values().iterator(); i.hasNext(); ) {
            ( ( BudgetLineCellsCapsule ) i.next() ).setPreShiftPeriodId( null );
         }
      } catch ( OptimisticLockingException e ) {
         throw new AppException( e );
      } catch ( Exception e ) {
         throw new AppException( e );
      }
   }

   /**
    * Turns a missing class into NoClassDefFoundError; being an Error, it is not caught by the
    * catch (Exception) blocks above.
    */
   static Class classForName(String className) {
       try {
           return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }

}
