package com.aldevio.poisonnovelgirl.model;

/**
 * Row of the editor list; the list is parsed but no field of a row is read.
 */
public class EditorEntity {
}
