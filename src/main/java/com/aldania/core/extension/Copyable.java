/*
 * Generic interface with one method, copy(), returning a value of type T.
 */
package com.aldania.core.extension;

public interface Copyable<T>
{
	T copy();
}
