/*
 * Unchecked exception carrying a message and an optional cause, named for client retrieval
 * failures.
 */
package com.zalviren.assertion.service.framework.exceptions;

public class ClientRetrieverException extends RuntimeException
{
    public ClientRetrieverException(String message)
    {
        super(message);
    }

    public ClientRetrieverException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
