package com.renbenix.camera360.lib.feedback;

/**
 * The words of a feedback log line: which log it goes to (key) and the screen, action and
 * object it tells of.
 */
public final class F {

    private F() {
    }

    /**
     * The log a line is written to.
     */
    public enum key {
        camera
    }

    public enum activity {
        camera_main
    }

    public enum action {
        enter
    }

    public enum edit {
    }

    public enum other {
    }

    public enum push {
    }

    public enum setting {
    }

    public enum gallery {
    }

    public enum share {
    }

    public enum effect {
    }

    public enum scene {
    }
}
