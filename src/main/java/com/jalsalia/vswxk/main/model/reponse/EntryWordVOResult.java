/*
 * Serializable record of one entry word: ad code, type, the real word and the word shown.
 */
package com.jalsalia.vswxk.main.model.reponse;

import java.io.Serializable;

public class EntryWordVOResult implements Serializable {
    public String adCode;
    public String type;
    public String realWord;
    public String showWord;
}
