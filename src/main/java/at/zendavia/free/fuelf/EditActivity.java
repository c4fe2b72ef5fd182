/*
 * Input screen for a fuel-cost calculation with six numeric fields, a save button, two buttons
 * that append a multiply or add operator to the focused field, and an ad banner. Each field sends
 * its value to the presenter when it loses focus, after formatField evaluates or tidies its text.
 * Save pushes every field and asks the presenter to open the result. The presenter fills fields
 * back through the setters, and onResume rebuilds the unit labels from current settings whenever
 * the screen returns.
 */
package at.zendavia.free.fuelf;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.zendavia.app.AbstractActivity;
import at.zendavia.free.fuelf.contract.FuelInputContract;
import at.zendavia.free.fuelf.contract.FuelInputView;
import at.zendavia.free.fuelf.presenter.FuelInputPresenter;
import at.zendavia.free.fuelf.settings.FuelSettings;
import at.zendavia.util.Calc;
import at.zendavia.util.EditTexts;
import at.zendavia.util.Formats;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class EditActivity 
	extends AbstractActivity<FuelInputView, FuelInputContract>
	implements FuelInputView, View.OnKeyListener, 
	View.OnFocusChangeListener, View.OnClickListener {
	
	private EditText unitPriceEdit, consumeEdit,
		distanceEdit, memberCountEdit, extraChargesEdit, reimbursementEdit;
	
	private Button saveButton, multiplyButton, additionButton;
	
	private AdView adView;
	
	public EditActivity() {
		super(FuelInputPresenter.class);
	}
	
	
    /**
     * A missing id makes findViewById return null and the setText call throw.
     */
    private TextView setTextById(int resId, String text) {
    	TextView view = (TextView) findViewById(resId);
    	view.setText(text);
    	return view;
    }
    
    /**
     * With null every field is sent to the presenter; otherwise only the field equal to onlyEdit
     * is sent.
     */
    private void pushValues(EditText onlyEdit) {
    	final FuelInputContract contract = getPresenter();
    	
    	// View does not override equals, so this is an identity check and only the exact field
    	// passed matches.
    	if (onlyEdit == null || unitPriceEdit.equals(onlyEdit)) {
    		contract.setUnitPrice(EditTexts.getFloat(unitPriceEdit));
		}
    	
    	if (onlyEdit == null || consumeEdit.equals(onlyEdit)) {
    		contract.setConsume(EditTexts.getFloat(consumeEdit));
		}
    	
    	if (onlyEdit == null || extraChargesEdit.equals(onlyEdit)) {
    		contract.setExtraCharges(EditTexts.getFloat(extraChargesEdit));
		}
    	
    	if (onlyEdit == null || distanceEdit.equals(onlyEdit)) {
    		contract.setDistance(EditTexts.getFloat(distanceEdit));
		}

    	if (onlyEdit == null || memberCountEdit.equals(onlyEdit)) {
    		contract.setMemberCount(EditTexts.getInt(memberCountEdit));
		}
    	
    	if (onlyEdit == null || reimbursementEdit.equals(onlyEdit)) {
    		contract.setReimbursement(EditTexts.getFloat(reimbursementEdit));
		}
    }
    
    /**
     * Evaluates whatever expression the field holds. A result whose second element is null writes
     * the first element and stops. A non-null second element is written instead and then parsed as
     * a number. The member-count field writes a positive value back as plain integer digits. Other
     * fields write a positive value through Formats.format. Zero or negative values leave the text
     * as it is.
     */
    private static void formatField(EditText edit) {
    	String[] p;
    	if (edit.getId() == R.id.editMemberCountValue) {
			p = EditTexts.evaluate(edit);
    		if (p != null && p[1] == null) {
    			edit.setText(p[0]);
    			return;
    		} else if (p != null) {
    			edit.setText(p[1]);
    		}

    		final int vi = EditTexts.getInt(edit);
    		if (vi > 0) {
    			edit.setText("" + vi);
    		}
    	} else {
    		p = EditTexts.evaluate(edit);
    		if (p != null && p[1] == null) {
    			edit.setText(p[0]);
    			return;
    		} else if (p != null) {
    			edit.setText(p[1]);
    		}

    		final float vf = EditTexts.getFloat(edit);
    		
    		if (vf > 0) {
    			edit.setText(Formats.format(vf));
    		}
    	}
    }
    
    
    //-------------------------------------------------------------------------
    // Host

	@Override
	public final void setUnitPrice(Float unitPrice) {		
		EditTexts.setValue(unitPriceEdit, unitPrice);
	}
    
	@Override
	public final void setConsumeValue(Float consumeValue) {		
		EditTexts.setValue(consumeEdit, consumeValue);
	}
    
	@Override
	public final void setReimbursement(Float reimbursement) {		
		EditTexts.setValue(reimbursementEdit, reimbursement);
	}
    
    @Override
	public void onClick(View view) {		
		// Save first pushes all six fields, because the field being edited has not lost focus yet
		// and so has not reported its value.
		if (view.getId() == R.id.editSaveButton) {
			pushValues(null);
			getPresenter().openResult();
		} else if (view.getId() == R.id.multiplyButton) {
			// The operator buttons act on whichever view holds focus, and do nothing if it is not
			// a text field; the text is normalized, the operator appended and the text selected.
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				EditText t = (EditText) v;
				EditTexts.setValue(t, Calc.normalize(t.getText().toString()) + Calc.MULTIPLY);
				EditTexts.selectText( t);
			}
		} else if (view.getId() == R.id.additionButton) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				EditText t = (EditText) v;
				EditTexts.setValue(t, Calc.normalize(t.getText().toString()) + Calc.ADDITION);
				EditTexts.selectText( t);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.edit_view);
		// Setting the id here, before the menu is created, lets AbstractActivity inflate it in
		// onCreateOptionsMenu.
		setMenuResId(R.menu.options_edit_menu);
        
		// The title joins the application label and the vars string with " - ".
		setTitle(getString(getApplication().getApplicationInfo().labelRes) + " - " + getString(R.string.vars));
		
		//-------------------------------------------------------------------------------
		// Add Admob-Banner
		try {
			MobileAds.initialize(getApplicationContext(), 
					getString(R.string.admob_app_id));
			adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
			Log.e("EditActivity", "Load ad failed", e);
		}


		
        // Each field gets key and focus listeners: Enter formats it, losing focus formats and
        // pushes it, and gaining focus selects its text.
        unitPriceEdit = (EditText) findViewById(R.id.editUnitPriceValue);
        unitPriceEdit.setOnKeyListener(this);
        unitPriceEdit.setOnFocusChangeListener(this);
        
        consumeEdit = (EditText) findViewById(R.id.editConsumeValue);
        consumeEdit.setOnKeyListener(this);
        consumeEdit.setOnFocusChangeListener(this);

        distanceEdit = (EditText) findViewById(R.id.editDistanceValue);        
        distanceEdit.setOnKeyListener(this);
        distanceEdit.setOnFocusChangeListener(this);
        
        memberCountEdit = (EditText) findViewById(R.id.editMemberCountValue);
        memberCountEdit.setOnKeyListener(this);
        memberCountEdit.setOnFocusChangeListener(this);

        extraChargesEdit = (EditText) findViewById(R.id.editExtraChargesValue);
        extraChargesEdit.setOnKeyListener(this);
        extraChargesEdit.setOnFocusChangeListener(this);
        
        reimbursementEdit = (EditText) findViewById(R.id.editReimbursementValue);
        reimbursementEdit.setOnKeyListener(this);
        reimbursementEdit.setOnFocusChangeListener(this);
        
        saveButton = (Button) findViewById(R.id.editSaveButton);        
        saveButton.setOnClickListener(this);
        
        multiplyButton = (Button) findViewById(R.id.multiplyButton);        
        multiplyButton.setOnClickListener(this);

        additionButton = (Button) findViewById(R.id.additionButton);        
        additionButton.setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Formatting runs before the push, so the presenter gets the evaluated number rather than
		// the raw expression.
		if (!hasFocus) {
			EditText edit = (EditText) view;
			formatField(edit);
			pushValues(edit);
		}  else {			
			EditTexts.selectText( (EditText) view);
		}

	}	

	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {		
    	// Only the key-down of Enter counts, so the matching key-up does not format a second time.
    	final boolean enterPressed = 
    			event.getAction() == KeyEvent.ACTION_DOWN
        		&&
        		keyCode == KeyEvent.KEYCODE_ENTER;
		
		
    	// These five fields only format on Enter and return false, so the key event continues to
    	// the platform.
    	if (view.getId() == R.id.editUnitPriceValue
    		||
    		view.getId() == R.id.editConsumeValue
    		||
    		view.getId() == R.id.editDistanceValue
    		||
    		view.getId() == R.id.editMemberCountValue
    		||
    		view.getId() == R.id.editExtraChargesValue) {
    		if (enterPressed) {
    			formatField( (EditText) view);
    		}
    	} else if (view.getId() == R.id.editReimbursementValue) {
    		// Enter here formats the field and acts as a press of save, which pushes all fields
    		// and opens the result; returning true consumes the key.
    		if (enterPressed) {
    			formatField( (EditText) view);
    			onClick(saveButton);
    			return true;
    		}    		
    	}
    	return false;
	}
	
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
		if (item.getItemId() == R.id.prefsOptionsMenu) {
			getPresenter().openAbout();
			return true;
		} else 
		if (item.getItemId() == R.id.adfreeOptionsMenu) {
			getPresenter().openMarketPage();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() 
    {
        super.onResume();
     
        // Labels are rebuilt on every resume, so unit changes made in settings show when returning
        // to this screen.
        FuelSettings s = getPresenter().getSettings();
        final String unit = s.getCurrencySymbol();
        
        
        final String unitPriceUnit = s.getCapacityPriceUnit();        
        setTextById(R.id.editUnitPriceUnit, unit + " / " + unitPriceUnit);

        
        final String consumeUnit = s.getCapacityConsumeUnit();        
        final int consumePer = s.getConsumeMode();
        final String distanceUnit = s.getDistanceUnit();        
        
        String consumeLabel;
        // Mode 0 labels consumption as distance per capacity unit, 1 as capacity per distance
        // unit, and any other value as capacity per that many distance units, e.g. mode 100 with L
        // and km gives "L / 100 km".
        if (consumePer == 0) {
        	consumeLabel = distanceUnit + " / " + consumeUnit;
        } else if (consumePer == 1) {
        	consumeLabel = consumeUnit + " / " + distanceUnit;
        } else {
        	consumeLabel = consumeUnit + " / " + consumePer + " " + distanceUnit;
        }
        setTextById(R.id.editConsumeUnit, consumeLabel);
        
        
        setTextById(R.id.editExtraChargesUnit, unit);
        
         
        setTextById(R.id.editDistanceUnit, distanceUnit);
        
        
        final int reimbursePer = s.getReimbursementMode();                
        // Reimbursement follows the same pattern: 0 shows the currency alone, 1 currency per
        // distance unit, and any other value currency per that many units, e.g. 100 gives "$ / 100
        // mi".
        if (reimbursePer == 0) {
        	setTextById(R.id.editReimbursementUnit, unit);
        } else if (reimbursePer == 1) {
        	setTextById(R.id.editReimbursementUnit, unit + " / " + distanceUnit);
        } else {        
        	setTextById(R.id.editReimbursementUnit, unit + " / " + reimbursePer + " " + distanceUnit);
        }

       
        // Requesting focus selects the unit price text through onFocusChange, and the field that
        // loses focus is formatted and pushed.
        unitPriceEdit.requestFocus();
        
    }
}
