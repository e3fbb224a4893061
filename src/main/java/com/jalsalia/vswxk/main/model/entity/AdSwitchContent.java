/*
 * Holds a content string plus a list of named placeholders, each with its own font, link and text.
 * A caller looks up one placeholder by name through getHolder.
 */
package com.jalsalia.vswxk.main.model.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 广告位内容差异化切换
 */
public class AdSwitchContent {
    private String content;
    private List<ReplaceHoldersDTO> replaceHolders;

    public String getContent() {
        return content;
    }

    /**
     * Scans the list in order and returns the first holder whose name matches. TextUtils.equals
     * treats two nulls as equal, so a null name matches a holder with a null name. It returns null
     * when the list is null or empty or has no match. For example, with holders named a, b, a,
     * asking for a returns the first one.
     */
    public ReplaceHoldersDTO getHolder(String holderName) {
        if (getReplaceHolders() != null) {
            for (ReplaceHoldersDTO holder : getReplaceHolders()) {
                if (TextUtils.equals(holderName, holder.getHolderName())) {
                    return holder;
                }
            }
        }
        return null;
    }

    public List<ReplaceHoldersDTO> getReplaceHolders() {
        return replaceHolders;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplaceHolders(List<ReplaceHoldersDTO> replaceHolders) {
        this.replaceHolders = replaceHolders;
    }

    public static class ReplaceHoldersDTO {
        private String font;
        private String holderName;
        private String link;
        private String text;

        public String getFont() {
            return font;
        }

        public String getHolderName() {
            return holderName;
        }

        public String getLink() {
            return link;
        }

        public String getText() {
            return text;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public void setHolderName(String holderName) {
            this.holderName = holderName;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
