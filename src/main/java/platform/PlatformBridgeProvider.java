/*
 * Gives out the one PlatformBridge, made when the class loads, so all callers share its in-memory
 * state.
 */
package platform;

public class PlatformBridgeProvider {

    private static final PlatformBridge bridge = new PlatformBridge();

    public static PlatformBridge getBridge() {
        return bridge;
    }
}
