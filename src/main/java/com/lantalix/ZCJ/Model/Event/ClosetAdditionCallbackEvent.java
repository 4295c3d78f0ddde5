/*
 * Carries one image string to whoever receives this event; img cannot change after construction.
 */
package com.lantalix.ZCJ.Model.Event;

public class ClosetAdditionCallbackEvent {
    public final String img;

    public ClosetAdditionCallbackEvent(String img) {
        this.img = img;
    }
}
