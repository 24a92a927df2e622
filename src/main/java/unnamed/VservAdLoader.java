/*
 * Loads one ad on a background thread. startLoading launches run, which POSTs to
 * GameView.adServerUrl and splits the newline-separated reply into adFields. For an image ad it
 * then GETs the image. Fields are read by index: 0 is the type, 1 the image URL or text marker, 2
 * the action target, 4 the text and 7 and 8 the tracking URLs. Trackers are fetched before the
 * listener hears vservAdReceived or vservAdFailed. The listener is cast to AdListener and, for
 * actions, to MIDlet. An X-VSERV-CONTEXT reply header is kept in a static field and sent on later
 * ad requests.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class VservAdLoader implements Runnable {

	public VservAdLoader(Object listener)
	{
		this.fetchAdPending = false;
		this.imageFetchPending = false;
		this.hasAction = false;
		this.listener = listener;
	}

	public final String getAdType()
	{
		return this.adType;
	}

	/**
	 * Picks actionType from the prefix of field 2. hasAction is set for any non-blank field 2,
	 * even when no prefix matches, and actionType then keeps its earlier value.
	 */
	private void applyAdFields()
	{

		// set action type (if exists)
		if (this.adFields[2] != null && this.adFields[2].trim().length() != 0)
		{

			this.hasAction = true;

			// wap
			if (this.adFields[2].startsWith("http://"))
				this.actionType = "wap";
			// voice call
			else if (this.adFields[2].startsWith("tel:") || this.adFields[2].startsWith("wtai://wp/mc;"))
				this.actionType = "voice call";
			// sms
			else if (this.adFields[2].startsWith("sms:") || this.adFields[2].startsWith("smsto:"))
				this.actionType = "sms";

		}

		// handle ad context (if exists)
		if (this.adFields[0] != null && this.adFields[0].trim().length() != 0)
		{
			// For an image ad, only a flag is set here. The run loop does the image fetch, and the
			// listener is notified after that.
			if (this.adFields[0].equals("image"))
			{

				// handle image retrieval
				if (this.adFields[1] == null || this.adFields[1].trim().length() == 0)
				{
					return;
				}
				else
				{
					this.adType = "image";
					this.imageFetchPending = true;
					return;
				}

			}
			else if (this.adFields[0].equals("text"))
			{

				// A text ad is finished at this point. Trackers fire on the loader thread, the
				// listener is told, and clearing loading ends the run loop.
				if (this.adFields[1] == null || this.adFields[1].trim().length() == 0)
					return;
				else
					this.adType = "text";
				// handle tracking
				this.fireTrackers();
				// done with loading, notify listener
				((AdListener) this.listener).vservAdReceived(this);
				this.loading = false;
			}
		}

	}

	/**
	 * The flags are set before the thread starts, so run sees fetchAdPending on its first pass.
	 */
	public final void startLoading()
	{
		this.loading = true;
		this.loaderThread = null;
		this.loaderThread = new Thread(this);
		this.hasAction = false;
		this.imageFetchPending = false;
		this.fetchAdPending = true;
		this.loaderThread.start();
	}

	private void notifyAdFailed()
	{
		((AdListener) this.listener).vservAdFailed(this);
		this.loading = false;
	}

	/* network functions */

	private void fetch(String url, int fetchMode)
	{

		// fetchMode 0 is the ad request (POST), 1 is the image download and 2 is a tracker hit
		// whose body is not read.
		HttpConnection urlConnection = null;
		InputStream urlInputStream = null;
		OutputStream urlOutputStream = null;
		String adData = "";
		String realUrl = "";

		// determine real URL and post data
		if (fetchMode == 0)
		{
			// The query of adServerUrl becomes the POST body, and GameView.adQueryString replaces
			// it in the URL. For example, ".../p?a=1" with "q=2" posts "a=1" to ".../p?q=2". A URL
			// without '?' throws here, and the catch below reports failure.
			realUrl = url.substring(0, url.indexOf("?")) + "?" + GameView.adQueryString;
			adData = url.substring(url.indexOf("?") + 1);
		}

		try
		{
			int responseCode;
			// Follows 301, 302 and 307 responses to their Location header. Both url and realUrl
			// are updated, so every mode uses the new target, and mode 0 sends the POST body
			// again.
			while (true)
			{

				// open url connection
				if (fetchMode == 0)
				{
					urlConnection = (HttpConnection) Connector.open(realUrl, Connector.READ_WRITE);
				}
				else
				{
					urlConnection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
				}

				// if ad fetch, send post data
				if (fetchMode == 0)
				{
					// add ad server context (if exists)
					if (VservAdLoader.vservContext != null && VservAdLoader.vservContext.trim().length() != 0)
						urlConnection.setRequestProperty("X-VSERV-CONTEXT", VservAdLoader.vservContext);
					urlConnection.setRequestMethod(HttpConnection.POST);
					urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Content-length", "" + adData.getBytes().length);
					urlOutputStream = urlConnection.openOutputStream();
					urlOutputStream.write(adData.getBytes());
				}

				// retrieve response code
				responseCode = urlConnection.getResponseCode();

				// handle redirection
				if (responseCode == HttpConnection.HTTP_TEMP_REDIRECT || responseCode == HttpConnection.HTTP_MOVED_TEMP || responseCode == HttpConnection.HTTP_MOVED_PERM)
				{

					// get new url
					realUrl = url = urlConnection.getHeaderField("location");

					// disconnect
					if (urlOutputStream != null)
						urlOutputStream.close();
					urlConnection.close();

				}
				else
				{
					break;
				}

			}

			// retrieve data for an HTTP 200 response
			if (responseCode == HttpConnection.HTTP_OK && !(fetchMode == 2))
			{

				// save ad server response headers
				if (fetchMode == 0 && urlConnection.getHeaderField("X-VSERV-CONTEXT") != null)
				{
					VservAdLoader.vservContext = urlConnection.getHeaderField("X-VSERV-CONTEXT");
				}

				urlInputStream = urlConnection.openInputStream();

				ByteArrayOutputStream received = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];
				// getLength() is -1 when the length is unknown. In that case remaining never
				// changes, and reading stops only when read returns -1. With a known length of
				// 1500, reads request 1024 and then 476 bytes. A stream that ends early leaves
				// remaining above 0, and the IOException that follows reports failure.
				long remaining = urlConnection.getLength();
				int chunkSize = 0;

				while (remaining != 0)
				{
					int toRead = (remaining > 0 && remaining < chunk.length) ? (int) remaining : chunk.length;
					chunkSize = urlInputStream.read(chunk, 0, toRead);
					if (chunkSize < 0)
						break;
					received.write(chunk, 0, chunkSize);
					if (remaining > 0)
						remaining -= chunkSize;
				}

				if (remaining > 0)
					throw new IOException();

				byte[] data = received.toByteArray();

				// store data returned if ad fetch
				if (fetchMode == 0)
				{
					adData = new String(data);
					if (adData.trim().length() == 0)
					{
						this.notifyAdFailed();
					}
					else
					{
						// apply ad fields
						this.adFields = null;
						// Each line of the reply is trimmed into its own field.
						this.adFields = VservAdLoader.split(adData, "\n");
						this.applyAdFields();
					}

					// store image data if image fetch
				}
				else if (fetchMode == 1)
				{
					this.adImage = null;
					// Image data that cannot be decoded throws, and the catch below turns that
					// into vservAdFailed.
					this.adImage = Image.createImage(data, 0, data.length);
					this.fireTrackers();
					((AdListener) this.listener).vservAdReceived(this);
					this.loading = false;
				}
			}
		}
		catch (Exception e)
		{
			// Failures in tracker mode are never reported to the listener.
			if (fetchMode != 2)
				this.notifyAdFailed();
		}
		finally
		{
			try
			{
				if (urlInputStream != null)
					urlInputStream.close();
				if (urlOutputStream != null)
					urlOutputStream.close();
				if (urlConnection != null)
					urlConnection.close();
				System.gc();
			}
			catch (Exception e)
			{
				this.notifyAdFailed();
			}
		}
	}

	/**
	 * Dispatches on actionType. Every exception is swallowed, including the one raised when
	 * actionType was never set.
	 */
	public final void performAction()
	{
		try
		{
			// voice call action
			if (this.actionType.equals("voice call"))
			{

				if (this.adFields[2] == null || this.adFields[2].trim().length() == 0)
				{
					return;
				}
				else
				{
					if (this.adFields[2].startsWith("tel:"))
					{
						dialNumber(this.adFields[2].substring(this.adFields[2].lastIndexOf(':') + 1));
					}
					else if (this.adFields[2].startsWith("wtai://wp/mc;"))
					{
						dialNumber(this.adFields[2].substring(this.adFields[2].lastIndexOf(';') + 1));
					}
					else
					{
						return;
					}
				}

				// sms action
			}
			else if (this.actionType.equals("sms"))
			{

				String recipient, text;

				if (this.adFields[2] == null || this.adFields[2].trim().length() == 0)
				{
					return;
				}
				else
				{
					// For "sms:555?body=hi", the text is "hi" (after the last '=') and the
					// recipient is "555" (between the last ':' and the last '?'). Without a '?'
					// the substring throws, and the catch swallows it.
					text = this.adFields[2].substring(this.adFields[2].lastIndexOf('=') + 1);
					recipient = this.adFields[2].substring(this.adFields[2].lastIndexOf(':') + 1, this.adFields[2].lastIndexOf('?'));
					VservAdLoader.sendSms(text, recipient);
				}

				// wap action
			}
			else if (this.actionType.equals("wap"))
			{
				if (this.adFields[2] != null && this.adFields[2].trim().length() != 0)
					this.openUrl(this.adFields[2].trim());
				else
					return;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Always returns at least one element, and each token is trimmed. A trailing delimiter gives
	 * an empty last token: "a,b," becomes ["a", "b", ""].
	 */
	private static String[] split(String data, String delimiter)
	{
		Vector tokens = new Vector();
		int delimPos = data.indexOf(delimiter);
		while (delimPos >= 0)
		{
			tokens.addElement(data.substring(0, delimPos));
			data = data.substring(delimPos + delimiter.length());
			delimPos = data.indexOf(delimiter);
		}

		tokens.addElement(data);

		String[] result = new String[tokens.size()];
		if (tokens.size() > 0)
		{
			for (int i = 0; i < tokens.size(); ++i)
			{
				result[i] = (((String) tokens.elementAt(i)).trim());
			}

		}

		return result;
	}

	/**
	 * Field 7 is a single URL and field 8 is a comma-separated list. Each is fetched in mode 2,
	 * one after another on the calling thread. A reply with fewer than 9 fields throws inside this
	 * try, and the caller still goes on to notify the listener.
	 */
	private void fireTrackers()
	{
		try
		{
			if (this.adFields[7] != null && this.adFields[7].trim().length() != 0)
				this.fetch(this.adFields[7].trim(), 2);
			String[] impressionTrackArray;
			if (this.adFields[8] != null && this.adFields[8].trim().length() != 0)
			{
				impressionTrackArray = VservAdLoader.split(this.adFields[8].trim(), ",");
				if (impressionTrackArray != null)
				{
					for (int index = 0; index < impressionTrackArray.length; index++)
					{
						this.fetch(impressionTrackArray[index].trim(), 2);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * In MIDP, platformRequest returns true when the MIDlet must exit before the request can be
	 * handled. Only then is the display cleared and the MIDlet destroyed.
	 */
	private void dialNumber(String number)
	{
		try
		{

			boolean success = ((MIDlet) this.listener).platformRequest("tel:" + number);
			if(success) {
				Display.getDisplay((MIDlet) this.listener).setCurrent(null);
				((MIDlet) this.listener).notifyDestroyed();
			}

		}
		catch (Exception e)
		{
		}
	}

	private void openUrl(String url)
	{
		try
		{
			boolean success = ((MIDlet) this.listener).platformRequest(url);
			if(success) ((MIDlet) this.listener).notifyDestroyed();
		}
		catch (Exception e)
		{
		}
	}

	private static void sendSms(String message, String recipient)
	{
		String smsUrl = "sms://" + recipient;
		MessageConnection smsConnection = null;
		try
		{
			smsConnection = (MessageConnection) Connector.open(smsUrl);
			TextMessage textMessage = (TextMessage) smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);
			textMessage.setPayloadText(message);
			smsConnection.send(textMessage);
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if (smsConnection != null)
					smsConnection.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Returns an Image for image ads and the trimmed field 4 otherwise. It is meant to be called
	 * after vservAdReceived, because adType is unset before that.
	 */
	public final Object getContent()
	{
		if (this.adType.equals("image"))
			return this.adImage;
		else
			return this.adFields[4].trim();
	}

	/**
	 * Polls its flags for as long as loading is true. A mode 0 fetch can set imageFetchPending,
	 * and the same pass then handles it. loading is cleared only on the notify paths.
	 */
	public final void run()
	{
		try
		{
			while (loading)
			{
				if (this.fetchAdPending)
				{
					this.fetch(GameView.adServerUrl, 0);
					this.fetchAdPending = false;
				}
				if (this.imageFetchPending)
				{
					this.fetch(this.adFields[1].trim(), 1);
					this.imageFetchPending = false;
				}
			}
		}
		catch (Exception e)
		{
			this.notifyAdFailed();
		}
	}

	/**
	 * Public, so callers can check for an action before calling performAction.
	 */
	public boolean hasAction;
	private String adType;
	private String actionType;
	private Object listener;
	private String[] adFields;
	private Image adImage;
	private boolean loading = false;
	private Thread loaderThread;
	private boolean fetchAdPending;
	private boolean imageFetchPending;
	/**
	 * Static, so the server context is shared by every loader instance.
	 */
	private static String vservContext;
}
