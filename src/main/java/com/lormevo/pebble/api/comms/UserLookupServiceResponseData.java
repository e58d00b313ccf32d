/*
 * Carries one page of users as MerchantUser objects along with recordCount, the total across all
 * pages, so a caller can tell from the two whether more pages remain.
 */
package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.bean.User;

import java.util.List;

/**
 * One page of merchant users and the total number of users.
 */
public class UserLookupServiceResponseData extends ServiceResponseData {

	private static final long serialVersionUID = 1L;

	private List<MerchantUser> users;
	private int recordCount;

	/**
	 * Widens the stored list to User so callers see only the interface; the setter still takes the
	 * concrete MerchantUser list, which is the type the field actually holds.
	 */
	public List<? extends User> getUsers() {
		return users;
	}

	public void setUsers(List<MerchantUser> users) {
		this.users = users;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	/**
	 * A user as the server sends it. Jackson fills the fields directly.
	 */
	public static class MerchantUser implements User {

		private static final long serialVersionUID = 1L;

		/**
		 * There are no setters or constructor, so these fields keep their null defaults unless
		 * deserialization writes them.
		 */
		private String uuid;
		private String username;
		private String status;
		private String email;
		private String cellNumber;
		private String permissionRole;

		@Override
		public String getUuid() {
			return uuid;
		}

		@Override
		public String getUsername() {
			return username;
		}

		@Override
		public String getStatus() {
			return status;
		}

		@Override
		public String getEmail() {
			return email;
		}

		@Override
		public String getCellNumber() {
			return cellNumber;
		}

		@Override
		public String getPermissionRole() {
			return permissionRole;
		}
	}
}
