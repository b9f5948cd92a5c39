package commonparams

/** The app's logger under the name the Unity view's image steps use. */
typealias CommonParams = logging.Logger
