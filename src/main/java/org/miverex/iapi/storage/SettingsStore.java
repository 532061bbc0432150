package org.miverex.iapi.storage;

/**
 * The main screen creates one and calls nothing on it.
 */
public class SettingsStore {
}
