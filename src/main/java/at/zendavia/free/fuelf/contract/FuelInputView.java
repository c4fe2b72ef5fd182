package at.zendavia.free.fuelf.contract;

import at.zendavia.app.Host;

/**
 * The input screen as its presenter sees it: the fields whose last values are restored.
 */
public interface FuelInputView extends Host {

	void setUnitPrice(Float unitPrice);

	void setConsumeValue(Float consumeValue);

	void setReimbursement(Float reimbursement);
}
