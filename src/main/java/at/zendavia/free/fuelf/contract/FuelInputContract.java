/*
 * Declares what the input screen calls on its presenter: one setter for each entered value, access
 * to the settings, and calls that open the about, result and market pages.
 */
package at.zendavia.free.fuelf.contract;

import at.zendavia.app.LifecycleDelegate;
import at.zendavia.free.fuelf.settings.FuelSettings;

/**
 * What the input screen asks of its presenter.
 */
public interface FuelInputContract extends LifecycleDelegate {

	void setUnitPrice(Float value);

	void setConsume(Float value);

	void setExtraCharges(Float value);

	void setDistance(Float value);

	void setMemberCount(Integer value);

	void setReimbursement(Float value);

	FuelSettings getSettings();

	void openAbout();

	void openResult();

	void openMarketPage();
}
