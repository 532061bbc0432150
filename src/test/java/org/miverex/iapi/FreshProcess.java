package org.miverex.iapi;

import java.lang.reflect.Field;

import org.miverex.iapi.profile.ProfileManager;

/**
 * Robolectric keeps the app's classes loaded from test to test: this drops ProfileManager's static
 * state, as a new process of the app would start without it.
 */
public class FreshProcess {

    public static void start() throws Exception {
        for (String name : new String[] {"profiles", "profileNames", "selectedIndex"}) {
            Field field = ProfileManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("selectedIndex") ? (Object) 0 : null);
        }
    }
}
