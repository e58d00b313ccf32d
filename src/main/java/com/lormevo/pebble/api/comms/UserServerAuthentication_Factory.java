/*
 * Builds UserServerAuthentication instances for Dagger: each get() call creates a new object with
 * the no-argument constructor, then hands it to the supplied MembersInjector before returning it.
 */
package com.lormevo.pebble.api.comms;

import dagger.MembersInjector;
import dagger.internal.Factory;

public final class UserServerAuthentication_Factory implements Factory<UserServerAuthentication> {

    private final MembersInjector<UserServerAuthentication> membersInjector;

    public UserServerAuthentication_Factory(MembersInjector<UserServerAuthentication> membersInjector) {
        this.membersInjector = membersInjector;
    }

    @Override
    public UserServerAuthentication get() {
        UserServerAuthentication instance = new UserServerAuthentication();
        // Injection happens after construction, so members marked for injection are not yet set
        // while the constructor runs.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<UserServerAuthentication> create(MembersInjector<UserServerAuthentication> membersInjector) {
        return new UserServerAuthentication_Factory(membersInjector);
    }
}
