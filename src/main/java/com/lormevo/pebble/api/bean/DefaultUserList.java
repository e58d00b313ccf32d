/*
 * Paged list of merchant users that fetches further pages on demand through ServerAuthentication,
 * reusing the encrypted data it was built with. Each fetched page is appended to the users already
 * held and replaces the offset, limit and total.
 */
package com.lormevo.pebble.api.bean;

import com.lormevo.pebble.api.comms.ServerAuthentication;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultUserList implements UserList {

	private final List<User> users = new ArrayList<>();
	private final EncryptedPebbleData encryptedData;
	private final ServerAuthentication serverAuthentication;

	private int currentOffset;
	private int currentLimit;
	private int totalRecordCount;

	public DefaultUserList(EncryptedPebbleData encryptedData, ServerAuthentication serverAuthentication, List<? extends User> users, int currentOffset, int currentLimit,
			int totalRecordCount) {

		this.encryptedData = encryptedData;
		this.serverAuthentication = serverAuthentication;
		this.users.addAll(users);
		this.currentOffset = currentOffset;
		this.currentLimit = currentLimit;
		this.totalRecordCount = totalRecordCount;
	}

	@Override
	public List<User> getUsers() {
		// A read-only view, so users appended by later page fetches show through it.
		return Collections.unmodifiableList(this.users);
	}

	@Override
	public List<User> getNextUsers() {

		// With offset 0, limit 20 and total 45, it fetches offset 20 and then 40. At offset 40, 40
		// plus 20 reaches 45, so null is returned.
		if (currentOffset + currentLimit >= totalRecordCount) {
			return null;
		}

		return getNext();
	}

	@Override
	public int getCurrentOffset() {
		return currentOffset;
	}

	@Override
	public int getCurrentLimit() {
		return currentLimit;
	}

	@Override
	public int getTotalRecordCount() {
		return totalRecordCount;
	}

	private List<User> getNext() {

		int newOffset = currentOffset + currentLimit;
		UserList next = serverAuthentication.lookupMerchantUsers(encryptedData, newOffset, currentLimit);

		List<User> list = next.getUsers();
		this.users.addAll(list);
		// The paging state comes from the server response, not from the offset that was requested.
		this.currentOffset = next.getCurrentOffset();
		this.currentLimit = next.getCurrentLimit();
		this.totalRecordCount = next.getTotalRecordCount();

		return list;
	}

}
