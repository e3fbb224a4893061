/*
 * Returns a Pair of ConfigKeys.A41 and its value, suspending until FieldValueProvider supplies it.
 */
package com.ralvevo.acsdk

internal object Key41ValueLambda {
    suspend fun value() = ConfigKeys.A41 to FieldValueProvider.valueForA41()
}
