/*
 * An empty type with no fields or methods; it holds no parsed data.
 */
package com.aldevio.poisonnovelgirl.sinaapi.models;

public class Remind {
}
