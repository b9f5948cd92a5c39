package app.image

/**
 * A segmentation mask as the model gives it: modelWidth x modelHeight pixels of channel bytes
 * each, the first byte being the opacity. width x height is the size of the image it cuts out.
 */
class MaskData private constructor(
    val modelWidth: Int,
    val modelHeight: Int,
    val width: Int,
    val height: Int,
    val channel: Int,
    val data: ByteArray
) {
    class Builder {
        private var modelWidth = 0
        private var modelHeight = 0
        private var width = 0
        private var height = 0
        private var channel = 0
        private var data = ByteArray(0)

        fun modelWidth(value: Int) = apply { modelWidth = value }

        fun modelHeight(value: Int) = apply { modelHeight = value }

        fun width(value: Int) = apply { width = value }

        fun height(value: Int) = apply { height = value }

        fun channel(value: Int) = apply { channel = value }

        fun data(value: ByteArray) = apply { data = value }

        /**
         * build checks nothing: unset sizes stay 0, data stays empty, and data.size need not equal
         * modelWidth x modelHeight x channel (e.g. 256 x 256 x 4 = 262144).
         */
        fun build() = MaskData(modelWidth, modelHeight, width, height, channel, data)
    }
}
