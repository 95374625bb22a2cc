/*
 * A checked exception for permission failures, with the usual Exception constructors.
 */
package com.jalrarix.common.exception;

/**
 * Thrown to indicate a security violation.
 */
public class PermissionException extends Exception
{
	private static final long serialVersionUID = -2238149245515210412L;

	public PermissionException()
	{
		
	}

	public PermissionException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public PermissionException(String detailMessage)
	{
		super(detailMessage);
	}

	public PermissionException(Throwable throwable)
	{
		super(throwable);
	}

	public PermissionException(SecurityException e)
	{
		// Takes the message and cause of e, not e itself, so e's own stack trace is not chained.
		this(e.getMessage(), e.getCause());
	}
}
