/*
 * Keeps the values entered on the fuel input screen and links the view to the stored settings. The
 * view pushes each edit through the setters. onStart loads the last saved unit price, consumption
 * and reimbursement for each enabled field and shows them in the view. onPause writes the three
 * values back, and openResult hands every current field to the result activity.
 */
package at.zendavia.free.fuelf.presenter;

import at.zendavia.app.ActivityDelegate;
import at.zendavia.free.fuelf.FuelFare;
import at.zendavia.free.fuelf.FuelPreferences;
import at.zendavia.free.fuelf.contract.FuelInputContract;
import at.zendavia.free.fuelf.contract.FuelInputView;
import at.zendavia.free.fuelf.settings.FuelSettings;

/**
 * Setters only store the value, and the view is updated only in onStart, so the fields mirror the
 * view's latest input.
 */
public class FuelInputPresenter extends ActivityDelegate<FuelFare, FuelInputView> implements FuelInputContract {
	
	private Integer memberCount;
	private Float unitPrice;
	private Float consume;
	private Float reimbursement;
	private Float distance;
	private Float extraCharges;
	
	@Override
	public final void setUnitPrice(final Float value) {

		this.unitPrice = value;
	}

	@Override
	public final void setMemberCount(final Integer value) {

		this.memberCount = value;
	}

	@Override
	public final void setConsume(final Float value) {

		this.consume = value;
	}

	@Override
	public final void setExtraCharges(final Float value) {

		this.extraCharges = value;
	}

	@Override
	public final void setDistance(final Float value) {

		this.distance = value;
	}
	
	/**
	 * Only enabled fields are restored, so a disabled field keeps its previous in-memory value, or
	 * null, and is not shown.
	 */
	@Override
	public final void onStart() {

		final FuelPreferences prefs = this.getApp().getPreferences();
		if(prefs.isUnitPriceEnabled()) {
			this.unitPrice = Float.valueOf(prefs.getLastUnitPrice());
			this.getHost().setUnitPrice(this.unitPrice);
		}
		if(prefs.isConsumeEnabled()) {
			this.consume = Float.valueOf(prefs.getLastConsume());
			this.getHost().setConsumeValue(this.consume);
		}
		if(prefs.isReimbursementEnabled()) {
			this.reimbursement = Float.valueOf(prefs.getLastReimbursement());
			this.getHost().setReimbursement(this.reimbursement);
		}
	}
	
	@Override
	public final void setReimbursement(final Float value) {

		this.reimbursement = value;
	}
	
	/**
	 * Saves on every pause, so the next onStart restores these values; fields disabled in settings
	 * have their stored key removed instead of saved.
	 */
	@Override
	public final void onPause() {

		this.getApp().getPreferences().saveLastValues(this.unitPrice, this.consume, this.reimbursement);
	}
	
	@Override
	public final FuelSettings getSettings() {

		return this.getApp().getSettings();
	}
	
	@Override
	public final void openAbout() {

		FuelFare.openPreferences(this.getActivity());
	}

	/**
	 * Passes possibly null fields straight through; the result screen treats missing values as 0
	 * when it parses them.
	 */
	@Override
	public final void openResult() {

		FuelFare.openReadActivity(this.getActivity(), this.unitPrice, this.consume, this.extraCharges, this.distance, this.memberCount, this.reimbursement);
	}
	
	@Override
	public final void openMarketPage() {

		FuelFare.openMarketPage(this.getActivity(), "com.example.fullversion");
	}
}
