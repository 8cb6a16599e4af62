package es.zaltaren.sdk.internal;

/** Where SDK data comes from; ForwardingSource wraps one. */
public interface DataSource {
}
