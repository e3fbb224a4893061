/*
 * Serializable holder for a score string, a biz message and a matched flag.
 */
package com.jalsalia.vswxk.main.model.reponse;

import java.io.Serializable;

public class IDCardVerifyInfo implements Serializable {
    public String score;
    public String bizMsg;
    public boolean matched;
}
