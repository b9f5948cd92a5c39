package com.renbenix.camera360.mycenter;

/**
 * A message of the message centre, as the server sends it (Gson field names) plus what the app
 * keeps about it: when it arrived and whether it was read. Natural order is newest first.
 */
public class PGMessage implements Comparable<PGMessage> {
    public String id;
    public int version;
    /** What the message leads to: a URI or a JSON object with a "url". */
    public String logic;
    /** APP_LINK, GOTO, OUT_LINK or another kind. */
    public String type;
    public String text;
    public String desc;
    public String image_url;
    public String appName;
    /** Seconds since the epoch. */
    public long expireTime;
    /** Milliseconds since the epoch. */
    public long receiveTime;
    public boolean hasReaded;

    @Override
    public int compareTo(PGMessage another) {
        // Compares instead of subtracting, so millisecond differences too large for an int cannot
        // overflow. A receiveTime of 2000 sorts before 1000.
        return receiveTime < another.receiveTime ? 1 : (receiveTime == another.receiveTime ? 0 : -1);
    }
}
