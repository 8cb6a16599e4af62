/*
 * Marker for proximity UUID messages and builders; declares nothing.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ProximityUuidMessageOrBuilder extends MessageLiteOrBuilder {
}
