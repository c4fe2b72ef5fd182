package at.zendavia.free.fuelf.settings;

import java.text.Format;

/**
 * Provides the settings and formatters to process the fuel data
 */
public interface FuelSettings {

	/**
	 * True asks for the precise format with extra fraction digits, false for the default one.
	 */
	public Format getFormat(boolean precise);
	
	public String getCapacityPriceUnit();
	
	public String getCapacityConsumeUnit();
	
	public String getDistanceUnit();
	
	public String getCurrencySymbol();

	public Format getConsumeFormat();

	public Format getDistanceFormat();

	/**
	 * Reset all cached values.
	 */
	public void reset();
	
	/**
	 * Determines whether consumption should be relative to distance or capacity
	 */
	public int getConsumeMode();

	/**
	 * Determines whether reimbursement should be relative to distance or capacity
	 */
	public int getReimbursementMode();

}
