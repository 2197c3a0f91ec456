/*
 * Connects to a service on this machine: one plaintext gRPC channel to the loopback port, shared
 * by every client that getClient creates, closed by shutdown.
 */
package com.zalviren.assertion.service.framework;

import com.zalviren.assertion.service.remote.RemoteAssertionClient;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.cover.client.ServiceClient;

import io.grpc.ManagedChannel;
import io.grpc.netty.NettyChannelBuilder;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class RemoteClientRetriever implements ClientRetriever {
    private static final Logger logger = Loggers.getLogger(RemoteClientRetriever.class);

    private ManagedChannel managedChannel;

    public RemoteClientRetriever(ConnectionInfo connectionInfo) {
        // A port outside 0 to 65535 makes InetSocketAddress throw here, before any channel is
        // built.
        this.managedChannel = NettyChannelBuilder.forAddress(new InetSocketAddress(
                InetAddress.getLoopbackAddress(), connectionInfo.getPort()))
                .usePlaintext()
                .build();

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public ServiceClient getClient() {
        return new RemoteAssertionClient(managedChannel);
    }

    @Override
    public void shutdown() {
        try {
            if (managedChannel != null) {
                // Refuses new calls, then waits up to 3 seconds for in-flight ones to finish.
                managedChannel.shutdown().awaitTermination(3, TimeUnit.SECONDS);
            }
        } catch(InterruptedException ex) {
            // On interrupt, cancels outstanding calls at once and restores the interrupt flag for
            // the caller.
            managedChannel.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
