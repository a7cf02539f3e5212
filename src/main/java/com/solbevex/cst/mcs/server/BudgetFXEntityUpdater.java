/*
 * Re-prices one budget's currency cells at a new exchange rate from an FXUpdate entry; the static
 * findParentEntities first finds the budgets a rate change touches, through period-sum currency
 * lines and line-cell currency cells. Instance calls share entry and currentBudget and expect this
 * order: setup, acquireEntityLock returning true, runUpdate, runPostUpdate, saveAndUnlockEntity,
 * with cleanUp releasing any lock still held.
 */
package com.solbevex.cst.mcs.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.util.DBUtils;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetLineCapsule;
import com.solbevex.cst.capsule.BudgetLineCellsCapsule;
import com.solbevex.cst.mcs.util.MCSUtils;

import java.util.ArrayList;
import java.util.List;

public class BudgetFXEntityUpdater extends BaseFXEntityUpdater {

    /**
     * Null until acquireEntityLock loads it; runUpdate and runPostUpdate use it without a null
     * check.
     */
    private Budget currentBudget = null;

    /**
     * Two midfixes exist because the line-cell query filters on kcc and the period-sum query on
     * kcl; each makes the window tsA inclusive to tsB exclusive.
     */
    private static final String GET_DATES_MIDFIX_FOR_CELLS = " AND kcc.exchange_date < ";

    private static final String GET_DATES_MIDFIX_FOR_LINES = " AND kcl.exchange_date < ";

    /**
     * Selects the literal BUDGET beside each id, so the query itself supplies the entity name that
     * findParentEntities returns.
     */
    private static final String GET_BUDGET_LINE_CELL_PARENT = "SELECT 'BUDGET', kb.budget_id "
            + "FROM kcst_budgets kb, kcst_budget_lines kbl, kcst_budget_line_cells kblc, kcst_currency_cells kcc "
            + "WHERE kcc.parent_id = kblc.budget_line_cell_id AND kblc.budget_line_id = kbl.budget_line_id AND kbl.budget_id = kb.budget_id "
            + "AND kcc.parent_type_code = 'BUDGET_LINE_CELL' AND kcc.local_currency_id = ? AND kcc.exchange_date >= ";

    /**
     * Period sums are reached through currency lines rather than currency cells; the string ends
     * after >= so the tsA fragment can be appended.
     */
    private static final String GET_BUDGET_PERIOD_SUM_PARENT = "SELECT 'BUDGET', kb.budget_id "
            + "FROM kcst_budgets kb, kcst_budget_period_sum kbps, kcst_currency_lines kcl, kcst_budget_project_plans_v bppv "
            + "WHERE kcl.parent_id = kbps.budget_period_sum_id AND kbps.budget_id = kb.budget_id AND kcl.parent_type_code = 'BUDGET_PERIOD_SUM' "
            + "AND kcl.local_currency_id = ? AND kcl.exchange_date >= ";

    /**
     * Returns two parallel lists, element 0 entity names and element 1 budget ids, period-sum rows
     * before line-cell rows. Neither query uses DISTINCT, so a budget with two matching cells
     * appears twice.
     */
    public static Object[] findParentEntities( ConnectionHolder c,
            Integer currencyId, java.sql.Timestamp tsA, java.sql.Timestamp tsB )
            throws AppException {
        List entityId = new ArrayList();
        List entityName = new ArrayList();

        // Check first the BUDGET_PERIOD_SUM
        String sqlStmt = new StringBuffer().append(
                BudgetFXEntityUpdater.GET_BUDGET_PERIOD_SUM_PARENT ).append(
                DBUtils.createDateStatement( tsA ) ).append(
                BudgetFXEntityUpdater.GET_DATES_MIDFIX_FOR_LINES ).append(
                DBUtils.createDateStatement( tsB ) ).toString();

        // Each fetched array holds the name list at 0 and the id list at 1, as the casts below
        // expect; currencyId fills the query's single ? placeholder.
        Object[] fetchedResults = MCSUtils.getEntityAndIdsFromQuery( c.con,
                sqlStmt, currencyId );

        entityName.addAll( (List) fetchedResults[0] );
        entityId.addAll( (List) fetchedResults[1] );

        // Then check the BUDGET_LINE_CELL
        sqlStmt = new StringBuffer().append(
                BudgetFXEntityUpdater.GET_BUDGET_LINE_CELL_PARENT ).append(
                DBUtils.createDateStatement( tsA ) ).append(
                BudgetFXEntityUpdater.GET_DATES_MIDFIX_FOR_CELLS ).append(
                DBUtils.createDateStatement( tsB ) ).toString();

        fetchedResults = MCSUtils.getEntityAndIdsFromQuery( c.con, sqlStmt,
                currencyId );

        entityName.addAll( (List) fetchedResults[0] );
        entityId.addAll( (List) fetchedResults[1] );

        // The second fetched array is reused as the return value, its slots replaced by the lists
        // combined from both queries.
        fetchedResults[0] = entityName;
        fetchedResults[1] = entityId;

        return fetchedResults;
    }

