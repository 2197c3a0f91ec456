/*
 * Describes the assertion-suggestion service to the framework: a fixed name, and a client
 * retriever that opens a plaintext gRPC channel to the loopback address on the connection's port.
 */
package com.zalviren.assertion.service;

import com.zalviren.assertion.service.framework.ClientRetriever;
import com.zalviren.assertion.service.framework.ConnectionInfo;
import com.zalviren.assertion.service.framework.RemoteClientRetriever;
import com.zalviren.assertion.service.framework.ServiceInfo;

public class AssertionSuggestionServiceInfo extends ServiceInfo {

    public AssertionSuggestionServiceInfo() {}

    /**
     * Sets only the service path and isolation jar; with the no-argument form, the caller
     * configures them.
     */
    public AssertionSuggestionServiceInfo(String servicePath, String isolationJar) {
        withServicePath(servicePath);
        withIsolationJar(isolationJar);
    }

    @Override
    public String getServiceName() {
        return "Assertion-suggestion";
    }

    @Override
    public ClientRetriever getClientRetriever(ConnectionInfo connectionInfo) {
        return new RemoteClientRetriever(connectionInfo);
    }
}
