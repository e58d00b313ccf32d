package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.comms.bean.FavouriteTransaction;

import java.util.List;

/**
 * Favourite transactions request. A null list asks for the stored favourites only; a list replaces
 * them.
 */
public class FavouriteTransactionsServiceRequestData extends ServiceRequestData {

	private static final long serialVersionUID = 1L;

	private List<FavouriteTransaction> favouriteTransactions;

	public List<FavouriteTransaction> getFavouriteTransactions() {
		return favouriteTransactions;
	}

	public void setFavouriteTransactions(List<FavouriteTransaction> favouriteTransactions) {
		this.favouriteTransactions = favouriteTransactions;
	}
}
