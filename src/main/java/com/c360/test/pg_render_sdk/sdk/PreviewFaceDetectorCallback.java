/*
 * Single-method callback interface that is handed one c_2 value.
 */
package com.c360.test.pg_render_sdk.sdk;

import e.a.c.c_2;

public interface PreviewFaceDetectorCallback  {//定义回调
     void previewFaceDetectorCallback(c_2 face);
}
