/*
 * An event with no payload; subscribers act on its type alone.
 */
package com.renbenix.camera360.camera.event;

import com.renbenix.lib.eventbus.BaseEvent;

public class CloseCameraEvent extends BaseEvent {}
