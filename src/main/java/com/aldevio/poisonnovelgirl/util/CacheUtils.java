package com.aldevio.poisonnovelgirl.util;

/**
 * The url cache under the name the ranking fragments declare it with; see ConfigCache.
 */
public class CacheUtils extends ConfigCache {
}
