/*
 * One featured author: author details inherited from AuthorInfoEntity plus an introduction and a
 * list of works.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.List;

/**
 * 名家：作家信息加上简介和代表作品
 */
public class FamousAuthorEntity extends AuthorInfoEntity {
    private String introduce;
    private List<FamousAuthorStoryEntity> list;

    public String getIntroduce() {
        return introduce;
    }

    public List<FamousAuthorStoryEntity> getList() {
        return list;
    }
}
