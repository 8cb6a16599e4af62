/*
 * Fetches remote configuration for the positioning settings screen, but only when the settings
 * store has remote config enabled. It first puts the fragment into its refreshing state. On
 * success the config goes to the repository listener and then to the fragment. On failure the
 * fragment receives null, which is its only sign that the fetch failed.
 */
package es.zaltaren.sos.settings;

import es.zaltaren.sdk.model.configuration.RemoteConfig;

import callbacks.RemoteConfigListener;

import app.sos.AppSettings;

import remote.RemoteConfigFetcher;

public class PositioningSettingsLoader {

    private final AppSettings settingsStore;

    private final RemoteConfigFetcher remoteConfigFetcher;
    private final RemoteConfigListener configRepository;

    private PositioningSettingsFragment fragment;

    PositioningSettingsLoader(PositioningSettingsFragment fragment, AppSettings settingsStore, RemoteConfigFetcher remoteConfigFetcher, RemoteConfigListener configRepository) {
        this.fragment = fragment;
        this.settingsStore = settingsStore;
        this.remoteConfigFetcher = remoteConfigFetcher;
        this.configRepository = configRepository;
    }

    public void loadConfig() {
        // When remote config is disabled nothing happens, and the fragment is neither set
        // refreshing nor called back.
        if (settingsStore.isRemoteConfigEnabled()) {
            fragment.setRefreshing(true);
            remoteConfigFetcher.fetch(new RemoteConfigFetcher.Callback() {

                @Override
                public void onSuccess(RemoteConfig config) {
                    // The repository is given the config before the fragment is told, so both have
                    // it when the fragment's callback runs.
                    configRepository.onRemoteConfigLoaded(config);
                    fragment.onRemoteConfigFetched(config);
                }

                @Override
                public void onFailure(es.zaltaren.sdk.error.Error error) {
                    // The error itself is not passed on; null stands for every kind of failure.
                    fragment.onRemoteConfigFetched(null);
                }
            });
        }
    }
}
