package at.zendavia.free.fuelf.contract;

import at.zendavia.app.LifecycleDelegate;
import at.zendavia.free.fuelf.settings.FuelSettings;

/**
 * What the result screen asks of its presenter.
 */
public interface FarePresenter extends LifecycleDelegate {

	void shareResult(String subject, String text);

	FuelSettings getSettings();

	void openAbout();

	void openMarketPage();

	boolean isChalkTypeface();
}
