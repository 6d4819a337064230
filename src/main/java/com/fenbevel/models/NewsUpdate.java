/*
 * A news message. updateFrom copies only message and does not call the superclass updateFrom.
 */
package com.fenbevel.models;

public class NewsUpdate extends BaseModel {
    private static final long serialVersionUID = 1L;
    public String message;

    @Override
    public void updateFrom(BaseModel inModel) {
        NewsUpdate inNews = (NewsUpdate) inModel;
        message = inNews.message;
    }
}
