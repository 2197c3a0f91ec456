package com.zalviren.assertion.service.framework;

import com.zalviren.assertion.service.framework.exceptions.ServiceStartupException;
import com.zalviren.assertion.service.monitoring.RemoteServiceMonitoringServer;
import com.zalviren.assertion.service.remote.RemoteAssertionLocalClient;
import com.zalviren.cover.logging.Loggers;
import com.zalviren.cover.client.ServiceClient;
import com.zalviren.cover.files.DiffblueDirs;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;

/**
 * Remote process service retriever. Starts remote services mostly
 * based on service info object passed to it's constructor.
 */
public class RemoteServiceRetriever implements ServiceRetriever {
    private static final Logger logger = Loggers.getLogger(RemoteServiceRetriever.class);

    /**
     * Number of attempts getClient makes to start the service before giving up.
     */
    private int serviceConnectionRetries = 3;
    /**
     * Base wait for the service port; the startup timeout in ServiceInfo overrides it when set.
     */
    private Duration connectionTimeoutDuration = Duration.ofSeconds(5);

    private ClientRetriever clientRetriever;

    private final ServiceInfo serviceInfo;
    private Process serviceProcess;
    private RemoteServiceMonitoringServer server;

    /**
     * Constructor requiring the service information object. Normally this will be a
     * descendant of {@link ServiceInfo}.
     *
     * @param serviceInfo the service information object
     */
    public RemoteServiceRetriever(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;

        if(serviceInfo.getStartupTimeout() != null) {
            this.connectionTimeoutDuration = serviceInfo.getStartupTimeout();
        }
    }

    @Override
    public ClientRetriever getClientRetriever() {
        return clientRetriever;
    }

    @Override
    public ServiceInfo getServiceInfo() {
        return this.serviceInfo;
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        // Returns -1 when no monitoring server exists yet, so a port is only available after
        // startup.
        return new DefaultConnectionInfo(
                server != null ? server.getRemoteServerPort() : -1);
    }


    /**
     * Retrieve a local client using the {@code Remote} service transfer objects.
     *
     * @return a new {@link RemoteAssertionLocalClient}
     */
    public static AssertionService getLocalClient() {
        return new RemoteAssertionLocalClient();
    }

    public int getServiceConnectionRetries() {
        return serviceConnectionRetries;
    }

    public RemoteServiceRetriever withServiceConnectionRetries(int serviceConnectionRetries) {
        this.serviceConnectionRetries = serviceConnectionRetries;
        return this;
    }

    public Duration getConnectionTimeoutDuration() {
        return connectionTimeoutDuration;
    }

    public RemoteServiceRetriever withConnectionTimeoutDuration(Duration connectionTimeoutDuration) {
        this.connectionTimeoutDuration = connectionTimeoutDuration;
        return this;
    }

    @SneakyThrows
    public static <Client extends ServiceClient> void makeSingleServiceCall(
            ServiceInfo serviceInfo,
            Consumer<Client> action,
            Consumer<RemoteServiceRetriever> beforeRetrievingClient) {

        // try-with-resources shuts the service down once the action returns or throws.
        try (RemoteServiceRetriever serviceRetriever = createServiceRetriever(serviceInfo)) {
            // Lets the caller adjust retries or timeouts before the service starts.
            beforeRetrievingClient.accept(serviceRetriever);
            // May be null if startup failed; the action must handle a null client.
            Client client = serviceRetriever.getClient();

            action.accept(client);
        }
    }

    @SneakyThrows
    public static <Client extends ServiceClient> void makeSingleServiceCall(
            ServiceInfo serviceInfo,
            Consumer<Client> action) {

        try (ServiceRetriever serviceRetriever = createServiceRetriever(serviceInfo)) {
            Client client = serviceRetriever.getClient();

            action.accept(client);
        }
    }

