/*
 * Describes the fuzz-test service to the framework the same way: a fixed name and a retriever
 * using a plaintext loopback gRPC channel to the connection's port.
 */
package com.zalviren.assertion.service;

import com.zalviren.assertion.service.framework.ClientRetriever;
import com.zalviren.assertion.service.framework.ConnectionInfo;
import com.zalviren.assertion.service.framework.RemoteClientRetriever;
import com.zalviren.assertion.service.framework.ServiceInfo;

public class FuzztestServiceInfo extends ServiceInfo {

    public FuzztestServiceInfo() {}

    /**
     * Unlike the assertion-suggestion info, this also takes a launcher jar; each chained setter
     * returns an object that accepts the next call.
     */
    public FuzztestServiceInfo(String servicePath, String launcherJar, String isolationJar) {
        withLauncherJar(launcherJar)
                .withIsolationJar(isolationJar)
                .withServicePath(servicePath);
    }

    @Override
    public String getServiceName() {
        return "Fuzztest";
    }

    @Override
    public ClientRetriever getClientRetriever(ConnectionInfo connectionInfo) {
        return new RemoteClientRetriever(connectionInfo);
    }
}
