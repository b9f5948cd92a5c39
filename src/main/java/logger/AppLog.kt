package logger

/** The app's logger under the name the Unity view uses. */
typealias AppLog = logging.Logger
