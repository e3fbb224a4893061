/*
 * Pairs a signature string with an LAProtocol; both are public and null until assigned.
 */
package com.synerel.lightart.protocol;

public class LAViewSign {
    public String mSignature;
    public LAProtocol mProtocol;
}
