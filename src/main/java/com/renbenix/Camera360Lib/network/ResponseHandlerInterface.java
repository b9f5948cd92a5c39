/*
 * Callback contract for reporting progress as a count out of a total.
 */
package com.renbenix.Camera360Lib.network;

public interface ResponseHandlerInterface {

	public void sendProgressMessage(int progressCount, int total);
	
	
}
