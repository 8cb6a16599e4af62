package app.version;

/**
 * Describes the libraries in use, as "name/version" pairs.
 */
public interface Component {
    String describe();
}
