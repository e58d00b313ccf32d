/*
 * Carries the favourite transactions of a favourites response as comms bean objects.
 * lookupFavouriteTransactions returns this list to its caller unchanged.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.bean.FavouriteTransaction;

import java.util.List;

/**
 * Favourite transactions response: the merchant's stored favourites.
 */
public class FavouriteTransactionsServiceResponseData extends ServiceResponseData {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the response sets no list.
	 */
	private List<FavouriteTransaction> favouriteTransactions;

	public List<FavouriteTransaction> getFavouriteTransactions() {
		return favouriteTransactions;
	}

	public void setFavouriteTransactions(List<FavouriteTransaction> favouriteTransactions) {
		this.favouriteTransactions = favouriteTransactions;
	}
}
