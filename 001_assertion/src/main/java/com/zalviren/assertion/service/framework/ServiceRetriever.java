/*
 * Defines the handle to a running service: its client, retriever, settings and connection details.
 * Closing it, for example through try-with-resources, calls shutdown.
 */
package com.zalviren.assertion.service.framework;

import com.zalviren.cover.client.ServiceClient;

public interface ServiceRetriever extends AutoCloseable
{
    <T extends ServiceClient> T getClient();

    ClientRetriever getClientRetriever();

    ServiceInfo getServiceInfo();

    ConnectionInfo getConnectionInfo();

    void shutdown();

    @Override
    default void close()
    {
        shutdown();
    }
}