    @SneakyThrows
    public static <Result, Client extends ServiceClient> Result makeSingleServiceCall(
            ServiceInfo serviceInfo,
            Function<Client, Result> action) {

        Result result = null;

        try (ServiceRetriever serviceRetriever = createServiceRetriever(serviceInfo)) {
            Client client = serviceRetriever.getClient();

            // The result is captured before shutdown runs; if startup failed, the action receives
            // null.
            result = action.apply(client);
        }

        return result;
    }

    /**
     * Create a service retriever for the supplied service information.
     *
     * @param serviceInfo the service information
     * @return the service retriever
     */
    public static RemoteServiceRetriever createServiceRetriever(ServiceInfo serviceInfo) {
        return new RemoteServiceRetriever(serviceInfo);
    }

    /**
     * Copies a logback resource to a temporary config path, replaces its directory marker and
     * returns the file's path. Returns an empty string if the copy fails.
     */
    private static String installLogbackConfig(String resourceName) {
        URL resourceUrl = RemoteServiceRetriever.class.getResource(resourceName);
        File tempLogbackFile = null;

        try {
            //Dest on disk to copy logging config too
            final Path tempLog = Paths.get(
                    DiffblueDirs.tempDir, "diffblue", "config",
                    Paths.get(resourceName).getFileName().toString());
            // Deletes the old copy first, so the file always comes from the current resource.
            Files.deleteIfExists(tempLog);

            //Copy logging config out
            FileUtils.copyURLToFile(resourceUrl, tempLog.toFile());
            tempLogbackFile = tempLog.toFile();
        } catch(IOException ex) {
            logger.warn("Failed to copy file {} to temporary location: {}, possible loss of " +
                            "logging from the server).",
                    resourceUrl, ex.getMessage());
            // An empty path means the service process starts without this config.
            return "";
        }

        //Read temporary logback config back in (its marker will be
        //replaced by the ${java.io.tmpdir} variable for substitution)
        String tempLogBackContents = "";
        try {
            tempLogBackContents = new String(Files.readAllBytes(tempLogbackFile.toPath()));
        } catch (IOException ex) {
            logger.error("Failed to read temporary log configuration ({}): {}",
                    tempLogbackFile.getAbsolutePath(), ex.getMessage());
            // Returns the unmodified file's path; logging still works, only the marker stays
            // unexpanded.
            return tempLogbackFile.getAbsolutePath();
        }

        //Sub in the real tmpdir value
        String tempLogbackModified = tempLogBackContents.replace("{diffblue.tmpdir.marker}", "${java.io.tmpdir}");

        //Write result back out
        try {
            Files.write(tempLogbackFile.toPath(), tempLogbackModified.getBytes());
        } catch (IOException ex) {
            logger.error("Failed to write modified temporary log configuration ({}): {}",
                    tempLogbackFile.getAbsolutePath(), ex.getMessage());
        }

        return tempLogbackFile.getAbsolutePath();
    }


    /**
     * Discards the child process output, so a full pipe buffer can never block it.
     */
    private static ProcessBuilder.Redirect discard =
        ProcessBuilder.Redirect.to(
            new File(
                System.getProperty("os.name").startsWith("Windows") ? "NUL" : "/dev/null"
            )
        );


    @Override
    public <T extends ServiceClient> T getClient() {
        // Each attempt starts a fresh process. Null means the service was not ready; a startup
        // exception ends all retries at once.
        for (int i = 0; i < serviceConnectionRetries; i++) {
            logger.debug("Attempting to get client, try {}.", i + 1);

            try {
                T client = (T) startServiceAndGetClient();
                if (client != null) {
                    return client;
                }
            } catch (ServiceStartupException ex) {
                // A process that cannot be launched will not succeed on retry, so state is
                // released and null is returned.
                shutdown();

                return null;
            }
        }

        // All attempts returned null; the last attempt has already shut down, and this call clears
        // anything left over.
        shutdown();

        logger.warn("Breached retry attempt limit.");

        return null;

    }

