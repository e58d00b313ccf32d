package com.lormevo.pebble.api.bean;

import com.lormevo.pebble.api.util.DateUtil;

import java.util.Date;

/**
 * The default implementation of {@link TransactionEvent}.
 */
public class DefaultTransactionEvent implements TransactionEvent {

	/**
	 * The timestamp is taken when the event object is constructed.
	 */
	private final Date dateTime = new Date();
	private final String name;
	private final String description;
	private final boolean sendAlways;

	/**
	 * Construct a transaction event with a {@code sendAlways} flag of true.
	 * 
	 * @param name
	 *            Mandatory name of the transaction event.
	 */
	public DefaultTransactionEvent(String name) {
		// Events built with only a name are sent even when the transaction did not change.
		this(name, null, true);
	}

	/**
	 * Construct a transaction event.
	 * 
	 * @param name
	 *            Mandatory name of the transaction event.
	 * @param sendAlways
	 *            Whether the event should be sent to the server even if the
	 *            transaction did not change.
	 */
	public DefaultTransactionEvent(String name, boolean sendAlways) {
		this(name, null, sendAlways);
	}

	/**
	 * Construct a transaction event.
	 * 
	 * @param name
	 *            Mandatory name of the transaction event.
	 * @param description
	 *            Optional description of the transaction event.
	 * @param sendAlways
	 *            Whether the event should be sent to the server even if the
	 *            transaction did not change.
	 */
	public DefaultTransactionEvent(String name, String description, boolean sendAlways) {
		// An empty name is also rejected, and it throws NullPointerException in that case too.
		if (name == null || name.isEmpty()) {
			throw new NullPointerException("'name' cannot be null");
		}

		this.name = name;
		this.description = description;
		this.sendAlways = sendAlways;
	}

	@Override
	public Date getDateTime() {
		return dateTime;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean sendAlways() {
		return sendAlways;
	}

	/**
	 * Orders by timestamp only. Two events in the same millisecond compare as 0 even when their
	 * names differ, yet equals still tells them apart.
	 */
	@Override
	public int compareTo(TransactionEvent other) {
		return dateTime.compareTo(other.getDateTime());
	}

	@Override
	public int hashCode() {
		// Matches equals, which compares timestamp and name. Description and sendAlways are left
		// out of both.
		return dateTime.hashCode() + name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {

		boolean result = false;

		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		// Accepts any TransactionEvent implementation, so objects of different classes are equal
		// when their timestamp and name match.
		if (!TransactionEvent.class.isInstance(obj)) {
			return false;
		}

		TransactionEvent other = TransactionEvent.class.cast(obj);
		if (dateTime.equals(other.getDateTime())) {
			if (name.equals(other.getName())) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public String toString() {

		// @formatter:off
		return "DefaultTransactionEvent[" +
				"dateTime=" + DateUtil.getDateTimeString(dateTime) +
				";name=" + name + 
				";description=" + description +
				":sendAlways=" + sendAlways + 
				"]";
		// @formatter:on
	}
}
