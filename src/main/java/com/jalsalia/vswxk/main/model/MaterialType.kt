/*
 * Enumerates three material kinds; declaration order fixes each constant's ordinal value.
 */
package com.jalsalia.vswxk.main.model

enum class MaterialType {
    POSTER,
    PICTURE,
    VIDEO
}
