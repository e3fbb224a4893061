package com.ralvevo.jalsalia.patcher;

import java.io.Serializable;

/**
 * One patch the server lists for this build.
 */
public class Patch implements Serializable {
}
