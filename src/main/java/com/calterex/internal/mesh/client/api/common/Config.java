package com.calterex.internal.mesh.client.api.common;

import com.calterex.internal.mesh.client.impl.ApiInvoker;

import java.security.cert.X509Certificate;
import java.util.HashMap;

/**
 * Common Config class for accessing all the static settings
 *<br>
 */
public class Config
{

    /**
     * Selects the route messages take. Only the getter and setter below touch it; nothing in this
     * class acts on it.
     */
    public enum Channel
    {
        CHANNEL_GATEWAY, //  via local Mesh Gateway
        CHANNEL_CLOUD //  via Cloud gateway
    }

    /**
     * Picks which of the three server settings setServerInfo updates.
     */
    public enum ServerComponent
    {
        CNC, CONFIG, AUTH
    }

    /**
     * Stays on the local gateway until setChannel is called.
     */
    private static Channel channel = Channel.CHANNEL_GATEWAY;

    /**
     * Each server URL is built from the four fields after it, but only setServerInfo rebuilds it.
     * Assigning a part directly would leave the URL stale, so change parts only through
     * setServerInfo.
     */
    private static String cncServerUrl = "http://null/csrmesh/cnc";
    private static String cncUriScheme = "http";
    private static String cncHost = "null";
    private static String cncPort = "";
    private static String cncBasePath = "/csrmesh/cnc";

    private static String configServerUrl = "http://null/csrmesh/config";
    private static String configUriScheme = "http";
    private static String configHost = "null";
    private static String configPort = "";
    private static String configBasePath = "/csrmesh/config";

    private static String authServerUrl = "http://null/csrmesh/security";
    private static String authUriScheme = "http";
    private static String authHost = "null";
    private static String authPort = "";
    private static String authBasePath = "/csrmesh/security";

    private static HashMap<String, X509Certificate> certificates = new HashMap<String, X509Certificate>();

    /**
     * Shared retry settings. The setters store whatever Integer they are given, including null.
     */
    private static Integer minWaitingTimeAckResponse = 2;
    private static Integer maxRetryAttempts = 5;
    private static Integer retryInterval = 12000;


    /**
     * Get the currently configured message channel
     *
     * @return configured channel value
     */
    public static Channel getChannel()
    {
        return channel;
    }

    /**
     * Set the channel to be used to send messages
     *
     * @param c (Channel)
     */
    public static void setChannel(Channel c)
    {
        channel = c;
    }

    /**
     * This path is fixed and does not depend on any server's base path set through setServerInfo.
     */
    public static String getBasePathSecureMessage()
    {
        return "/session";
    }

    /**
     * Get the CNC server URI scheme
     *
     * @return a string containing the URI scheme (http/https)
     */
    public static String getUriSchemeCNC()
    {
        return cncUriScheme;
    }

    /**
     * Get the CNC server host DNS name or IP address
     *
     * @return a string containing the host name or IP address of the CNC server
     */
    public static String getHostCNC()
    {
        return cncHost;
    }

    /**
     * Get the CNC server port
     *
     * @return a string containing the server port
     */
    public static String getPortCNC()
    {
        return cncPort;
    }

    /**
     * Get the CNC server base path
     *
     * @return a string containing the base path for the server
     */
    public static String getBasePathCNC()
    {
        return cncBasePath;
    }

    /**
     * Get the CONFIG server URI scheme
     *
     * @return a string containing the URI scheme (http/https)
     */
    public static String getUriSchemeCONFIG()
    {
        return configUriScheme;
    }

    /**
     * Get the CONFIG server host DNS name or IP address
     *
     * @return a string containing the host name or IP address of the CONFIG server
     */
    public static String getHostCONFIG()
    {
        return configHost;
    }

    /**
     * Get the CONFIG server port
     *
     * @return a string containing the server port
     */
    public static String getPortCONFIG()
    {
        return configPort;
    }

    /**
     * Get the CONFIG server base path
     *
     * @return a string containing the base path for the server
     */
    public static String getBasePathCONFIG()
    {
        return configBasePath;
    }

    /**
     * Get the AUTH server URI scheme
     *
     * @return a string containing the URI scheme (http/https)
     */
    public static String getUriSchemeAUTH()
    {
        return authUriScheme;
    }

    /**
     * Get the AUTH server host DNS name or IP address
     *
     * @return a string containing the host name or IP address of the AUTH server
     */
    public static String getHostAUTH()
    {
        return authHost;
    }

    /**
     * Get the AUTH server port
     *
     * @return a string containing the server port
     */
    public static String getPortAUTH()
    {
        return authPort;
    }

