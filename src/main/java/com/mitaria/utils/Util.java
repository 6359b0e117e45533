/*
 * Hands an entry to the system share chooser, and finds an address of this device on its network
 * interfaces.
 */
package com.mitaria.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Util {

    private static final String TAG = "Util";

    /** Sends the entry as text through the system's share chooser. */
    public static void share(Context context, ExtendedCheckBox3 entry) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, entry.toString());
        // The chooser's title is the entry's word. The shared text is its toString: word,
        // definitions and, when present, examples, on separate lines.
        context.startActivity(Intent.createChooser(intent, entry.getText()));
    }

    /** This device's first address that isn't loopback, IPv4 when asked; "" when there is none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them; with
            // useIPv4 false, the first address that isn't loopback wins, of either family. Any
            // exception, a null interface list included, ends the search with "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (!useIPv4 || address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot list the network interfaces.", e);
        }
        return "";
    }
}
