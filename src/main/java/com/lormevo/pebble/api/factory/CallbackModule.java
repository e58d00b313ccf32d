/*
 * Holds the application, user and notification callbacks handed to its constructor and returns
 * them from three provider methods, each marked as a singleton, so every injection point shares
 * the same objects.
 */
package com.lormevo.pebble.api.factory;

import com.lormevo.pebble.api.ApplicationInformation;
import com.lormevo.pebble.api.NotificationListener;
import com.lormevo.pebble.api.StickyApplicationInformation;
import com.lormevo.pebble.api.UserInformation;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the application, user and notification callbacks for injection.
 */
@dagger.Module
public class CallbackModule {

    private final ApplicationInformation applicationInformation;
    private final UserInformation userInformation;
    private final NotificationListener notificationListener;

    public CallbackModule(ApplicationInformation applicationInformation, UserInformation userInformation,
                          NotificationListener notificationListener) {
        // The application callback is stored wrapped in a StickyApplicationInformation, so
        // consumers receive the wrapper rather than the object passed in.
        this.applicationInformation = new StickyApplicationInformation(applicationInformation);
        // Nothing here checks for null; a null user or notification callback only fails when its
        // factory's get is called.
        this.userInformation = userInformation;
        this.notificationListener = notificationListener;
    }

    @Provides
    @Singleton
    public ApplicationInformation provideApplicationInformation() {
        return applicationInformation;
    }

    @Provides
    @Singleton
    public UserInformation provideUserInformation() {
        return userInformation;
    }

    @Provides
    @Singleton
    public NotificationListener provideNotificationListener() {
        return notificationListener;
    }
}
