package unnamed;

/**
 * Receives the result of a banner request made by VservAdLoader.
 */
public interface AdListener {

	/**
	 * Called with the VservAdLoader once its ad has loaded.
	 */
	void vservAdReceived(Object obj);

	/**
	 * Called with the VservAdLoader when no ad could be loaded.
	 */
	void vservAdFailed(Object obj);
}
