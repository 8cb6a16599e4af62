package netstats;

/**
 * The app's network use could not be read.
 */
public class UsageException extends Exception {
}
