/*
 * Stand-in for the part of the Wireless Messaging API (JSR 120) that the game calls: a text SMS.
 */
package javax.wireless.messaging;

public interface TextMessage {

	void setPayloadText(String data);
}
