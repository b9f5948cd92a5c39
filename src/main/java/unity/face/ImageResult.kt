/*
 * Holds an image path and a success flag. Two results are equal when both fields match, and
 * hashCode combines the same two fields so hashed collections agree with equals.
 */
package unity.face

class ImageResult(var imagePath: String, var success: Boolean) {
    override fun toString(): String {
        return "UnitRequestFinalResult(imagePath=$imagePath, success=$success)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageResult) return false

        if (imagePath != other.imagePath) return false
        if (success != other.success) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imagePath.hashCode()
        result = 31 * result + success.hashCode()
        return result
    }


}
