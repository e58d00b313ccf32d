/*
 * Serializable bean for a saved transaction with an amount, description, uuid, sequence and
 * last-update time, implementing the interface of the same name. The static convert methods turn
 * interface instances, singly or in a list, into this concrete class. Instances that already are
 * this class are reused, and the rest are copied through the copy constructor.
 */
package com.lormevo.pebble.api.comms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FavouriteTransaction implements com.lormevo.pebble.api.bean.FavouriteTransaction, Serializable {

	/**
	 * Fixed serial version; changing it makes previously serialized instances unreadable by Java
	 * serialization.
	 */
	private static final long serialVersionUID = 45545218852L;
	private long amount;
	private String description;
	private String uuid;
	private int sequence;
	private Date lastUpdated;

	public static final FavouriteTransaction convert(com.lormevo.pebble.api.bean.FavouriteTransaction favouriteTxn) {
		if (favouriteTxn == null) {
			return null;
		}
		if (FavouriteTransaction.class.isInstance(favouriteTxn)) {
			return FavouriteTransaction.class.cast(favouriteTxn);
		}
		return new FavouriteTransaction(favouriteTxn);
	}

	/**
	 * Returns null for a null list. Otherwise it builds a new ArrayList of the same size and
	 * order, where null elements stay null and elements already of this class are the same
	 * objects, not copies.
	 */
	public static final List<FavouriteTransaction> convert(List<com.lormevo.pebble.api.bean.FavouriteTransaction> favouriteTxnList) {
		if(favouriteTxnList==null) {
			return null;
		}
		List<FavouriteTransaction> returnList = new ArrayList<>();
		for(com.lormevo.pebble.api.bean.FavouriteTransaction favouriteTxn : favouriteTxnList) {
			returnList.add(convert(favouriteTxn));
		}
		return returnList;
	}

	public FavouriteTransaction() {
	}

	/**
	 * Leaves uuid and lastUpdated null and sequence at 0.
	 */
	public FavouriteTransaction(long amount, String description) {
		super();
		this.amount = amount;
		this.description = description;
	}

	/**
	 * Like the two-argument constructor but also sets uuid; sequence stays 0 and lastUpdated null.
	 */
	public FavouriteTransaction(String uuid, long amount, String description) {
		super();
		this.uuid = uuid;
		this.amount = amount;
		this.description = description;
	}

	/**
	 * Copies all five properties. lastUpdated stores the Date reference the getter returns without
	 * cloning it, and a null argument throws NullPointerException.
	 */
	public FavouriteTransaction(com.lormevo.pebble.api.bean.FavouriteTransaction favouriteTxn) {
		this.uuid = favouriteTxn.getUuid();
		this.sequence = favouriteTxn.getSequence();
		this.amount = favouriteTxn.getAmount();
		this.description = favouriteTxn.getDescription();
		this.lastUpdated = favouriteTxn.getLastUpdated();
	}

	/**
	 * @return the uuid
	 */
	@Override
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the sequence
	 */
	@Override
	public int getSequence() {
		return sequence;
	}

	/**
	 * @param sequence
	 *            the sequence to set
	 */
	@Override
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * @return the amount
	 */
	@Override
	public long getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	@Override
	public void setAmount(long amount) {
		this.amount = amount;
	}

	/**
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the lastUpdated
	 */
	@Override
	public Date getLastUpdated() {
		return lastUpdated;
	}

	/**
	 * @param lastUpdated
	 *            the lastUpdated to set
	 */
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	@Override
	public String toString() {
		return "FavouriteTransaction[uuid=" + uuid + ";sequence=" + sequence + ";amount=" + amount + ";description="
				+ description + ";lastUpdated=" + lastUpdated + "]";
	}

}
