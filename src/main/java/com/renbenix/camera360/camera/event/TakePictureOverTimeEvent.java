package com.renbenix.camera360.camera.event;

import com.renbenix.lib.eventbus.BaseEvent;

/**
 * An event with no payload; subscribers act on its type alone.
 */
public class TakePictureOverTimeEvent extends BaseEvent {
}
