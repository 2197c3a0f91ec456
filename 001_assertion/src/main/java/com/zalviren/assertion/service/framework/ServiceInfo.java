/*
 * Holds the launch settings for a remote assertion service process and turns them into a java
 * command line. Callers set fields through the chained with-methods, each of which returns this.
 * They then call getServiceProcessArguments, which runs validateForStartup first. It then adds JVM
 * options, system properties, the jar to run and finally program arguments, in that order. The
 * debug port is read from an environment variable when the object is built and can be replaced by
 * withDebugPort. Subclasses supply the service name used in error messages and a ClientRetriever
 * for a given ConnectionInfo.
 */
package com.zalviren.assertion.service.framework;

import com.zalviren.assertion.service.framework.exceptions.ServiceStartupException;
import com.zalviren.assertion.service.remote.RemoteAssertionProcess;
import com.zalviren.cover.jar.JarLocator;
import com.zalviren.cover.logging.Loggers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;

import org.slf4j.Logger;

public abstract class ServiceInfo
{
    protected static final Logger logger = Loggers.getLogger(ServiceInfo.class);

    private String servicePath;
    /**
     * Zero or below, including this default of -1, leaves --service-lifespan off the command line.
     */
    private int serviceLifespan = -1;
    private Duration startupTimeout;

    public String getServicePath()
    {
        return servicePath;
    }

    /**
     * When null, the command line starts with plain java instead of a chosen executable.
     */
    private Path javaExecutable = null;

    private String launcherJar;
    private String isolationJar;
    private long maxMemoryBytes;
    private boolean localLogging;

    /**
     * Seeded from the environment at construction; empty means no debug agent and no suspended
     * start.
     */
    private OptionalInt debugPort = getDebugPortFromSystemVariables();

    private static final int DEFAULT_DEBUGGING_PORT = 5009;

    private static final String DEBUG_ENVIRONMENT_VARIABLE
        = "DIFFBLUE_REMOTE_ASSERTION_SERVICE_DEBUG";

    // Builder methods

    public ServiceInfo withDebugPort()
    {
        withDebugPort(DEFAULT_DEBUGGING_PORT);
        return this;
    }

    public ServiceInfo withDebugPort(int port)
    {
        debugPort = OptionalInt.of(port);
        return this;
    }

    public ServiceInfo withLocalLogging(boolean enable)
    {
        localLogging = enable;
        return this;
    }

    public ServiceInfo withJavaExecutable(Path javaExecutable)
    {
        this.javaExecutable = javaExecutable;
        return this;
    }

    public ServiceInfo withServiceLifespan(int lifespan)
    {
        this.serviceLifespan = lifespan;
        return this;
    }

    public ServiceInfo withMaxMemory(long maxMemory)
    {
        this.maxMemoryBytes = maxMemory;
        return this;
    }

    public ServiceInfo withServicePath(String servicePath)
    {
        this.servicePath = servicePath;
        return this;
    }

    /**
     * Locates the launcher jar from the com.zalviren.launcherJar setting and throws
     * ServiceStartupException if it cannot be found.
     */
    public ServiceInfo withLauncherJar()
    {
        try
        {
            // An IllegalArgumentException from the lookup is turned into a
            // ServiceStartupException, so callers see a single startup failure type.
            return withLauncherJar(
                Paths.get(JarLocator.locate("com.zalviren.launcherJar", ServiceInfo.class))
                    .toString());
        }
        catch (IllegalArgumentException e)
        {
            logger.error("Could not automatically find Launcher jar.");
            throw new ServiceStartupException("Could not find Spring isolation jar",
                                              e);
        }
    }

    public ServiceInfo withLauncherJar(String launcherJar)
    {
        this.launcherJar = launcherJar;
        return this;
    }

    public ServiceInfo withIsolationJar()
    {
        try
        {
            // Same lookup as for the launcher jar but under the isolation jar setting; a failure
            // is rethrown the same way.
            return withIsolationJar(
                Paths.get(JarLocator.locate("com.zalviren.springIsolationJar",
                                              ServiceInfo.class)).toString());
        }
        catch (IllegalArgumentException e)
        {
            logger.error("Could not automatically find Spring isolation jar.");
            throw new ServiceStartupException("Could not find Spring isolation jar",
                                              e);
        }
    }

    public ServiceInfo withIsolationJar(String isolationJar)
    {
        this.isolationJar = isolationJar;
        return this;
    }

    public ServiceInfo withStartupTimeout(Duration timeout)
    {
        this.startupTimeout = timeout;
        return this;
    }


    // Getters

    public long getMaxMemoryBytes()
    {
        return maxMemoryBytes;
    }

    public boolean isLocalLogging()
    {
        return localLogging;
    }

    public int getServiceLifespan()
    {
        return this.serviceLifespan;
    }

    public Path getJavaExecutable()
    {
        return this.javaExecutable;
    }

    public String getLauncherJar()
    {
        return this.launcherJar;
    }

