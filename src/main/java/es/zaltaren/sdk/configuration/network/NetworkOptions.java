package es.zaltaren.sdk.configuration.network;

/**
 * How a request may use the SDK's cache; a null value keeps the SDK's default.
 */
public interface NetworkOptions {

    enum CacheStrategy {
        /** A cached answer younger than the configured cache age, else the server. */
        TIMED_CACHE,
        /** The server, and the cache only when the server cannot be reached. */
        SERVER_FIRST,
        /** Any cached answer, and the server only when nothing is cached. */
        CACHE_FIRST
    }

    CacheStrategy getCacheStrategy();

    /** Whether building data downloads also fetch floor images and icons. */
    Boolean getPreloadImages();
}
