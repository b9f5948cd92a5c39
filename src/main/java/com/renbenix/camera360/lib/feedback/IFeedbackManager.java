/*
 * Contract for a feedback logger: init with a filter set, start, destroy, and tagged logging.
 */
package com.renbenix.camera360.lib.feedback;

import java.util.Set;

public interface IFeedbackManager {
    void init(Set<String> filterSet);
    void start();
    void destroy();
    void log(String tag,String logString,String feventId);
}
