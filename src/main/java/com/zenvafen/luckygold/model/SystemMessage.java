package com.zenvafen.luckygold.model;

/**
 * A system message. The list gives id, title and create_at; the detail gives create_at and
 * content.
 */
public class SystemMessage {

    private String id;
    private String title;
    private String create_at;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
