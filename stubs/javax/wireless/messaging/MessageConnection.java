/*
 * Stand-in for the part of the Wireless Messaging API (JSR 120) that the game calls; no build of
 * it is served for MicroEmulator.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

	String TEXT_MESSAGE = "text";

	TextMessage newMessage(String type);

	void send(TextMessage message) throws IOException;
}
