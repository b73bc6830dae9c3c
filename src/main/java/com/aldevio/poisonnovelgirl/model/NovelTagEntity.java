package com.aldevio.poisonnovelgirl.model;

/**
 * Row of the novel tag list; the list is parsed but no field of a row is read.
 */
public class NovelTagEntity {
}
