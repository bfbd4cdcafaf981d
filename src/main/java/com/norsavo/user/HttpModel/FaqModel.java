/*
 * Serializable value object for one FAQ entry, holding a request id, language, title and content,
 * with read-only getters and a toString that prints all four fields.
 */
package com.norsavo.user.HttpModel;

import java.io.Serializable;

public class FaqModel implements Serializable {
    private int reqId;
    private String language;
    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public String getLanguage() {
        return language;
    }

    public int getReqId() {
        return reqId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "FaqModel{" +
                "reqId=" + reqId +
                ", language='" + language + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
