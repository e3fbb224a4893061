/*
 * Declares an empty abstract base type that has no members or behaviour.
 */
package com.ralvevo.jalsalia.commons.cordova.baseaction.baseaction;

public abstract class CordovaActionBase {
}
