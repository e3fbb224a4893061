/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.jalsalia.vswxk.main.camera;

public abstract class CameraBase{
}
