// Stand-in for the outside service-client interface: a client that answers a ping is ready.
package com.zalviren.cover.client;

/**
 * A client of a service process.
 */
public interface ServiceClient {

  /**
   * Checks that the service answers.
   *
   * @return true if the service replied
   */
  boolean ping();

  /**
   * A client is ready once its service answers a ping.
   *
   * @return true if the service can take calls
   */
  default boolean isReady() {
    return ping();
  }
}
