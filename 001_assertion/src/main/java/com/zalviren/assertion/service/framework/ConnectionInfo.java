/*
 * Exposes the single port a client uses to reach a service.
 */
package com.zalviren.assertion.service.framework;

public interface ConnectionInfo {
    int getPort();
}