    /**
     * Get the AUTH server base path
     *
     * @return a string containing the base path for the server
     */
    public static String getBasePathAUTH()
    {
        return authBasePath;
    }

    /**
     * Set server connection info.
     *
     * @param sc         server component to configure
     * @param uriScheme  (optional: value: http|https)
     * @param host       (required: value: DNS name|IP address)
     * @param port       (optional)
     * @param basePath   (optional)
     */
    public static void setServerInfo(ServerComponent sc, String uriScheme, String host, String port, String basePath)
    {
        // A null argument keeps the stored value, while an empty string replaces it. The base path
        // is appended straight after the host or port, so it needs its own leading "/". A null sc
        // matches no branch and changes nothing.
        if (sc == ServerComponent.CNC)
        {
            cncUriScheme = (uriScheme == null) ? cncUriScheme : uriScheme;
            cncHost      = (host == null) ? cncHost : host;
            cncPort      = (port != null) ? port : cncPort;
            cncBasePath  = (basePath == null) ? cncBasePath : basePath;

            if (cncPort != null && cncPort.length() > 0)
            {
                cncServerUrl = cncUriScheme + "://" + cncHost + ":" + cncPort + cncBasePath;
            }
            else
            {
                cncServerUrl = cncUriScheme + "://" + cncHost + cncBasePath;
            }
        }
        else if (sc == ServerComponent.CONFIG)
        {
            // Same rules as the CNC branch: null keeps the stored value, and only a non-empty stored
            // port adds ":port".
            configUriScheme = (uriScheme == null) ? configUriScheme : uriScheme;
            configHost      = (host == null) ? configHost : host;
            configPort      = (port != null) ? port : configPort;
            configBasePath  = (basePath == null) ? configBasePath : basePath;

            if (configPort != null && configPort.length() > 0)
            {
                configServerUrl = configUriScheme + "://" + configHost + ":" + configPort + configBasePath;
            }
            else
            {
                configServerUrl = configUriScheme + "://" + configHost + configBasePath;
            }
        }
        else if (sc == ServerComponent.AUTH)
        {
            // Same rules as the CNC branch: null keeps the stored value, and only a non-empty stored
            // port adds ":port".
            authUriScheme = (uriScheme == null) ? authUriScheme : uriScheme;
            authHost      = (host == null) ? authHost : host;
            authPort      = (port != null) ? port : authPort;
            authBasePath  = (basePath == null) ? authBasePath : basePath;

            if (authPort != null && authPort.length() > 0)
            {
                authServerUrl = authUriScheme + "://" + authHost + ":" + authPort + authBasePath;
            }
            else
            {
                authServerUrl = authUriScheme + "://" + authHost + authBasePath;
            }
        }
    }

    /**
     * Get the currently configured CNC server's URL
     *
     * @return String containing the full server URL
     */
    public static String getCNCServerUrl()
    {
        return cncServerUrl;
    }

    /**
     * Get the currently configured CONFIG server's URL
     *
     * @return String containing the full server URL
     */
    public static String getCONFIGServerUrl()
    {
        return configServerUrl;
    }

    /**
     * Get the currently configured AUTH server's URL
     *
     * @return String containing the full server URL
     */
    public static String getAUTHServerUrl()
    {
        return authServerUrl;
    }

    public static void setRetryInterval(Integer interval)
    {
        retryInterval = interval;
    }

    /**
     * Return the currently configured ack retry interval
     *
     * @return interval value
     */
    public static Integer getRetryInterval()
    {
        return retryInterval;
    }

    public static void setMinWaitingTimeAckResponse(Integer minWaitingTime)
    {
        minWaitingTimeAckResponse = minWaitingTime;
    }
    /**
     * Return the currently configured minimum wait time for the 1st ack response check
     *
     * @return wait time value
     */
    public static Integer getMinWaitingTimeAckResponse()
    {
        return minWaitingTimeAckResponse;
    }

    public static void setMaxRetryAttempts(Integer retryCount)
    {
        maxRetryAttempts = retryCount;
    }

    /**
     * Return the currently configured maximum number of retry attempts to check for ack response
     *
     * @return maximum number of retry attempts
     */
    public static Integer getMaxRetryAttempts()
    {
        return maxRetryAttempts;
    }

    /**
     * Add extra headers to be included in each http request
     */
    public static void addExtraHeader(String headerName, String headerValue)
    {
        // The header is kept on the shared ApiInvoker instance, not in Config. It applies to later
        // requests made through that invoker.
        ApiInvoker.getInstance().addDefaultHeader(headerName, headerValue);
    }
}
