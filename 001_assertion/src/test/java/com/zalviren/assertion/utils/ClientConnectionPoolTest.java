/*
 * Checks that ClientConnectionPool shares one channel per port, with -1 standing for the default
 * port. Closing a port's channel shuts it down, so the next request builds a new one, and moving
 * the default to another port shuts down the old default's channel.
 */
package com.zalviren.assertion.utils;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.grpc.ManagedChannel;

import org.junit.Test;

public class ClientConnectionPoolTest {

  @Test
  public void channelsAreSharedPerPortUntilClosed() {
    ClientConnectionPool pool = new ClientConnectionPool();
    int port = pool.getDefaultClientPort();
    ManagedChannel channel = pool.getChannel(-1);
    assertSame(channel, pool.getChannel(port));

    assertTrue(pool.closeChannel(port));
    assertTrue(channel.isShutdown());
    assertNotSame(channel, pool.getChannel(port));

    // A new default port closes the channel of the old one.
    ManagedChannel old = pool.getChannel(-1);
    assertTrue(pool.replaceDefaultPortWithNextAvailable());
    assertTrue(old.isShutdown());
  }
}
