/*
 * Builds ABSAOrganisation objects for dependency injection. Each get() makes a fresh instance with
 * the no-argument constructor, then runs the supplied members injector on it before returning it.
 */
package com.lormevo.pebble.api;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class ABSAOrganisation_Factory implements Factory<ABSAOrganisation> {
	private final MembersInjector<ABSAOrganisation> membersInjector;

	public ABSAOrganisation_Factory(MembersInjector<ABSAOrganisation> membersInjector) {
		this.membersInjector = membersInjector;
	}

	@Override
	public ABSAOrganisation get() {
		ABSAOrganisation instance = new ABSAOrganisation();
		membersInjector.injectMembers(instance);
		return instance;
	}

	public static Factory<ABSAOrganisation> create(MembersInjector<ABSAOrganisation> membersInjector) {
		return new ABSAOrganisation_Factory(membersInjector);
	}
}
