/*
 * Signal event holding no data beyond its class identity.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventPublishSuccess {
}