    public String getIsolationJar()
    {
        return this.isolationJar;
    }

    public Duration getStartupTimeout()
    {
        return this.startupTimeout;
    }

    public boolean startServiceAndWaitForAttach()
    {
        // True exactly when a debug port is set, because the command line then adds suspend=y and
        // the process waits for a debugger before running.
        return debugPort.isPresent();
    }

    public int getRemoteDebugPort()
    {
        // -1 stands for no debug port.
        return debugPort.orElse(-1);
    }

    public abstract String getServiceName();

    public abstract ClientRetriever getClientRetriever(ConnectionInfo connectionInfo);


    // Validation

    public void validateForStartup()
    {
        // Only the service jar path is required; the launcher and isolation jars are optional, but
        // if set they must exist on disk.
        if (servicePath == null || servicePath.isEmpty())
        {
            throw new ServiceStartupException("Don't have a " + getServiceName() +
                                              " jar path.");
        }

        if (launcherJar != null && !Files.exists(Paths.get(launcherJar)))
        {
            throw new ServiceStartupException("Launcher jar was not accessible: '" +
                                              launcherJar + "'");
        }

        if (isolationJar != null && !Files.exists(Paths.get(isolationJar)))
        {
            throw new ServiceStartupException("Isolation jar was not accessible: '" +
                                              isolationJar + "'");
        }
    }


    // Command line assembly

    public List<String> getServiceProcessArguments(String pathToLoggerConfig)
    {
        // Validation runs first, so a missing service path or absent jar fails before any command
        // is assembled.
        validateForStartup();
        final List<String> command = new ArrayList<>();
        command.add(javaExecutable == null ? "java"
                                           : javaExecutable.toString());
        // Passes -ea only when this JVM would enable assertions for RemoteServiceRetriever, so the
        // child follows the parent's assertion setting.
        if (RemoteServiceRetriever.class.desiredAssertionStatus())
        {
            command.add("-ea");
        }
        if (launcherJar != null)
        {
            // The launcher jar is attached as a Java agent here and is also run as the main jar
            // further down.
            command.add("-javaagent:" + launcherJar);
        }

        // Suspends the service process until a debugger attaches
        if (debugPort.isPresent())
        {
            command.add("-agentlib:jdwp=transport=dt_socket,server=y," +
                        "suspend=y,address=" + debugPort.getAsInt());
        }
        if (maxMemoryBytes > 0)
        {
            // Integer division rounds down to whole mebibytes, e.g. 3000000 bytes gives -Xmx2M.
            command.add("-Xmx" + (maxMemoryBytes / 1048576) + "M");
        }
        // The same config file is passed under two property names so that either logging setup in
        // the child finds it.
        command.add("-Dlogback.configurationFile=" + pathToLoggerConfig);
        command.add("-Dlogging.config=" + pathToLoggerConfig);
        // The console log level is forwarded only when it is set in this JVM.
        if (System.getProperty("console.log.level") != null)
        {
            command.add(
                "-Dconsole.log.level=" + System.getProperty("console.log.level"));
        }
        if (isolationJar != null)
        {
            command.add("-Dcom.diffblue.springIsolationJar=" + isolationJar);
        }
        // The service jar path goes out under two property names, and cover.main.class carries the
        // RemoteAssertionProcess class name.
        Collections.addAll(command,
                           "-Dcover.jar.path=" + servicePath,
                           "-Dcom.diffblue.assertionSuggestionJar=" + servicePath,
                           "-Dcover.main.class=" +
                           RemoteAssertionProcess.class.getCanonicalName());
        // -jar must come after every JVM option, because anything after the jar path is handed to
        // the program rather than the JVM.
        if (launcherJar != null)
        {
            Collections.addAll(command, "-jar", launcherJar);
        }
        else
        {
            Collections.addAll(command, "-jar", servicePath);
        }

        // These follow the jar path, so they are program arguments for the service, e.g. a
        // lifespan of 300 adds --service-lifespan 300.
        if (serviceLifespan > 0)
        {
            command.add("--service-lifespan");
            command.add(Integer.toString(serviceLifespan));
        }

        return command;
    }

    // Helpers

    private static OptionalInt getDebugPortFromSystemVariables()
    {
        // Unset, false in any case, or 0 gives no port; 1 or a non-number such as true gives 5009;
        // any other integer, e.g. 8000, is used as the port.
        final String variable = System.getenv(DEBUG_ENVIRONMENT_VARIABLE);
        if (variable != null &&
            (!variable.equalsIgnoreCase("false") &&
             !variable.equals("0")))
        {
            try
            {
                final int port = Integer.parseInt(variable);
                return OptionalInt.of(port == 1 ? DEFAULT_DEBUGGING_PORT : port);
            }
            catch (NumberFormatException e)
            {
                return OptionalInt.of(DEFAULT_DEBUGGING_PORT);
            }
        }
        return OptionalInt.empty();
    }
}
