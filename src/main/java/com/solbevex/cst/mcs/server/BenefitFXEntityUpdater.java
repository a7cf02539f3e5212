/*
 * Re-prices one benefit's currency cells at a new exchange rate from an FXUpdate entry, after the
 * static findParentEntities has found which benefits a rate change touches. Instance calls share
 * entry and currentBenefit and expect this order: setup, acquireEntityLock returning true,
 * runUpdate, runPostUpdate, saveAndUnlockEntity, with cleanUp releasing any lock still held.
 */
package com.solbevex.cst.mcs.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.util.DBUtils;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.capsule.BenefitLineCapsule;
import com.solbevex.cst.capsule.BenefitLineCellCapsule;
import com.solbevex.cst.mcs.util.MCSUtils;

import java.util.Arrays;
import java.util.List;

public class BenefitFXEntityUpdater extends BaseFXEntityUpdater {

    /**
     * Null until acquireEntityLock loads it; runUpdate and runPostUpdate dereference it without
     * checking.
     */
    private Benefit currentBenefit = null;

    /**
     * Sits between the two date fragments, making the window tsA inclusive to tsB exclusive.
     */
    private static final String GET_DATES_MIDFIX = " AND kcc.exchange_date < ";

    /**
     * Climbs from currency cell through line cell and line to the owning benefit; the string ends
     * after >= so the tsA fragment can be appended.
     */
    private static final String GET_BENEFIT_LINE_CELL_PARENT = "SELECT kb.benefit_id "
            + "FROM kcst_benefits kb, kcst_benefit_lines kbl, kcst_benefit_line_cells kblc, kcst_currency_cells kcc "
            + "WHERE kcc.parent_id = kblc.benefit_line_cell_id AND kblc.benefit_line_id = kbl.benefit_line_id AND kbl.benefit_id = kb.benefit_id AND kcc.parent_type_code = 'BENEFIT_LINE_CELL' AND kcc.local_currency_id = ? AND kcc.exchange_date >= ";

    private static final String GET_BENEFIT_PERIOD_SUM_PARENT = "SELECT kbps.benefit_id "
            + "FROM kcst_benefit_period_sum kbps, kcst_currency_cells kcc "
            + "WHERE kcc.parent_id = kbps.benefit_period_sum_id AND kcc.parent_type_code = 'BENEFIT_PERIOD_SUM' AND kcc.local_currency_id = ? AND kcc.exchange_date >= ";

    /**
     * Returns two parallel lists: element 0 repeats BENEFIT once per id, element 1 holds
     * period-sum ids then line-cell ids. Neither query uses DISTINCT, so a benefit with two
     * matching cells appears twice.
     */
    public static Object[] findParentEntities( ConnectionHolder c,
        Integer currencyId, java.sql.Timestamp tsA, java.sql.Timestamp tsB )
            throws AppException {
        // Check first the BENEFIT_PERIOD_SUM
        String sqlStmt = new StringBuffer().append(
                BenefitFXEntityUpdater.GET_BENEFIT_PERIOD_SUM_PARENT ).append(
                DBUtils.createDateStatement( tsA ) ).append(
                BenefitFXEntityUpdater.GET_DATES_MIDFIX ).append(
                DBUtils.createDateStatement( tsB ) ).toString();

        List entityId = MCSUtils
                .getIdsFromQuery( c.con, sqlStmt, currencyId );

        // Check also the BENEFIT_LINE_CELL
        sqlStmt = new StringBuffer().append(
                BenefitFXEntityUpdater.GET_BENEFIT_LINE_CELL_PARENT ).append(
                DBUtils.createDateStatement( tsA ) ).append(
                BenefitFXEntityUpdater.GET_DATES_MIDFIX ).append(
                DBUtils.createDateStatement( tsB ) ).toString();

        // Line-cell ids are appended after the period-sum ids; currencyId fills each query's
        // single ? placeholder.
        entityId.addAll( MCSUtils.getIdsFromQuery( c.con, sqlStmt, currencyId ) );

        // One name per id keeps both lists equal in length, and both are empty when nothing
        // matches.
        String[] entityName = new String[entityId.size()];
        Arrays.fill( entityName, "BENEFIT" );

        Object[] returnValue = new Object[2];
        returnValue[0] = Arrays.asList( entityName );
        returnValue[1] = entityId;

        return returnValue;
    }

