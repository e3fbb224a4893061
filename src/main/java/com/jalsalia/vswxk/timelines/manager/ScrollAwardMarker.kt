/*
 * Declares ScrollAwardMarker as an empty interface with no members.
 */
package com.jalsalia.vswxk.timelines.manager

interface ScrollAwardMarker {

}
