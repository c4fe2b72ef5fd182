/*
 * Declares the single call through which the result presenter hands the result screen its inputs
 * and computed fare figures together.
 */
package at.zendavia.free.fuelf.contract;

import at.zendavia.app.Host;

/**
 * The result screen as its presenter sees it.
 */
public interface FareView extends Host {

	void displayFare(Float unitPrice, Float consume, Float extraCharges, Float distance, Float fareUnitPrice,
			Float fareExtraCharges, Float entireCost, Integer memberCount, Float personCost, Float reimbursement,
			Float fareReimbursement, Float balance, Float capacityRatio);
}
