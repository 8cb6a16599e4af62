/*
 * Holds one call's cache strategy and image preloading flag, fixed once the builder's build()
 * copies them in; a setter left uncalled leaves its value null.
 */
package es.zaltaren.sdk.configuration.network;

/**
 * The network options of one call.
 */
public class NetworkOptionsImpl implements NetworkOptions {
    private final CacheStrategy cacheStrategy;
    /**
     * A Boolean rather than boolean, so null can stand for a flag that was never set.
     */
    private final Boolean preloadImages;

    private NetworkOptionsImpl(Builder builder) {
        this.cacheStrategy = builder.cacheStrategy;
        this.preloadImages = builder.preloadImages;
    }

    @Override
    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    @Override
    public Boolean getPreloadImages() {
        return preloadImages;
    }

    public static class Builder {
        private CacheStrategy cacheStrategy;
        private Boolean preloadImages;

        /**
         * Each setter returns the builder so calls chain, for example new
         * Builder().setCacheStrategy(CacheStrategy.CACHE_FIRST).build().
         */
        public Builder setCacheStrategy(CacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        public Builder setPreloadImages(Boolean preloadImages) {
            this.preloadImages = preloadImages;
            return this;
        }

        public NetworkOptionsImpl build() {
            return new NetworkOptionsImpl(this);
        }
    }
}
