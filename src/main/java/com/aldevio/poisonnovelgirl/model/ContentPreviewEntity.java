package com.aldevio.poisonnovelgirl.model;

/**
 * 章节预览：名称、作者的话和正文，即ChapterEntity的name、introduce、content。
 */
public class ContentPreviewEntity extends ChapterEntity {
}
