/*
 * Empty class with no fields or methods of its own.
 */
package com.aldevio.poisonnovelgirl.model.entity;

public class MQQPaySuccessEvent {

}
