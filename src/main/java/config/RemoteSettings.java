/*
 * Holds one instance for the process, created lazily, with two flags that the splash screen sets.
 * The flags have only setters, so the tests read them by reflection.
 */
package config;

/**
 * The app's remote settings, set up once by the splash screen and kept for the whole process.
 */
public class RemoteSettings {
    private static RemoteSettings instance;

    private boolean enabled;
    /**
     * A Boolean, so it is null until set; after the splash has been created it holds false.
     */
    private Boolean collectionEnabled;

    private RemoteSettings() {
    }

    /**
     * The method is synchronized, so two first calls made at once cannot each create an instance.
     */
    public static synchronized RemoteSettings getInstance() {
        if (instance == null) {
            instance = new RemoteSettings();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCollectionEnabled(Boolean collectionEnabled) {
        this.collectionEnabled = collectionEnabled;
    }
}
