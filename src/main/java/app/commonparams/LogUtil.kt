package app.commonparams

/** The app's logger under the names the device info and image handlers use. */
typealias LogUtil = logging.Logger

/**
 * All three names are the same type, so they mix freely.
 */
typealias AppLog = logging.Logger

typealias Logger = logging.Logger
