/*
 * Absence is a null value, so the single ABSENT instance stands for every type, and of rejects
 * null so that nothing else can be absent.
 */
package com.quavotia.common.base;

/**
 * A value that may be absent. get() on an absent value throws IllegalStateException.
 */
public final class Optional<T>
{
	private static final Optional<Object> ABSENT = new Optional<Object>(null);

	private final T value;

	private Optional(T value)
	{
		this.value = value;
	}

	/**
	 * The unchecked cast holds because ABSENT carries no value, so no T is ever read from it.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Optional<T> absent()
	{
		return (Optional<T>) ABSENT;
	}

	public static <T> Optional<T> of(T value)
	{
		if (value == null)
			throw new NullPointerException("Optional.of(null)");
		return new Optional<T>(value);
	}

	public boolean isPresent()
	{
		return value != null;
	}

	public boolean isAbsent()
	{
		return value == null;
	}

	public T get()
	{
		if (value == null)
			throw new IllegalStateException("value is absent");
		return value;
	}

	public T orElse(T other)
	{
		return value != null ? value : other;
	}
}
