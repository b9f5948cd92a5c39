/*
 * Converts a face frame into the engine's face data. This is a flat array of landmark coordinates
 * divided by the frame size, plus an id and head angles for each of up to three faces.
 */
package unity.face

import facemodel.Face
import facemodel.FaceFrame
import us.renbenix.u3dengine.api.NativeFaceDataItem
import us.renbenix.u3dengine.api.NativeFacesData

//转换数据
fun FaceFrame.toFacesData(mirror: Boolean, swap: Boolean): NativeFacesData {
    val facesData = NativeFacesData()

    // Each face owns 212 slots, holding 106 points as x,y pairs, so face k starts at k*212. The
    // landmarks must follow that layout.
    val pointsArray = FloatArray(faceCount() * 106 * 2)
    var h = this.height.toFloat()
    var w = this.width.toFloat()
    faces().forEachIndexed { faceIndex, face ->
        if (swap) {
            h = this.width.toFloat()
            w = this.height.toFloat()
        }
        face.landmarks().forEachIndexed { index, value ->
            if (index % 2 == 0) {
                // Even indices are x values and are divided by the width; odd indices are y values
                // and are divided by the height. With swap the two sizes trade places: on a
                // 720x1280 frame, x=360 gives 0.5, or 0.28125 when swapped.
                pointsArray[faceIndex * 106 * 2 + index] = value / w
            } else {
                pointsArray[faceIndex * 106 * 2 + index] = value / h
            }
        }
    }

    facesData.faceCount = faceCount()
    facesData.pointsPtr = pointsArray

    // Face slots are filled only for counts 1 to 3; with any other count they stay unset, while
    // the point array still covers every face.
    when (faceCount()) {
        1 -> {
            facesData.face1 = faces()[0].toFaceItem(mirror)
        }
        2 -> {
            facesData.face1 = faces()[0].toFaceItem(mirror)
            facesData.face2 = faces()[1].toFaceItem(mirror)
        }
        3 -> {
            facesData.face1 = faces()[0].toFaceItem(mirror)
            facesData.face2 = faces()[1].toFaceItem(mirror)
            facesData.face3 = faces()[2].toFaceItem(mirror)
        }
    }
    return facesData
}


/**
 * Angles are in radians. With roll 0, the mirrored value is about -1.5708 and the unmirrored value
 * about 4.7124; mirror also negates yaw.
 */
private fun Face.toFaceItem(mirror: Boolean): NativeFaceDataItem {
    val faceItem = NativeFaceDataItem()
    faceItem.faceID = faceId()
    faceItem.pitch = pitch()
    if (mirror) {
        faceItem.yaw = -yaw()
        //-(roll + 90°)
        faceItem.roll = -(roll() + 90.0 * Math.PI / 180).toFloat()
    } else {
        faceItem.yaw = yaw()
        // roll + 270°
        faceItem.roll = (roll() + 270.0 * Math.PI / 180).toFloat()
    }
    return faceItem
}
