// Stand-in for the SVGA player (not served): parsed animation data; the stand-in parser never produces one.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
