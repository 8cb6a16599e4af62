package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.v1.messages.Messages;

/**
 * Takes messages to the positioning core.
 */
public interface MessageSender {
    void send(Messages.ZaltarenMessage message);
}
