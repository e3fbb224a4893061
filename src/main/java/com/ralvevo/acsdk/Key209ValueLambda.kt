/*
 * Returns a Pair of ConfigKeys.A209 and its value, suspending until FieldValueProvider supplies
 * it.
 */
package com.ralvevo.acsdk

internal object Key209ValueLambda {
    suspend fun value() = ConfigKeys.A209 to FieldValueProvider.valueForA209()
}
