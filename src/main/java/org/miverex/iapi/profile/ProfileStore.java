package org.miverex.iapi.profile;

/**
 * Typed store of the profile fields, written by the put methods and made lasting by commit.
 */
public interface ProfileStore {

    void put(String key, String value);

    void put(String key, int value);

    void put(String key, boolean value);

    String get(String key, String defaultValue);

    int get(String key, int defaultValue);

    boolean get(String key, boolean defaultValue);

    void commit();
}
