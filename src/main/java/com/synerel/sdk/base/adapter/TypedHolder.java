/*
 * Package-private generic marker interface with no members, typed by T.
 */
package com.synerel.sdk.base.adapter;

interface TypedHolder<T> {
}
