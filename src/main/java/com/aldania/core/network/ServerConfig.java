package com.aldania.core.network;

/**
 * Holds a single server entry; every lookup uses servers[0]. The system property bank.server
 * points the entry at a local server; without it the hosts below are used.
 */
public final class ServerConfig
{

    public ServerFields[] servers = null;
    public static ServerConfig scInstance;

    private ServerConfig()
    {
        servers = new ServerFields[1];
        servers[0] = new ServerFields();
        servers[0].apiUrl = "https://api.service.example/";
        servers[0].secureUrl = "https://secure.service.example/api/";
        servers[0].m2Url = "https://m2.media.example/";

        // A local bank server, e.g. -Dbank.server=http://127.0.0.1:8089/, stands in for all three.
        String local = System.getProperty("bank.server");
        if (local != null && !local.isEmpty())
        {
            String base = local.endsWith("/") ? local : local + "/";
            servers[0].apiUrl = base;
            servers[0].secureUrl = base + "api/";
            servers[0].m2Url = base + "m2/";
        }
    }

    public static ServerConfig getInstance()
    {
        // Created on the first call and kept from then on.
        if (scInstance == null)
        {
            scInstance = new ServerConfig();
        }
        return scInstance;
    }

    public final String getM2UrlAsString()
    {
        String fullUrl = getM2Url();
        // Concatenating "" turns a null m2Url into the string "null".
        return fullUrl + "";
    }

    public final String getM2Url()
    {
        return servers[0].m2Url;
    }

    public final class ServerFields
    {
        public String apiUrl;
        public String secureUrl;
        public String m2Url;
    }
}
