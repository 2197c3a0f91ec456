/*
 * Holds a port fixed at construction; the no-argument constructor keeps the port at 0.
 */
package com.zalviren.assertion.service.framework;

import com.zalviren.cover.logging.Loggers;

import org.slf4j.Logger;

public class DefaultConnectionInfo implements ConnectionInfo {
    protected static final Logger logger = Loggers.getLogger(DefaultConnectionInfo.class);

    public DefaultConnectionInfo() {

    }

    public DefaultConnectionInfo(int port) {
        this.port = port;
    }

    /**
     * Nothing assigns it after construction, so getPort returns the same value on each call.
     */
    private int port = 0;

    @Override
    public int getPort() {
        return port;
    }
}