    /**
     * Returns false without locking when the benefit is missing, already locked, or lock throws
     * LockException, and true only after lock succeeds; currentBenefit keeps the loaded bean even
     * on the already-locked path.
     */
    public boolean acquireEntityLock( ConnectionHolder c ) throws AppException {
        try {
            currentBenefit  = (Benefit) Home.load( Benefit.class, entry
                    .getParentEntityId(), c.srv );

            if ( currentBenefit == null ) {
                return false;
            }

            if ( currentBenefit.isLocked() ) {
                return false;
            }
            currentBenefit.lock( c.srv );

        } catch ( LockException le ) {
            return false;
        }

        return true;
    }

    /**
     * Saves and unlocks only a loaded, locked benefit; otherwise nothing is written.
     */
    public void saveAndUnlockEntity( ConnectionHolder c ) throws AppException {
        if ( ( currentBenefit != null ) && currentBenefit.isLocked() ) {
            // State 2 is the same value runUpdate gives each re-priced currency cell.
            currentBenefit.setBeanState( 2 );
            Home.save( currentBenefit, c.srv );
            currentBenefit.unlock();
        }
    }

    /**
     * For each cell whose currency cell matches the entry's local currency and whose exchange date
     * lies in the entry's window, re-applies the current plan and actual amounts with the new
     * rate.
     */
    public void runUpdate( ConnectionHolder c ) throws AppException {
        java.util.List lines = currentBenefit.getLineCapsules();
        for ( int i = 0; i < lines.size(); i++ ) {
            BenefitLineCapsule line = (BenefitLineCapsule) lines.get( i );
            java.util.List cells = line.getLineCellCapsules();
            for ( int j = 0; j < cells.size(); j++ ) {
                BenefitLineCellCapsule cell = (BenefitLineCellCapsule) cells
                        .get( j );
                // Null cells and cells without a currency cell are skipped.
                if ( ( cell != null ) && ( cell.getCurrencyCell() != null ) ) {
                    if ( entry.getLocalCurrencyId().equals(
                            cell.getCurrencyCell().getLocalCurrencyId() ) ) {
                        java.sql.Timestamp exchangeDate = cell
                                .getCurrencyCell().getExchangeDate();
                        // A cell without its own exchange date is dated at its period start, for
                        // both the window test and the update.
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
                            // Start is inclusive, end exclusive, and a null next date leaves the
                            // window open: with an entry date of day 10 and a next date of day 20,
                            // cells dated day 10 or 15 change, one dated day 20 does not. Current
                            // amounts and currency are re-set with only the rate new.
                            cell.setPlan( cell.getPlan( false ), cell
                                    .getCurrencyCell().getLocalCurrencyId(),
                                    exchangeDate, entry.getNewExchangeRate() );
                            cell.setActual( cell.getActual( false ), cell
                                    .getCurrencyCell().getLocalCurrencyId(),
                                    exchangeDate, entry.getNewExchangeRate() );
                            // Marks the currency cell with state 2, as saveAndUnlockEntity does
                            // for the benefit, and flags the cell dirty and for update.
                            cell.getCurrencyCell().setBeanState( 2 );
                            cell.setDirty( true );
                            cell.setUpdate( true );
                        }
                    }
                }
            }
            // Every line is flagged dirty and for update, even one with no changed cell.
            line.setDirty( true );
            line.setUpdate( true );
        }
    }

    /**
     * Recomputes the benefit's totals from the re-priced cells; currentBenefit must already be
     * loaded.
     */
    public void runPostUpdate( ConnectionHolder c ) throws AppException {
        currentBenefit.calculateTotal( c.srv );
    }

    /**
     * Unlocks only a benefit still locked, so after a completed saveAndUnlockEntity it does
     * nothing.
     */
    public void cleanUp( ConnectionHolder c ) throws AppException {
        if ( ( currentBenefit != null ) && currentBenefit.isLocked() ) {
            currentBenefit.unlock();
        }
    }

}
