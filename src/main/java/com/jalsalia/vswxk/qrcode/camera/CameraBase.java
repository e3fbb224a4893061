/*
 * Declares an empty package-private abstract class with no fields or methods.
 */
package com.jalsalia.vswxk.qrcode.camera;

abstract class CameraBase {

}
