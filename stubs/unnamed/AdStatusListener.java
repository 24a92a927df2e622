/*
 * Stand-in for the ad service's callback type (the ad service is not rebuilt): the calls with
 * which AdRequest hands control back to the MIDlet.
 */
package unnamed;

public interface AdStatusListener {

	void constructorMainApp();

	void startMainApp();

	void resumeMainApp();
}
