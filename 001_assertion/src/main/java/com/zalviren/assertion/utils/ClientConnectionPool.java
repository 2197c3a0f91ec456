package com.zalviren.assertion.utils;

import com.zalviren.cover.logging.Loggers;

import io.grpc.ManagedChannel;
import io.grpc.netty.NettyChannelBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.slf4j.Logger;

/**
 * class created to encompass the client connection communication to a server service. This allows
 * sharing the same server channel among-st multiple clients.
 */
public class ClientConnectionPool {
  private static final Logger logger = Loggers.getLogger(ClientConnectionPool.class);

  /**
   * Gets a new port that it not in use.
   */
  public synchronized int getFreshPort() throws IOException {
    // The OS picks a free port and the socket is closed straight away; another process may take
    // the port before it is used.
    ServerSocket socket = new ServerSocket(0);
    socket.close();
    return socket.getLocalPort();
  }

  /**
   * -1 means no default port has been chosen yet.
   */
  private volatile int currentAvailablePort = -1;

  /**
   * Finds and access a new port that is free.
   */
  public synchronized boolean replaceDefaultPortWithNextAvailable() {
    try {
      int previousPort = currentAvailablePort;
      // The new port is stored before the old channel is closed, so getChannel sees the new
      // default even if closing fails.
      currentAvailablePort = getFreshPort();
      closeChannel(previousPort);
      return true;
    } catch (IOException e) {
      logger.warn("Unable to find a free port for service creation.", e);
      return false;
    } catch (Exception e) {
      // closeChannel rethrows an InterruptedException without declaring it
      if (e instanceof InterruptedException) {
        logger.warn("Unable to find a free port for service creation.", e);
        Thread.currentThread().interrupt();
        return false;
      }
      throw e;
    }
  }

  /**
   * Gets the default client port value and if not given a value, retrieve next available port.
   *
   * @return an integer representing the next port available for a new client.
   */
  public int getDefaultClientPort() {
    // Picks a port lazily on first use; if that fails, -1 is returned.
    if (currentAvailablePort == -1) {
      replaceDefaultPortWithNextAvailable();
    }
    return currentAvailablePort;
  }


  /**
   * A plain HashMap; getChannel and closeChannel are not synchronized.
   */
  private HashMap<Integer, ManagedChannel> sharedChannels = new HashMap<>();

  /**
   * get a channel to a client server if it exists or create one if it doesn't exist.
   * A port of -1 selects the default client port.
   *
   */
  public ManagedChannel getChannel(int port) {

    if (port == -1) {
      port = getDefaultClientPort();
    }

    if (!sharedChannels.containsKey(port)) {
      // Plaintext on loopback; one channel per port is reused by every caller.
      sharedChannels.put(port,
          NettyChannelBuilder.forAddress(
              new InetSocketAddress(InetAddress.getLoopbackAddress(), port))
              .usePlaintext()
              .build());
    }

    return sharedChannels.get(port);
  }

  /**
   * close down an already built client channel.
   */
  public boolean closeChannel(int port) {
    return closeChannel(port, Duration.ofSeconds(3));
  }

  /**
   * close down an already built client channel.
   */
  @SneakyThrows
  @SuppressWarnings({"PMD.AvoidInstanceofChecksInCatchClause"})
  public boolean closeChannel(int port, Duration timeoutAfter) {
    try {
      ManagedChannel channelToShutDown = sharedChannels.getOrDefault(port, null);
      if (channelToShutDown == null) {
        // A missing channel counts as closed.
        return true; // default to true since there's no established connection to close
      }
      boolean terminated =
          channelToShutDown.shutdown().awaitTermination(timeoutAfter.toMillis(), TimeUnit.MILLISECONDS);
      // Removed even when termination timed out, so a later getChannel builds a fresh channel.
      sharedChannels.remove(port);
      return terminated;
    } catch (InterruptedException e) {
      logger.error("Couldn't shutdown client shared connection.");
      throw e;
    }
  }
}
