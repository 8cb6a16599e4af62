package es.zaltaren.sdk.model;

/**
 * A resource address as the dashboard gives it.
 */
public class URL {
    private final String url;

    public URL(String url) {
        this.url = url;
    }

    public String asStringURL() {
        return url;
    }

    /**
     * The part after the last "/", without any query: ".../maps/floor1.png?v=2" gives
     * "floor1.png". Cached files are named after it.
     */
    public String getLastTerm() {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return url;
    }
}
