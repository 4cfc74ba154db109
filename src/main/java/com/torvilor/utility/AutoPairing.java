package com.torvilor.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torvilor.entity.Hosts;
import com.torvilor.neotvremotetablet.MainActivity;
import com.torvilor.neotvremotetablet.Setting_Host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/*
 * ---------------
 * Auto Connect
 * ---------------
 *
 * In this class we get the all connected hosts in same network.
 * This class uses multicast DNS (JmDNS) to list the hosts according to
 * the service type.
 * For this App, Service Type is "_xbmc-web._tcp.local."
 * We get all hosts for this type and according to that app works.
 *
 */

public class AutoPairing {

    private WifiManager.MulticastLock lock;
    private JmDNS jmdns = null;

    private ServiceInfo[] infos;
    private String ip = "0.0.0.0";
    private Context mContext;
    private Hosts host;
    private List<Hosts> hostsList = new ArrayList<Hosts>();

    MainActivity act;

    /**
     * act is a new object for each AutoPairing and serves only as the lock in autoPairing. Only
     * setUp runs started from this same instance are serialized against each other.
     */
    public AutoPairing(Context context) {
        mContext = context;
        act = new MainActivity();
    }

    /*
     * autoPairing()
     *
     * @Description
     * It is used for the start a thread.
     */

    public void autoPairing() {

        dialog = new ProgressDialog(mContext);
        dialog = ProgressDialog.show(mContext, "NeoTV", "Getting Host..");

        // setUp runs on its own thread because JmDNS.create and list block on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (act) {
                    setUp();
                }
                handle.sendEmptyMessage(0);
            }
        }).start();
    }

    private Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            dialog.dismiss();
            if (infos != null && infos.length != 0) {
                if (ip.equals("0.0.0.0"))
                    Toast.makeText(mContext, "Connection Failed", Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(mContext, "Connected", Toast.LENGTH_SHORT).show();

                    Utils.saveHostListPref(mContext, hostsList);

                    // Points INDEX at the last stored host. For example, with 3 saved hosts the
                    // stored index is 2.
                    Utils.saveIndexPref(mContext, Utils.getHostsList(mContext).size() - 1);

                    // The adapter is left showing only the single host field, not all of
                    // hostsList.
                    Setting_Host.adapter.clear();
                    Setting_Host.adapter.add(host);
                    Setting_Host.adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private ProgressDialog dialog;

    /*
     * hostIP()
     *
     * @Description
     * It is used for get the HOST_NAME and HOST_IP.
     *
     * @return
     * Returns the HOST_IP of device.
     *
     * * */

    private String hostIP() {

        // Expects infos to hold at least one entry. It stops at the first address that answers
        // pingIp. If none answers, ip and hostName keep the last entry's values. An IOException
        // leaves ip unchanged and adds nothing.
        host = new Hosts();

        try {

            String hostName = "";

            jmdns.registerService(infos[0]);

            for (ServiceInfo info : infos) {

                try {

                    ip = info.getAddress().toString().replaceAll("/", "");
                    // replaceAll takes a regular expression, so each "." here matches any
                    // character.
                    hostName = info.getName().replaceAll("XBMC._xbmc-web._tcp.local.", "");
                    hostName = hostName.replaceAll("XBMC", "");

                    PingIpAddress checkIp = new PingIpAddress(mContext);

                    if (checkIp.pingIp(ip))
                        break;

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            host.setIpAddress(ip);
            host.setHostName(hostName);
            hostsList.add(host);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return ip;
    }

    /*
     * setUp()
     *
     * @Description
     * it is used for get the all HOST_NAME and HOST_IP, present in same network
     * This method return a List of type Host.
     */

    public List<Hosts> setUp() {

        // Wi-Fi drops multicast packets unless this lock is held, and mDNS replies need them. The
        // lock is reference counted; each call here adds one hold and releases it at the end.
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        lock = wifi.createMulticastLock("mylockthereturn");
        lock.setReferenceCounted(true);
        lock.acquire();

        try {

            jmdns = JmDNS.create();
            // list waits for replies before returning.
            infos = jmdns.list(Utils.SERVICE_TYPE);

            for (ServiceInfo info:infos) {

                try {

                    ip = info.getAddress().toString().replaceAll("/", "");

                    String hostName = info.getName().replaceAll("XBMC._xbmc-web._tcp.local.", "");
                    hostName = hostName.replaceAll("XBMC", "");

                    // Case-sensitive match on the cleaned name; this one entry is never added.
                    if (hostName.equals("NeoTV Iphone"))
                        continue;

                    PingIpAddress checkIp = new PingIpAddress(mContext);

                    // Only hosts that answer are added. hostsList is never cleared here, so
                    // repeated calls append again.
                    if (checkIp.pingOnCommandPrompt(ip)) {
                        host = new Hosts();
                        host.setIpAddress(ip);
                        host.setHostName(hostName);
                        hostsList.add(host);
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // The JmDNS instance serves this call only.
            jmdns.close();
        } catch (IOException e) {
            // Returns whatever was collected before the failure, possibly an empty list.
            e.printStackTrace();
            return hostsList;
        } finally {
            lock.release();
        }

        return hostsList;
    }
}
