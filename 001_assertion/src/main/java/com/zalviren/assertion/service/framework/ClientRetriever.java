/*
 * Supplies a service client; close calls shutdown, which does nothing unless overridden, so
 * try-with-resources releases implementations.
 */
package com.zalviren.assertion.service.framework;

import com.zalviren.cover.client.ServiceClient;

public interface ClientRetriever extends AutoCloseable {

    boolean isAvailable();

    ServiceClient getClient();

    default void shutdown() {}

    @Override
    default void close() {
        shutdown();
    }
}
