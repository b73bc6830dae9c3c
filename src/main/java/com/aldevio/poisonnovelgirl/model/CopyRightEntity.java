package com.aldevio.poisonnovelgirl.model;

/**
 * Row of the copyright list; the list is parsed but no field of a row is read.
 */
public class CopyRightEntity {
}
