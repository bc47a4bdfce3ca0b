// Stand-in for com.youview.tinydnssd (not served by any registry): finds services of a type through NsdManager and reads their SRV and TXT records by unicast DNS.
package com.youview.tinydnssd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xbill.DNS.Name;

/**
 * Discovers the services of one type and resolves each: Android's {@link NsdManager} finds the service and
 * its host, then {@link MDNSDiscover} asks that host for the instance's SRV and TXT records by a unicast
 * DNS query (no multicast). The listener gets all services resolved so far, on the main thread, each time
 * one is resolved or lost.
 */
public class DiscoverResolver {

    /**
     * System property with the UDP port the record query goes to on the resolved host. Default 5353: a
     * gateway's mDNS responder answers unicast queries sent straight to it there (RFC 6762, 5.5). A test
     * points it at a stand-in DNS responder on 127.0.0.1 (ephemeral port).
     */
    public static final String DNS_PORT_PROPERTY = "tinydnssd.dns.port";

    /** Receives the services found. */
    public interface Listener {
        /**
         * Called with every service resolved so far, by instance name.
         *
         * @param services the services, each with its SRV and TXT record
         */
        void onServicesChanged(Map<String, MDNSDiscover.Result> services);
    }

    private final NsdManager nsdManager;
    private final String type;
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Services resolved so far, by instance name; touched on the main thread only. */
    private final Map<String, MDNSDiscover.Result> services = new HashMap<String, MDNSDiscover.Result>();

    private final NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {

        @Override
        public void onDiscoveryStarted(String serviceType) {
            Log.d("DiscoverResolver", "Discovery started: " + serviceType);
        }

        @Override
        public void onServiceFound(final NsdServiceInfo service) {
            // A listener of its own for each resolve: NsdManager refuses a listener that is still in use.
            nsdManager.resolveService(service, new NsdManager.ResolveListener() {

                @Override
                public void onServiceResolved(final NsdServiceInfo resolved) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            query(service.getServiceName(), resolved);
                        }
                    }, "DiscoverResolver").start();
                }

                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    Log.e("DiscoverResolver", "Resolve failed " + errorCode + ": " + serviceInfo);
                }
            });
        }

        @Override
        public void onServiceLost(final NsdServiceInfo service) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (services.remove(service.getServiceName()) != null) {
                        listener.onServicesChanged(Collections.unmodifiableMap(new HashMap<String, MDNSDiscover.Result>(services)));
                    }
                }
            });
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            Log.d("DiscoverResolver", "Discovery stopped: " + serviceType);
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            Log.e("DiscoverResolver", "Discovery failed: Error code: " + errorCode);
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            Log.e("DiscoverResolver", "Stop discovery failed: Error code: " + errorCode);
        }
    };

    /**
     * @param context  context to get the {@link NsdManager} from
     * @param type     service type, e.g. "_http._tcp."
     * @param listener receives the services found
     */
    public DiscoverResolver(Context context, String type, Listener listener) {
        this.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.type = type;
        this.listener = listener;
    }

    /**
     * Starts discovery; services are resolved and reported as they are found.
     */
    public void start() {
        nsdManager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    /**
     * Stops discovery; services found after this are not reported.
     */
    public void stop() {
        nsdManager.stopServiceDiscovery(discoveryListener);
    }

    /** Reads the records of a resolved instance from its host (on a worker thread) and reports them. */
    private void query(final String instance, NsdServiceInfo resolved) {
        try {
            // The instance name is one label: escape what DNS text syntax would read otherwise.
            Name name = Name.fromString(instance.replace("\\", "\\\\").replace(".", "\\.") + "." + type + (type.endsWith(".") ? "" : ".") + "local.");
            final MDNSDiscover.Result result = MDNSDiscover.resolve(name, resolved.getHost(), Integer.getInteger(DNS_PORT_PROPERTY, 5353));
            if (result == null) {
                Log.e("DiscoverResolver", "No SRV and TXT record for " + name);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    services.put(instance, result);
                    listener.onServicesChanged(Collections.unmodifiableMap(new HashMap<String, MDNSDiscover.Result>(services)));
                }
            });
        } catch (Exception e) {
            Log.e("DiscoverResolver", "Record query failed for " + instance + ": " + e);
        }
    }
}
