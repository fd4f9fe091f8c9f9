/*
 * Event object carrying a single string, successStr, which is set when the event is built.
 */
package com.soldalin.game.model.event;

public class AdSuccessEvent {

    public String successStr;

    public AdSuccessEvent(String successStr) {
        this.successStr = successStr;
    }
}