    /**
     * Returns false without locking when the budget is missing, already locked, or lock throws
     * LockException, and true only after lock succeeds.
     */
    public boolean acquireEntityLock( ConnectionHolder c ) throws AppException {
        try {
            currentBudget  = (Budget) Home.load( Budget.class, entry
                    .getParentEntityId(), c.srv );

            if ( currentBudget == null ) {
                return false;
            }

            if ( currentBudget.isLocked() ) {
                return false;
            }
            currentBudget.lock( c.srv );

        } catch ( LockException le ) {
            return false;
        }

        return true;
    }

    /**
     * Writes nothing unless the budget is loaded and still locked.
     */
    public void saveAndUnlockEntity( ConnectionHolder c ) throws AppException {
        if ( ( currentBudget != null ) && currentBudget.isLocked() ) {
            // State 2 matches what runUpdate sets on each re-priced currency cell.
            currentBudget.setBeanState( 2 );
            Home.save( currentBudget, c.srv );
            currentBudget.unlock();
        }
    }

    /**
     * Re-applies plan and actual amounts at the new rate to every cell whose currency cell matches
     * the entry's local currency and whose exchange date lies in the entry's window.
     */
    public void runUpdate( ConnectionHolder c ) throws AppException {
        java.util.List lines = currentBudget.getLineCapsules();
        for ( int i = 0; i < lines.size(); i++ ) {
            BudgetLineCapsule line = (BudgetLineCapsule) lines.get( i );
            java.util.List cells = line.getLineCellCapsules();
            for ( int j = 0; j < cells.size(); j++ ) {
                BudgetLineCellsCapsule cell = (BudgetLineCellsCapsule) cells
                        .get( j );
                // Null cells and cells lacking a currency cell are passed over.
                if ( ( cell != null ) && ( cell.getCurrencyCell() != null ) ) {
                    if ( entry.getLocalCurrencyId().equals(
                            cell.getCurrencyCell().getLocalCurrencyId() ) ) {
                        java.sql.Timestamp exchangeDate = cell
                                .getCurrencyCell().getExchangeDate();
                        // Without its own exchange date, a cell is dated at its period start for
                        // both the test and the update.
                        if ( exchangeDate == null ) {
                            exchangeDate = (java.sql.Timestamp) PeriodAgent
                                    .getPeriodStart( c.con, cell.getPeriodId() );
                        }
                        // Make sure the exchange_date is between the start and
                        // the end dates
                        if ( ( entry.getExchangeDate()
                                .compareTo( exchangeDate ) <= 0 )
                                && ( ( entry.getNextExchangeDate() == null ) || entry
                                        .getNextExchangeDate().compareTo(
                                                exchangeDate) > 0 ) ) {
                            // The window includes its start and excludes its end, and a null next
                            // date leaves it open: for dates of day 10 and day 20, a cell dated
                            // day 19 changes and one dated day 20 does not.
                            cell.setPlan( cell.getPlan( false ), cell
                                    .getCurrencyCell().getLocalCurrencyId(),
                                    exchangeDate, entry.getNewExchangeRate() );
                            cell.setActual( cell.getActual( false ), cell
                                    .getCurrencyCell().getLocalCurrencyId(),
                                    exchangeDate, entry.getNewExchangeRate() );
                            // Marks the currency cell with state 2 and flags the cell dirty and
                            // for update.
                            cell.getCurrencyCell().setBeanState( 2 );
                            cell.setDirty( true );
                            cell.setUpdate( true );
                        }
                    }
                }
            }
            // Lines are flagged even when none of their cells changed.
            line.setDirty( true );
            line.setUpdate( true );
        }
    }

    /**
     * Totals are recomputed for a period sequence: the current one, looked up with the fixed
     * argument 4, is passed to calculateTotal.
     */
    public void runPostUpdate( ConnectionHolder c ) throws AppException {
        int curPeriodSeq = PeriodAgent.getCurrentPeriodSeq( c.con, new Integer(
                4 ) );
        currentBudget.calculateTotal( c.srv, curPeriodSeq );
    }

    /**
     * Has no effect after a completed saveAndUnlockEntity, which already unlocked the budget.
     */
    public void cleanUp( ConnectionHolder c ) throws AppException {
        if ( ( currentBudget != null ) && currentBudget.isLocked() ) {
            currentBudget.unlock();
        }
    }

}
