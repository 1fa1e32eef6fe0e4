/*
 * Empty BaseEvent subtype whose class alone sets it apart from other events.
 */
package com.zenvafen.luckygold.event;

public class RefreshEvent extends BaseEvent {
}
