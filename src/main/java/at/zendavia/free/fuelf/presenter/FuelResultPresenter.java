/*
 * Computes and shows the fare from the values in the launching intent, and offers sharing and
 * navigation back to settings. Each onResume parses the string extras, reads the consume and
 * reimbursement modes and the capacity ratio from settings, derives the trip cost and any
 * per-member share, reimbursement and balance, and passes everything to the view in one
 * displayFare call.
 */
package at.zendavia.free.fuelf.presenter;

import android.content.Intent;

import at.zendavia.util.FloatParser;
import at.zendavia.util.IntParser;
import at.zendavia.app.ActivityDelegate;
import at.zendavia.free.fuelf.FuelFare;
import at.zendavia.free.fuelf.contract.FarePresenter;
import at.zendavia.free.fuelf.contract.FareView;
import at.zendavia.free.fuelf.settings.FuelSettings;

/**
 * Presenter for the fare result.
 */
public class FuelResultPresenter
	extends ActivityDelegate<FuelFare, FareView>
	implements FarePresenter {

	/**
	 * Hands the text to any app that accepts a plain-text send intent.
	 */
	@Override
	public final void shareResult(final String subject, final String text) {

		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		this.getActivity().startActivity(intent);
	}
	
	/**
	 * Recomputes from the intent each time the screen resumes, so a mode changed in settings is
	 * applied on return once those settings caches have been reset. Float extras that are missing
	 * or unparsable become 0 through the parser's default argument.
	 */
	@Override
	public final void onResume() {

		final Intent intent = this.getActivity().getIntent();
		
		// Read all parameters needed to do the computation:
		final int memberCount = IntParser.parse(intent.getStringExtra("memberCount"));		
		final float unitPrice = FloatParser.parse(intent.getStringExtra("unitPrice"), 0f);
		final float consume = FloatParser.parse(intent.getStringExtra("consume"), 0f);
		final float extraCharges = FloatParser.parse(intent.getStringExtra("extraCharges"), 0f);
		final float distance = FloatParser.parse(intent.getStringExtra("distance"), 0f);
		final int consumeMode = this.getApp().getSettings().getConsumeMode();
		
		final float reimbursement = FloatParser.parse(intent.getStringExtra("reimbursement"), 0f);
		final int reimbursementMode = this.getApp().getSettings().getReimbursementMode();
		
		final float capacityRatio = this.getApp().getPreferences().getCapacityRatio();
		
		// Calculate distance and total costs:
		final float distanceCost;
		float totalCost, memberCost;
		// The cost per distance unit needs a positive price and consumption; otherwise every cost
		// stays 0.
		if(unitPrice > 0f && consume > 0f) {
			float priceFactor = consume;
			if(capacityRatio != 1f && capacityRatio > 0f) {
				// Convert the consumption into the capacity unit of the price:
				priceFactor /= capacityRatio;
			}
			// A positive mode gives the consumption per that many distance units: mode 100,
			// consume 6 and price 1.5 give 6*1.5/100 = 0.09. Mode 0 gives distance per unit of
			// capacity: consume 20 and price 1.5 give 1.5/20 = 0.075.
			if(consumeMode > 0) {
				priceFactor *= unitPrice;
				priceFactor /= consumeMode;
			}
			else {
				priceFactor = unitPrice / priceFactor;
			}
			// Example: 0.09 per distance unit over 200 units with 10 in extra charges gives a
			// total of 28, which 4 members split as 7 each. Without a positive member count the
			// share stays 0.
			if(distance > 0f) {
				distanceCost = priceFactor;
				totalCost = distanceCost * distance + extraCharges;
				if(memberCount > 0) {
					memberCost = totalCost / memberCount;
				}
				else {
					memberCost = 0f;
				}
			}
			else {
				// With no distance, the rate per unit is still shown but the total has nothing to
				// multiply, so it stays 0.
				distanceCost = priceFactor;
				totalCost = 0f;
				memberCost = 0f;
			}
		}
		else {
			totalCost = 0f;
			memberCost = 0f;
			distanceCost = 0f;
		}
		
		// Calculate reimbursement and extra charges per distance
		float reimbursementCost, distanceExtraCharges;
		if(distance > 0f) {
			if(extraCharges > 0f) {
				distanceExtraCharges = extraCharges;
				distanceExtraCharges /= distance;
			}
			else {
				distanceExtraCharges = 0f;
			}
			// Mode 100 pays per 100 distance units: 30 over 200 units gives 60. Mode 1 pays per
			// unit, and mode 0 takes the reimbursement as a flat amount.
			if(reimbursementMode > 0) {
				reimbursementCost = reimbursement;
				reimbursementCost *= distance;
				reimbursementCost /= reimbursementMode;
			}
			else {
				reimbursementCost = reimbursement;
			}
		}
		else {
			distanceExtraCharges = 0f;
			reimbursementCost = 0f;
		}
		
		final float balance;
		// A balance is shown only when there is a reimbursement; for example, 60 - 28 = 32.
		if(reimbursementCost > 0f) {
			balance = reimbursementCost - totalCost;
		}
		else {
			balance = 0f;
		}
		
		this.getHost().displayFare(unitPrice, consume, extraCharges, distance,
				distanceCost, distanceExtraCharges, totalCost, memberCount, memberCost,
				reimbursement, reimbursementCost, balance, capacityRatio);
	}
	
	@Override
	public final FuelSettings getSettings() {

		return this.getApp().getSettings();
	}
	
	@Override
	public final void openAbout() {

		FuelFare.openPreferences(this.getActivity());
	}
	
	@Override
	public final void openMarketPage() {

		FuelFare.openMarketPage(this.getActivity(), "com.example.fullversion");
	}
	
	@Override
	public final boolean isChalkTypeface() {

		return this.getApp().getPreferences().isChalkTypeface();
	}

	/**
	 * Closes the result screen by finishing its activity.
	 */
	public void onEditButtonClicked() {

		this.getActivity().finish();
	}
}
