/*
 * Implementers must handle scan results and connection changes; the two default methods do nothing
 * unless they are overridden.
 */
package listeners;

import java.util.ArrayList;

import models.WifiNetwork;

/**
 * What NetworkUtils' receivers report: WifiScanReceiver the scanned networks,
 * WifiConnectedReceiver a connect or a drop, NetworkStateReceiver every Wi-Fi state change.
 */
public interface WifiStateListener {
    void onScanResults(ArrayList<WifiNetwork> networks);

    void onNetworkConnected(boolean connected);

    default void onNetworkDisconnected(boolean disconnected) {
    }

    default void onWifiConnectionChanged(boolean connected) {
    }
}
