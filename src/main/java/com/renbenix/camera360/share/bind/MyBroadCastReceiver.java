package com.renbenix.camera360.share.bind;

import android.content.BroadcastReceiver;

/**
 * Receiver that only accepts the broadcast answering its own request: the request and the answer
 * carry the same random number ("rannum"), which subclasses compare with curRan.
 */
public abstract class MyBroadCastReceiver extends BroadcastReceiver {
    /**
     * 0 until setRanNum runs, so set it before sending the request whose answer this receiver must
     * match.
     */
    protected long curRan;

    public void setRanNum(long ranNum) {
        curRan = ranNum;
    }
}
