/*
 * Runs a gRPC ClientCallbackService on an OS-chosen loopback port so that a service process can
 * report back to this one. Construction builds and starts the server, and getPort gives the bound
 * port. The nested handler records the port a client sends and writes incoming log messages into
 * this process's log. getRemoteServerPort reads that recorded port, which stays 0 until a sendPort
 * call arrives; stop shuts the server down.
 */
package com.zalviren.assertion.service.monitoring;

import com.zalviren.assertion.protobuf.ClientCallbackServiceGrpc;
import com.zalviren.assertion.protobuf.Empty;
import com.zalviren.assertion.protobuf.LogLevelProto;
import com.zalviren.assertion.protobuf.LogMessageProto;
import com.zalviren.assertion.protobuf.PortNumberProto;
import com.zalviren.assertion.service.framework.exceptions.ServiceStartupException;
import com.zalviren.cover.logging.Loggers;

import io.grpc.Server;
import io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Class for a server on the loopback address to allow communication with a
 * {@link RemoteServiceMonitoringClient} in the remote service.
 */
public class RemoteServiceMonitoringServer
{
    private static final Logger logger =
        Loggers.getLogger(RemoteServiceMonitoringServer.class);
    private final Server nettyServer;
    private final RemoteServiceMonitoringServerInstance serviceInstance =
        new RemoteServiceMonitoringServerInstance();

    public RemoteServiceMonitoringServer()
    {
        // Port 0 lets the OS pick a free port; the real port is known only after start and is read
        // through getPort.
        nettyServer =
            NettyServerBuilder.forAddress(
                new InetSocketAddress(InetAddress.getLoopbackAddress(),
                                      0))
                .addService(serviceInstance)
                .build();

        // A failed start is thrown, as the remote service could not report to a server that is
        // not listening.
        try
        {
            nettyServer.start();
            logger.debug("Monitoring server started, listening on {}",
                         nettyServer.getPort());
        }
        catch (IOException e)
        {
            throw new ServiceStartupException("Error attempting to start monitoring server.", e);
        }
    }

    /**
     * @return The port reported by the remote service, or 0 if none was
     *         reported yet.
     */
    public int getRemoteServerPort()
    {
        return serviceInstance.getPort();
    }


    public int getPort()
    {
        return nettyServer.getPort();
    }

    public void stop()
    {
        // Does nothing once the server is already shut down, so stop can be called more than once.
        if (nettyServer != null && !nettyServer.isShutdown())
        {
            nettyServer.shutdown();
            try
            {
                // Waits up to five seconds for in-flight calls to end.
                nettyServer.awaitTermination(5, TimeUnit.SECONDS);
            }
            catch (InterruptedException e)
            {
                // Interrupted while waiting, so force the shutdown
                nettyServer.shutdownNow();
                // Restores the interrupt flag so callers further up still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Handler for the ping, log and sendPort RPCs; each replies with one Empty message and then
     * completes, which lets the client's blocking get() calls return.
     */
    public static class RemoteServiceMonitoringServerInstance
        extends ClientCallbackServiceGrpc.ClientCallbackServiceImplBase
    {
        private static final Logger logger =
            Loggers.getLogger(
                RemoteServiceMonitoringServerInstance.class);
        /**
         * volatile because gRPC threads write it while other threads read it through
         * getRemoteServerPort; 0 means nothing has been reported.
         */
        private volatile int port = 0;

        public int getPort()
        {
            return port;
        }

        @Override
        public void sendPort(PortNumberProto request,
                             StreamObserver<Empty> responseObserver)
        {
            // A later sendPort overwrites an earlier one.
            this.port = request.getPort();
            responseObserver.onNext(Empty.getDefaultInstance());
            responseObserver.onCompleted();
        }

        @Override
        public void log(LogMessageProto request,
                        StreamObserver<Empty> responseObserver)
        {
            // Each message is written to this process's log at its own level.
            final LogLevelProto level = request.getLevel();

            if (level.equals(LogLevelProto.Error))
            {
                logger.error(request.getMessage());
            }
            else if (level.equals(LogLevelProto.Warning))
            {
                logger.warn(request.getMessage());
            }
            else if (level.equals(LogLevelProto.Info))
            {
                logger.info(request.getMessage());
            }
            else if (level.equals(LogLevelProto.Debug))
            {
                logger.debug(request.getMessage());
            }
            else if (level.equals(LogLevelProto.Trace))
            {
                logger.trace(request.getMessage());
            }
            // A level outside the five handled ones is not logged but is still acknowledged.
            responseObserver.onNext(Empty.getDefaultInstance());
            responseObserver.onCompleted();
        }

        @Override
        public void ping(Empty request,
                         StreamObserver<Empty> responseObserver)
        {
            // Replying at once is all a ping needs, since the client only checks that a reply
            // came.
            responseObserver.onNext(Empty.getDefaultInstance());
            responseObserver.onCompleted();
        }
    }
}
