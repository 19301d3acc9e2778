/*
 * Defines a logging sink with one method per severity, where warn, error and fatal can also take a
 * Throwable, plus integer level constants ranked from DEBUG at 1 up to FATAL at 5.
 */
package com.sylanix.rdp.auth.system.util;

public abstract interface LoggingOutput
{

	public static final int	LEVEL_FATAL	= 5;

	public static final int	LEVEL_ERROR	= 4;

	public static final int	LEVEL_WARN	= 3;

	public static final int	LEVEL_INFO	= 2;

	public static final int	LEVEL_DEBUG	= 1;

	public abstract void debug(String s);

	public abstract void info(String s);

	public abstract void warn(String s);

	public abstract void warn(String s, Throwable throwable);

	public abstract void error(String s);

	public abstract void error(String s, Throwable throwable);

	public abstract void fatal(String s);

	public abstract void fatal(String s, Throwable throwable);

	/**
	 * Reports whether debug output is on, so a caller can skip building a debug message.
	 */
	public abstract boolean isDebugEnabled();
}
