/*
 * Source implementation that stores the given DataSource in a public final field.
 */
package es.zaltaren.sdk.internal;

public class ForwardingSource implements Source {
  public final DataSource source;

  public ForwardingSource(DataSource source) {
    this.source = source;
  }
}
