/*
 * Unchecked exception carrying a message and an optional cause; ServiceInfo and the monitoring
 * server throw it when a service cannot be launched.
 */
package com.zalviren.assertion.service.framework.exceptions;

public class ServiceStartupException extends RuntimeException
{
    public ServiceStartupException(String message)
    {
        super(message);
    }

    public ServiceStartupException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
