package logging

/** The app's logger under the name the image editor uses. */
typealias AppLogger = Logger
