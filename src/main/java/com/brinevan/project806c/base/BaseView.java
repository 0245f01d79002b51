/*
 * Empty view interface with a type parameter and no methods.
 */
package com.brinevan.project806c.base;

public interface BaseView<T> {
}
