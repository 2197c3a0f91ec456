/*
 * Talks gRPC in plaintext to a ClientCallbackService on the loopback interface at the given port,
 * using a future stub whose calls each method blocks on. A caller can first wait for the server
 * with waitForConnection, then report a port with sendPort, send log lines with either log method,
 * and check liveness with ping. Failed log and port calls are written to this process's own log
 * instead of being thrown. ping turns failures into false.
 */
package com.zalviren.assertion.service.monitoring;

import com.zalviren.assertion.protobuf.ClientCallbackServiceGrpc;
import com.zalviren.assertion.protobuf.Empty;
import com.zalviren.assertion.protobuf.LogLevelProto;
import com.zalviren.assertion.protobuf.LogMessageProto;
import com.zalviren.assertion.protobuf.PortNumberProto;
import com.zalviren.cover.client.ServiceClient;
import com.zalviren.cover.logging.Loggers;
import com.google.common.util.concurrent.ListenableFuture;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import io.grpc.netty.NettyChannelBuilder;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;

/**
 * Class from inside a service to allow communication with the
 * {@link RemoteServiceMonitoringServer} over the loopback address.
 */
public class RemoteServiceMonitoringClient implements ServiceClient
{
    private static final Logger logger =
        Loggers.getLogger(RemoteServiceMonitoringClient.class);
    private final ClientCallbackServiceGrpc.ClientCallbackServiceFutureStub
        serviceFutureStub;
    private final int port;

    public RemoteServiceMonitoringClient(int port)
    {
        // No connection is made here, because gRPC channels connect on first call; an absent
        // server only shows up later, in waitForConnection, ping or a send.
        final ManagedChannel channel =
            NettyChannelBuilder.forAddress(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port))
                .usePlaintext()
                .build();

        this.serviceFutureStub =
            ClientCallbackServiceGrpc.newFutureStub(channel);
        this.port = port;
    }

    public int port()
    {
        return port;
    }

    public void waitForConnection(Duration connectionTimeout)
    {
        // Waits for the channel to become ready rather than failing at once, bounded by the
        // timeout, or without bound if it is null; the ping outcome is not returned.
        ping(true, connectionTimeout);
    }

    /**
     * Returns true only if a ping reply arrives in time; interruption, an RPC error or a timeout
     * all yield false.
     */
    private boolean ping(boolean waitForConnection, Duration timeout)
    {
        boolean success;
        try
        {
            ListenableFuture<Empty> future;
            if (waitForConnection)
            {
                // withWaitForReady holds the call while the channel is connecting instead of
                // failing immediately when the server is not up yet.
                future =
                    serviceFutureStub.withWaitForReady().ping(Empty.getDefaultInstance());
            }
            else
            {
                future =
                    serviceFutureStub.ping(Empty.getDefaultInstance());
            }

            // A null timeout blocks until the call finishes.
            if (timeout != null)
            {
                future.get(timeout.toMillis(), TimeUnit.MILLISECONDS);
            }
            else
            {
                future.get();
            }

            success = true;
        }
        catch (InterruptedException | ExecutionException | StatusRuntimeException | TimeoutException ex)
        {
            success = false;
        }
        return success;
    }

    public boolean ping()
    {
        try
        {
            // Fails fast when the server is unreachable and waits at most one second for the
            // reply; the outer catch also maps any other runtime exception to false.
            return ping(false, Duration.ofSeconds(1));
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public void log(String message)
    {
        try
        {
            // Always sent at Error level; get() blocks until the server acknowledges, so each
            // message has been handled before this method returns.
            serviceFutureStub
                .log(LogMessageProto.newBuilder()
                         .setLevel(LogLevelProto.Error)
                         .setMessage(message)
                         .build())
                .get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            logger.error("Attempt to send log value failed.", e);
        }
    }

    public void log(String message, LogLevelProto level)
    {
        try
        {
            // Same as the single-argument log, but at a level the caller chooses.
            serviceFutureStub
                .log(LogMessageProto.newBuilder()
                         .setLevel(level)
                         .setMessage(message)
                         .build())
                .get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            logger.error("Attempt to send log value failed.", e);
        }
    }

    public void sendPort(int jobServicePort)
    {
        try
        {
            // Blocks until the monitoring server has stored the port, after which its
            // getRemoteServerPort returns this value.
            serviceFutureStub.sendPort(
                PortNumberProto.newBuilder()
                    .setPort(jobServicePort)
                    .build())
                .get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            logger.error("Attempt to send port value failed.", e);
        }
    }
}
