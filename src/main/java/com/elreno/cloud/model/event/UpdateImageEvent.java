package com.elreno.cloud.model.event;

/**
 * A new screenshot of the device with this id has been saved.
 */
public class UpdateImageEvent {
    public final String id;

    public UpdateImageEvent(String id) {
        this.id = id;
    }
}
