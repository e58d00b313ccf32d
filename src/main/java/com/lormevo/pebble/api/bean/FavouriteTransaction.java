/*
 * Serializable saved transaction with a UUID and a last-updated date. Its amount, description and
 * sequence can be changed through setters.
 */
package com.lormevo.pebble.api.bean;

import java.io.Serializable;
import java.util.Date;

public interface FavouriteTransaction extends Serializable {

	String getUuid();

	long getAmount();

	void setAmount(long amount);

	String getDescription();

	void setDescription(String description);

	int getSequence();

	void setSequence(int sequence);

	Date getLastUpdated();

}
