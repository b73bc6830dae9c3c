/*
 * Holds three public string constants for search-related keys.
 */
package com.aldevio.poisonnovelgirl.fragment.search;

public class SearchMode {
    public static final String Q = "q=";
    public static final String TYPE = "type";
    public static final String  TAGS = "tags";
}
