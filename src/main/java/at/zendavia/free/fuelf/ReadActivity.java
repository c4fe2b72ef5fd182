/*
 * Displays the fare calculation as a blackboard of labelled lines and builds a matching plain-text
 * copy for sharing. displayFare, the FareView callback, receives the inputs and results. It clears
 * the layout and turns each value into a lettered VariableLine (inputs a to f) or FormulaLine
 * (results g to m) whose formula refers to the earlier letters. Each line is added both to
 * blackboardLayout and to shareText. onCreate must set up inflater and blackboardLayout before
 * displayFare runs, and the menu items pass shareText and other actions to the presenter.
 */
package at.zendavia.free.fuelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.zendavia.app.AbstractActivity;
import at.zendavia.free.fuelf.contract.FarePresenter;
import at.zendavia.free.fuelf.contract.FareView;
import at.zendavia.free.fuelf.presenter.FuelResultPresenter;
import at.zendavia.free.fuelf.settings.FuelSettings;
import at.zendavia.free.fuelf.ui.line.FormulaLine;
import at.zendavia.free.fuelf.ui.line.HeaderLine;
import at.zendavia.free.fuelf.ui.line.VariableLine;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ReadActivity extends AbstractActivity<FareView, FarePresenter>
		implements
			FareView {

	private LayoutInflater inflater;
	private LinearLayout blackboardLayout;
	/**
	 * Plain-text copy of the blackboard, rebuilt from scratch in each displayFare call and handed
	 * to the presenter when sharing.
	 */
	private String shareText;
	/**
	 * A null typeface means the default font; every line receives the current value when it is
	 * constructed.
	 */
	private Typeface typeface;
	private AdView adView;

	public ReadActivity() {
		// Names FuelResultPresenter as the presenter class for the base activity.
		super(FuelResultPresenter.class);
	}

	/**
	 * Inflates a separator layout after every added view, so content and separators alternate.
	 */
	private void addLine(View view) {
		this.blackboardLayout.addView(view);
		this.inflater.inflate(R.layout.line, this.blackboardLayout);
	}

	/**
	 * Loads the font asset only when it is first needed and drops it when chalk is turned off, so
	 * repeated displays do not re-read the asset.
	 */
	private void updateTypeface() {
		boolean isChalkTypeface = getPresenter().isChalkTypeface();

		if (isChalkTypeface && this.typeface == null) {
			this.typeface = Typeface.createFromAsset(getAssets(), "chalkdust.ttf"); //$NON-NLS-1$
		} else if (isChalkTypeface == false && this.typeface != null) {
			this.typeface = null;
		}
	}

	@Override
	public final void displayFare(Float unitPrice, Float consume, Float extraCharges, Float distance, Float fareUnitPrice, Float fareExtraCharges, Float entireCost, Integer memberCount,
			Float personCost, Float reimbursement, Float fareReimbursement, Float balance, Float capacityRatio) {

		boolean isNegativeBalance;

		updateTypeface();

		FuelSettings settings = getPresenter().getSettings();

		this.blackboardLayout.removeAllViews();
		String text;

		// vars
		addLine(new HeaderLine(this.typeface, this, R.string.vars));
		this.shareText = ":: " + getString(R.string.vars).toUpperCase() + " ::\n"; //$NON-NLS-1$

		text = "/ " + settings.getCapacityPriceUnit(); //$NON-NLS-1$
		VariableLine unitPriceLine = new VariableLine(this.typeface, this, 'a', R.string.unit_price);
		// A missing or non-positive value is shown as 0 and flagged through failFormat, so the
		// line can mark it as invalid.
		boolean failFormat = unitPrice == null || unitPrice <= 0;
		if (failFormat) {
			unitPrice = 0.0f;
		}
		unitPriceLine.setValues(settings.getFormat(true).format(unitPrice), text, failFormat);
		addLine(unitPriceLine);
		this.shareText += unitPriceLine.toString() + "\n"; //$NON-NLS-1$

		text = ""; //$NON-NLS-1$
		// Modes above 1 prefix their number, so mode 100 with "km" shows "/ 100 km"; mode 0 is
		// distance per consume unit.
		int consumeMode = settings.getConsumeMode();
		if (consumeMode > 1) {
			text += consumeMode + " "; //$NON-NLS-1$
		}

		VariableLine consumeLine = new VariableLine(this.typeface, this, 'b', R.string.consume);
		failFormat = consume == null || consume <= 0.0f;
		if (failFormat) {
			consume = 0.0f;
		}
		// Mode 0 shows distance per consume unit, using the distance format and a unit such as "/
		// L".
		if (consumeMode == 0) { // km/L
			consumeLine.setValues(settings.getDistanceFormat().format(consume), "/ " + settings.getCapacityConsumeUnit(), failFormat); //$NON-NLS-1$
		} else {
			consumeLine.setValues(settings.getConsumeFormat().format(consume), "/ " + text + settings.getDistanceUnit(), failFormat); //$NON-NLS-1$
		}
		addLine(consumeLine);
		this.shareText += consumeLine.toString() + "\n"; //$NON-NLS-1$

		VariableLine distanceLine = new VariableLine(this.typeface, this, 'c', R.string.distance);
		failFormat = distance == null || distance <= 0.0f;
		if (failFormat) {
			distance = 0.0f;
		}
		distanceLine.setValues(settings.getDistanceFormat().format(distance), null, failFormat);
		addLine(distanceLine);
		this.shareText += distanceLine.toString() + "\n"; //$NON-NLS-1$

		// Member count, extra charges and reimbursement appear only when positive, so letters d to
		// f may be skipped while later formulas still name them.
		if (memberCount != null && memberCount > 0) {
			VariableLine memberCountLine = new VariableLine(this.typeface, this, 'd', R.string.member_count);
			memberCountLine.setValues(memberCount.toString(), null, false);
			addLine(memberCountLine);
			this.shareText += memberCountLine.toString() + "\n"; //$NON-NLS-1$
		}

		if (extraCharges != null && extraCharges > 0.0f) {
			VariableLine extraChargesLine = new VariableLine(this.typeface, this, 'e', R.string.extra_charges);
			extraChargesLine.setValues(settings.getFormat(false).format(extraCharges), null, false);
			addLine(extraChargesLine);
			this.shareText += extraChargesLine.toString() + "\n"; //$NON-NLS-1$
		}

		int reimbursementMode = settings.getReimbursementMode();
		if (reimbursement != null && reimbursement > 0.0f) {
			VariableLine reimbursementLine = new VariableLine(this.typeface, this, 'f', R.string.reimbursement);
			// Mode 0 is a flat amount and mode 1 is per distance unit; a higher mode is per that
			// many units, so 100 with "km" shows "/ 100 km".
			if (reimbursementMode == 0) {
				reimbursementLine.setValues(settings.getFormat(false).format(reimbursement), null, false);
			} else {
				text = "";
				if (reimbursementMode > 1) {
					text += reimbursementMode + " "; //$NON-NLS-1$
				}
				reimbursementLine.setValues(settings.getFormat(true).format(reimbursement), "/ " + text + settings.getDistanceUnit(), false);
			}
			addLine(reimbursementLine);
			this.shareText += reimbursementLine.toString() + "\n"; //$NON-NLS-1$
		}

		// The sponsor label sits between the inputs and the results and is not added to shareText.
		TextView advert = new TextView(this);

		advert.setTextAppearance(this, R.style.sponsorInfo);
		advert.setTextColor(Color.WHITE);
		advert.setPadding(5, 0, 7, 0);
		advert.setGravity(Gravity.RIGHT);
		advert.setSingleLine();
		advert.setText(getString(R.string.sponsored));
		addLine(advert);

		// fare result
		addLine(new HeaderLine(this.typeface, this, R.string.fare));
		this.shareText += "\n:: " + getString(R.string.fare).toUpperCase() + " ::\n"; //$NON-NLS-1$

		if (fareUnitPrice != null && fareUnitPrice > 0) {
			FormulaLine spotPriceLine = new FormulaLine(this.typeface, this, 'g', R.string.unit_price);
			// Mode 0 divides the price by distance per unit; the other modes multiply by
			// consumption.
			String formula = consumeMode == 0 ? "a : " : "a . "; //$NON-NLS-1$
			// Same rule as the settings screen: a ratio of 1 or below 0 is left out of the
			// formula. With a capacity ratio of 3.5 and mode 1 this gives "a . (b : 3,5)"; the
			// decimal point always becomes a comma.
			boolean ratioOmitted = !(capacityRatio != 1.0f && capacityRatio > 0.0f);

			formula += ratioOmitted ? "b" : "(b : " + String.valueOf(capacityRatio).replace('.', ',') + ")"; //$NON-NLS-1$

			// For example, mode 100 without a ratio gives "a . b : 100".
			if (consumeMode > 1) {
				formula += " : " + consumeMode; //$NON-NLS-1$
			}

			spotPriceLine.setValues(settings.getFormat(true).format(fareUnitPrice), "/ " + settings.getDistanceUnit(), formula); //$NON-NLS-1$
			addLine(spotPriceLine);
			this.shareText += spotPriceLine.toString() + "\n"; //$NON-NLS-1$
		}

		if (fareExtraCharges != null && fareExtraCharges > 0.0f) {
			FormulaLine spotExtraChargesLine = new FormulaLine(this.typeface, this, 'h', R.string.extra_charges);
			spotExtraChargesLine.setValues(settings.getFormat(true).format(fareExtraCharges), "/ " + settings.getDistanceUnit(), "e : c"); //$NON-NLS-1$
			addLine(spotExtraChargesLine);
			this.shareText += spotExtraChargesLine.toString() + "\n"; //$NON-NLS-1$
		}

		if (entireCost != null && entireCost > 0.0f) {
			FormulaLine entireCostLine = new FormulaLine(this.typeface, this, 'i', R.string.distance_entire_cost);
			// The formula names h only when the extra charges input was positive.
			String formula = extraCharges != null && extraCharges > 0.0f ? "(g + h) . c" : "g . c"; //$NON-NLS-1$

			entireCostLine.setValues(settings.getFormat(false).format(entireCost), null, formula);
			addLine(entireCostLine);
			this.shareText += entireCostLine.toString() + "\n"; //$NON-NLS-1$
		}

		if (personCost != null && personCost > 0.0f) {
			FormulaLine person = new FormulaLine(this.typeface, this, 'j', R.string.distance_person_cost);
			person.setValues(settings.getFormat(false).format(personCost), null, "i : d"); //$NON-NLS-1$
			addLine(person);
			this.shareText += person.toString() + "\n"; //$NON-NLS-1$
		}

		// The reimbursement section needs a positive total cost, because the balance formula
		// subtracts line i.
		if (reimbursement != null && reimbursement > 0.0f && entireCost != null && entireCost > 0.0f) {
			// Adds a blank spacer and a separator before the section header, directly rather than
			// through addLine.
			this.inflater.inflate(R.layout.empty, this.blackboardLayout);
			this.inflater.inflate(R.layout.line, this.blackboardLayout);
			addLine(new HeaderLine(this.typeface, this, R.string.reimbursement_desc));
			this.shareText += "\n:: " + getString(R.string.reimbursement).toUpperCase() + " ::\n";

			// The balance is always line m. balanceSource picks the line that holds the total
			// reimbursement: f for mode 0, k for mode 1 and l for higher modes.
			char balanceCode = 'm';
			// line that the balance formula refers to
			char balanceSource = 'l';
			if (fareReimbursement != null) {

				if (reimbursementMode == 0) {
					FormulaLine fareReimbursementLine = new FormulaLine(this.typeface, this, 'k', R.string.reimbursement);
					// In mode 0, line k shows the flat amount spread over the distance as a rate.
					fareReimbursementLine.setValues(settings.getFormat(true).format(fareReimbursement / distance), "/ " + settings.getDistanceUnit(), "f : c");
					addLine(fareReimbursementLine);
					this.shareText += fareReimbursementLine.toString() + "\n";
					balanceSource = 'f';
				} else if (reimbursementMode == 1) {
					FormulaLine fareReimbursementLine = new FormulaLine(this.typeface, this, 'k', R.string.reimbursement);
					fareReimbursementLine.setValues(settings.getFormat(true).format(fareReimbursement), null, "f . c");
					addLine(fareReimbursementLine);
					this.shareText += fareReimbursementLine.toString() + "\n";
					balanceSource = 'k';
				} else {
					FormulaLine fareReimbursementLine = new FormulaLine(this.typeface, this, 'k', R.string.reimbursement);
					// For mode 100, k is the rate per distance unit (f : 100) and l the total over
					// the distance (c . k).
					fareReimbursementLine.setValues(settings.getFormat(true).format(fareReimbursement / distance), "/ " + settings.getDistanceUnit(), "f : " + reimbursementMode);
					addLine(fareReimbursementLine);
					this.shareText += fareReimbursementLine.toString() + "\n";

					fareReimbursementLine = new FormulaLine(this.typeface, this, 'l', R.string.reimbursement);
					fareReimbursementLine.setValues(settings.getFormat(true).format(fareReimbursement), null, "c . k");
					addLine(fareReimbursementLine);
					this.shareText += fareReimbursementLine.toString() + "\n";
				}

				FormulaLine balLine = new FormulaLine(this.typeface, this, balanceCode, R.string.balance);
				// A negative balance is passed on as a flag so the line can mark it.
				isNegativeBalance = balance < 0.0f;
				balLine.setValues(settings.getFormat(false).format(balance), null, balanceSource + " - i", isNegativeBalance);
				addLine(balLine);
				this.shareText += balLine.toString() + "\n";
			}
		}

		// The store link is appended last, after every section.
		this.shareText += "\nPowered by http://play.google.com/store/apps/details?id=at.zendavia.free.fuelf";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_view);
		setMenuResId(R.menu.options_read_menu);

		try {
			// Ad setup failures are only logged, so the screen still opens without ads.
			MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
			this.adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			this.adView.loadAd(adRequest);
		} catch (Exception e) {
			Log.e("ReadActivity", "Load ad failed", e);
		}

		// Loads the typeface before the first displayFare call, which loads it again only if the
		// setting changes.
		updateTypeface();

		this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.blackboardLayout = (LinearLayout) this.findViewById(R.id.blackboard);

		Button editButton = (Button) findViewById(R.id.readEditButton);
		// The click handler is named by a string, so renaming that method also means changing this
		// string.
		getClickDelegator().registerClick(editButton, "onEditButtonClicked");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each known menu id starts a presenter action and returns true; any other id goes to the
		// base class.
		if (item.getItemId() == R.id.prefsOptionsMenu) {
			getPresenter().openAbout();
			return true;
		} else if (item.getItemId() == R.id.shareOptionsMenu) {
			getPresenter().shareResult(this.getString(R.string.app_name), this.shareText);
			return true;
		} else if (item.getItemId() == R.id.adfreeOptionsMenu) {
			getPresenter().openMarketPage();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
