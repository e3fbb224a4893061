/*
 * An empty class with no fields or methods.
 */
package com.jalsalia.vswxk.store.controller;

public class Sample {

}
