package com.zenvafen.luckygold.event;

/**
 * EventBus 事件的基类
 */
public class BaseEvent {
}
