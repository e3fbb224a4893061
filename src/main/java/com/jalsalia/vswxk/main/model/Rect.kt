/*
 * Wraps one non-null rect string, stored as-is without any parsing.
 */
package com.jalsalia.vswxk.main.model

import androidx.annotation.Keep

@Keep
class Rect(val rect: String){
}
