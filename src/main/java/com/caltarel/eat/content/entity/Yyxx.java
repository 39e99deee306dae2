package com.caltarel.eat.content.entity;

/**
 * One nutrition row: name, content and how necessary it is.
 */
public class Yyxx {
    private String name;//成份
    private String content;//含量
    private String required;//必须性

    public Yyxx() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }
}
