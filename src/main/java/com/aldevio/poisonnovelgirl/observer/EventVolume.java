/*
 * Event pairing a boxed volume id, which may be null, with its volume name.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventVolume {

    public Long volumeId;
    public String volumeName;


    public EventVolume(Long volumeId, String volumeName) {
        this.volumeId = volumeId;
        this.volumeName = volumeName;

    }
}
