/*
 * Stand-in for the phone's SMS sender (a device, not rebuilt). MicroEmulator's Connector opens
 * "sms://NUMBER" through this class; send hands the message on by printing its number and text.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public final class Connection implements ConnectionImplementation, MessageConnection {

	private String number;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
		number = name.substring(name.indexOf("//") + 2);
		return this;
	}

	public TextMessage newMessage(String type) {
		return new Text();
	}

	public void send(TextMessage message) {
		System.out.println("SMS to " + number + ": " + ((Text) message).text);
	}

	public void close() {
	}

	private static final class Text implements TextMessage {

		private String text;

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
