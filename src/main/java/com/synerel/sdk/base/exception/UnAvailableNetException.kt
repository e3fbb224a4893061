/*
 * An IOException subclass that carries only a message and adds no state.
 */
package com.synerel.sdk.base.exception

import java.io.IOException

class UnAvailableNetException(msg: String) : IOException(msg)
