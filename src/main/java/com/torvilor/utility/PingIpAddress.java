package com.torvilor.utility;

import android.content.Context;

import java.net.InetAddress;

/**
 * Tells whether a host answers.
 */
public class PingIpAddress {

    public PingIpAddress(Context context) {
    }

    public boolean pingIp(String ip) {
        try {
            return InetAddress.getByName(ip).isReachable(1000);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the system's ping once; true when a reply came.
     */
    public boolean pingOnCommandPrompt(String ip) {
        try {
            Process process = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", "-W", "2", ip});
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