    private ServiceClient startServiceAndGetClient() {


        // Reuses an existing connection while it is ready, so repeated calls do not start a new
        // process; an unready one is shut down before its replacement starts.
        if (clientRetriever != null) {
            ServiceClient client = clientRetriever.getClient();
            if (client != null && client.isReady()) {
                return client;
            }
            shutdown();
        }

        if (serviceInfo.startServiceAndWaitForAttach()) {
            logger.info("Waiting for debugger to connect to port: "
                            + serviceInfo.getRemoteDebugPort()
            );
        }

        //Start server
        logger.info("Starting {} service.", serviceInfo.getServiceName());

        //Select local or remote logging config
        String logbackResource;
        if (serviceInfo.isLocalLogging()) {
            logbackResource = "/logback-to-local-file.xml";
        } else {
            logbackResource = "/logback-remote-service.xml";
        }

        //Install the appropriate log file for the server
        String logFile = RemoteServiceRetriever.installLogbackConfig(logbackResource);

        //Start server
        List<String> args = serviceInfo.getServiceProcessArguments(logFile);

        //Bring up remote logging server
        server = new RemoteServiceMonitoringServer();

        //Add remote logging port information to the server
        args.add("--monitoring-service-port");
        args.add(Integer.toString(server.getPort()));

        logger.debug("Starting server JVM with these command-line options: {}",
                String.join(" ", args));

        ProcessBuilder pb = new ProcessBuilder()
                .command(args);

        // Merges stderr into stdout so the single discard redirect covers both.
        pb.redirectErrorStream(true);
        pb.redirectOutput(discard);

        //Start server
        try {
            serviceProcess = pb.start();
            logger.info("{} started.",serviceInfo.getServiceName());
        } catch (IOException ex) {
            throw new ServiceStartupException("Error attempting to start service process.", ex);
        }

        // Number of seconds to wait; a debug attach raises it to 300 to leave time for a debugger.
        long waitTimeout = connectionTimeoutDuration.getSeconds();
        if (serviceInfo.startServiceAndWaitForAttach()) {
            waitTimeout = 300;
        }

        //Give up trying to retrieve a client after connectionTimeout seconds
        if(waitTimeout <= (Long.MAX_VALUE >> 2)) {
            waitTimeout = waitTimeout << 2;
        } else {
            //too big so would result in overflow
            throw new ServiceStartupException(waitTimeout +
                    " is too large a connection timeout. Please choose a smaller number.");
        }

        while (waitTimeout > 0) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ex) {
                // Keeps the interrupt for the caller and stops waiting, as for a failed start.
                Thread.currentThread().interrupt();
                throw new ServiceStartupException("Interrupted while waiting for the service port.", ex);
            }
            waitTimeout--;

            // The service reports its port to the monitoring server; a nonzero value means it is
            // ready to connect.
            if(server.getRemoteServerPort() != 0) {
                logger.debug("Remote port [{}] received.", server.getRemoteServerPort());
                break;
            }
        }

        //Get an appropriate client type for the server:
        if (server.getRemoteServerPort() > 0) {
            // Connects to the reported port and keeps the retriever for later reuse and shutdown.
            clientRetriever = serviceInfo.getClientRetriever(getConnectionInfo());

            ServiceClient client = clientRetriever.getClient();
            if(client.isReady()) {
                logger.info("AssertionService started and retrieved.");
                return client;
            }
        }

        // Timeout or an unready client: cleans up so the next attempt starts fresh.
        shutdown();

        return null;
    }

    @Override
    public void shutdown() {
        //Clean up whatever state we have left
        if(serviceProcess != null) {
            try {
                serviceProcess.destroyForcibly().waitFor();
            } catch (InterruptedException ex) {
                logger.warn("Unable to destroy process.");
                Thread.currentThread().interrupt();
            }

            // Every field is set back to null, so shutdown can be called repeatedly.
            serviceProcess = null;
        }

        if(clientRetriever != null) {
            clientRetriever.shutdown();
            clientRetriever = null;
        }

        if(server != null) {
            server.stop();
            server = null;
        }
    }
}
