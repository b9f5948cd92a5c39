/*
 * Turns each face's normalized landmark positions into pixel positions, then works out, for every
 * sticker layer, its on-screen size, its center, its rotation with the face, and a position
 * relative to the image center. Callers size faceLists with initStickerFaceCount, record the
 * tracked face count with filterInvalidFaceInfo, and then call computeStickerInfo, which first
 * scales the landmarks through transformCoordinate. faceLists and mTrackeredFaceCount are shared
 * state across these calls. mTrackeredFaceCount starts at 0, so computeStickerInfo processes no
 * faces until filterInvalidFaceInfo has set it.
 */
package us.renbenix.facedetector.sticker;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;

public class StickerLocationManager {

    //追踪成功的人脸数
    private int mTrackeredFaceCount = 0;

    //记录所有包含相对坐标和贴图信息的list
    public ArrayList<StickerFaceInfo> faceLists = new ArrayList<StickerFaceInfo>();


    /**
     * Rebuilds the list only when its size differs from faceCount, so calling again with the same
     * count keeps the existing StickerFaceInfo objects and their layer data. Going from 2 to 3
     * replaces all three slots with fresh objects, and a count of 0 leaves an empty list.
     */
    public void initStickerFaceCount(int faceCount) {
        if(faceLists.size() != faceCount) {
            faceLists.clear();
            // The old list is cleared and then replaced by a new object, so a reference obtained
            // earlier from getFaceList now points at an empty list that this class no longer uses.
            faceLists = new ArrayList<StickerFaceInfo>(faceCount);
            for (int i = 0; i < faceCount; i++) {
                faceLists.add(new StickerFaceInfo());
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller's edits to the faces or layers change
     * what computeStickerInfo reads.
     */
    public ArrayList<StickerFaceInfo> getFaceList(){
        return faceLists;
    }

    /**
     * 人脸根据设置进行过滤，例如规定了人脸数为1，则要把第二张脸的贴图移除
     *
     * @param trackFaceCount 经过人脸插件后返回的人脸数
     */
    public void filterInvalidFaceInfo(int trackFaceCount) {
        // The clamp keeps the face loop in computeStickerInfo from indexing past the end of
        // faceLists when tracking reports more faces than there are sticker slots.
        mTrackeredFaceCount = trackFaceCount;
        //追踪成功的人脸数不能大于贴图人脸数量，这里做安全判断
        if(mTrackeredFaceCount > faceLists.size()){
            mTrackeredFaceCount = faceLists.size();
        }

        //如果追踪人脸数量小于贴图数量，则把多余的贴图相对坐标移到无效区域
        if(mTrackeredFaceCount < faceLists.size()){
            // Every layer of each face from index trackFaceCount onward is given a normalized
            // position of (10,10), far outside the range that on-screen centers produce. For
            // example, with 3 slots and 1 tracked face, slots 1 and 2 are parked there.
            for(int i = trackFaceCount; i < faceLists.size(); i++){
                HashMap<Integer, StickerDetail> stickerInfos = faceLists.get(i).stickerLayerInfo;
                for(StickerDetail stickerInfo : stickerInfos.values()){
                    stickerInfo.mNormalizationX = 10.0f;
                    stickerInfo.mNormalizationY = 10.0f;
                }
            }
        }
    }

    /**
     * 把归一化的坐标转换为屏幕坐标，再把所有算法需要的结果存起来，包括贴图坐标和缩放比例
     *
     * @param scW   图片的宽度
     * @param scH   图片的高度
     * @param isTrackSuc  是否追踪成功
     */
    public void computeStickerInfo(int scW, int scH, boolean isTrackSuc){
        // Converts the landmarks of every face in the list, tracked or not, before any size or
        // position is derived.
        transformCoordinate(scW, scH);
        //返回的人脸数据和贴图数据在这里做相关的算法处理
        for(int i = 0; i < mTrackeredFaceCount; i++) {
            //第i张脸的信息
            StickerFaceInfo faceInfo = faceLists.get(i);

            //贴图根据所有的描点计算出它相对于屏幕的真实坐标，中心位置是眼口的中点
            float eyeCenterX = (faceInfo.leftEyeXDistanceX + faceInfo.rightEyeXDistanceX)/2;
            float eyeCenterY = (faceInfo.leftEyeXDistanceY + faceInfo.rightEyeXDistanceY)/2;
            // The anchor point is the average of the eye midpoint and the mouth center. With eyes
            // at (100,200) and (200,200) and the mouth at (150,300), the eye midpoint is (150,200)
            // and the result is (150,250).
            faceInfo.eyeAndMouthCenterX = (eyeCenterX + faceInfo.mouthCenterDistanceX)/2;
            faceInfo.eyeAndMouthCenterY = (eyeCenterY + faceInfo.mouthCenterDistanceY)/2;

            //眼间距=根号[(左眼X-右眼坐标X)平方+(左眼Y-右眼坐标Y)平方]
            float eysDistanceX = faceInfo.leftEyeXDistanceX - faceInfo.rightEyeXDistanceX;
            float eysDistanceY = faceInfo.leftEyeXDistanceY - faceInfo.rightEyeXDistanceY;
            // The eye distance in pixels is the scale unit: every relative size and offset below
            // is read as hundredths of it. The eyes in the example above give 100.
            faceInfo.eyeDistance = (float) Math.sqrt(eysDistanceX*eysDistanceX + eysDistanceY*eysDistanceY);

            //遍历face下的所有贴图层信息
            for(StickerDetail stickerInfo :faceInfo.stickerLayerInfo.values()) {
                // When tracking fails, the layers are only parked at (10,10), and their sizes and
                // centers keep the values from the last successful frame.
                if (!isTrackSuc) {
                    //如果没有追踪上人脸，则把人脸的贴图效果都写到无效区域
                    stickerInfo.mNormalizationX = 10.0f;
                    stickerInfo.mNormalizationY = 10.0f;
                    continue;
                }
                //图片纹理值乘以绝对缩放比例 = 纹理真实大小
                stickerInfo.stickerTextScreenWidth = faceInfo.eyeDistance/100.0f * stickerInfo.stickerTextRelaWidth;
                stickerInfo.stickerTextScreenHeight = faceInfo.eyeDistance/100.0f * stickerInfo.stickerTextRelaHeight;

                //图片纹理值乘以绝对缩放比例 = 左上角的偏移量+基准点
                if(stickerInfo.type.equals("LE")){
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.leftEyeXDistanceX + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.leftEyeXDistanceY - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else if(stickerInfo.type.equals("RE")){
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.rightEyeXDistanceX + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.rightEyeXDistanceY - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else if(stickerInfo.type.equals("N")){
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.noseX + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.noseY - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else if(stickerInfo.type.equals("TM")){
                    // The mouth-based anchors read faceInfo.mouth's points, which
                    // transformCoordinate fills in from the separate upper-lip, lower-lip and chin
                    // fields.
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.mouth.upperLipTop.x + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.mouth.upperLipTop.y - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else if(stickerInfo.type.equals("BM")){
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.mouth.lowerLipBottom.x + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.mouth.lowerLipBottom.y - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else if (stickerInfo.type.equals("J")) {
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.mouth.contourChin.x + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.mouth.contourChin.y - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else if (stickerInfo.type.equals("LF")) {
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.faceLeftX + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.faceLeftY - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else if (stickerInfo.type.equals("RF")) {
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.faceRightX + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.faceRightY - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else if (stickerInfo.type.equals("LTEL")) {
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.leftTopEyeLidx + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.leftTopEyeLidy - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else if (stickerInfo.type.equals("RTEL")) {
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.rightTopEyeLidx + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.rightTopEyeLidy - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else if (stickerInfo.type.equals("OH")) {
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.nasionX + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.nasionY - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }
                else {
                    stickerInfo.stickerTextureAbsVx = (float)faceInfo.eyeAndMouthCenterX + faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVx;
                    stickerInfo.stickerTextureAbsVy = (float)faceInfo.eyeAndMouthCenterY - faceInfo.eyeDistance/100.0f*stickerInfo.stickerTextureVy;
                }

                //纹理缩放比例
                stickerInfo.mStickerTexScaleX = stickerInfo.stickerTextScreenWidth/stickerInfo.stickerTextAbsWidth;
                stickerInfo.mStickerTexScaleY = stickerInfo.stickerTextScreenHeight/stickerInfo.stickerTextAbsHeight;

                //上面的值保存的贴图的左上角的坐标，现在需要把它转换为中心坐标
                stickerInfo.mStickerTexCenterX = stickerInfo.stickerTextureAbsVx + stickerInfo.stickerTextScreenWidth/2.0f;
                stickerInfo.mStickerTexCenterY = stickerInfo.stickerTextureAbsVy + stickerInfo.stickerTextScreenHeight/2.0f;

                //根据人脸姿态计算贴图的角度
                float[] tex = {stickerInfo.mStickerTexCenterX, stickerInfo.mStickerTexCenterY};
                // The rotation pivots on the same landmark that anchors the offset, so the sticker
                // swings around that point as the head tilts. faceDegree is passed to postRotate,
                // which takes degrees.
                Matrix matrix = new Matrix();
                matrix.reset();
                if(stickerInfo.type.equals("LE")){
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.leftEyeXDistanceX, faceInfo.leftEyeXDistanceY);
                }
                else if(stickerInfo.type.equals("RE")){
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.rightEyeXDistanceX, faceInfo.rightEyeXDistanceY);
                }
                else if(stickerInfo.type.equals("N")){
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.noseX, faceInfo.noseY);
                }
                else if(stickerInfo.type.equals("TM")){
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.mouth.upperLipTop.x, faceInfo.mouth.upperLipTop.y);
                }
                else if(stickerInfo.type.equals("BM")){
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.mouth.lowerLipBottom.x, faceInfo.mouth.lowerLipBottom.y);
                }
                else if (stickerInfo.type.equals("J")) {
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.mouth.contourChin.x, faceInfo.mouth.contourChin.y);
                }
                else if (stickerInfo.type.equals("LF")) {
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.faceLeftX, faceInfo.faceLeftY);
                }
                else if (stickerInfo.type.equals("RF")) {
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.faceRightX, faceInfo.faceRightY);
                }
                else if (stickerInfo.type.equals("LTEL")) {
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.leftTopEyeLidx, faceInfo.leftTopEyeLidy);
                }
                else if (stickerInfo.type.equals("RTEL")) {
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.rightTopEyeLidx, faceInfo.rightTopEyeLidy);
                }
                else if (stickerInfo.type.equals("OH")) {
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.nasionX, faceInfo.nasionY);
                }
                else {
                    matrix.postRotate(faceInfo.faceDegree, faceInfo.eyeAndMouthCenterX, faceInfo.eyeAndMouthCenterY);
                }
                // mapPoints overwrites tex in place with the rotated center, which then replaces
                // the unrotated center stored above.
                matrix.mapPoints(tex);
                stickerInfo.mStickerTexCenterX = tex[0];
                stickerInfo.mStickerTexCenterY = tex[1];

                //贴图中心点相对图片中心点的相对坐标
                if(scW > scH) {
                    stickerInfo.mNormalizationX = (stickerInfo.mStickerTexCenterX - (scW / 2)) / scW;
                    stickerInfo.mNormalizationY = (stickerInfo.mStickerTexCenterY - (scH / 2)) / scW;
                }
                else {
                    stickerInfo.mNormalizationX = (stickerInfo.mStickerTexCenterX - (scW / 2)) / scH;
                    stickerInfo.mNormalizationY = (stickerInfo.mStickerTexCenterY - (scH / 2)) / scH;
                }

                // The face angle is copied onto each layer so that whoever reads the layer has its
                // rotation together with its position.
                stickerInfo.mFaceDegree = faceInfo.faceDegree;
            }
        }
    }

    /**
     * 把归一化的坐标转换为屏幕坐标
     * @param sW 显示宽度
     * @param scH 显示高度
     */
    private void transformCoordinate(int sW, int scH){

        // Casting to int truncates toward zero: 0.5 x 1279 = 639.5 becomes 639. The eye and
        // mouth-center pixel values are computed from separate normalized fields, while the nose,
        // face-edge, nasion and eyelid fields are multiplied in place and hold pixels after this
        // call.
        for(StickerFaceInfo faceInfo : faceLists){
            //转换为实际屏幕坐标
            faceInfo.leftEyeXDistanceX = (int)(faceInfo.leftEyeX * sW);
            faceInfo.leftEyeXDistanceY = (int)(faceInfo.leftEyeY * scH);
            faceInfo.rightEyeXDistanceX = (int)(faceInfo.rightEyeX * sW);
            faceInfo.rightEyeXDistanceY = (int)(faceInfo.rightEyeY * scH);
            faceInfo.mouthCenterDistanceX = (int)(faceInfo.mouthCenterX * sW);
            faceInfo.mouthCenterDistanceY = (int)(faceInfo.mouthCenterY * scH);
            faceInfo.noseX = (int)(faceInfo.noseX * sW);
            faceInfo.noseY = (int)(faceInfo.noseY * scH);
            //转换为实际屏幕坐标
            faceInfo.faceLeftX = (int)(faceInfo.faceLeftX * sW);
            faceInfo.faceLeftY = (int)(faceInfo.faceLeftY * scH);
            faceInfo.faceRightX = (int)(faceInfo.faceRightX * sW);
            faceInfo.faceRightY = (int)(faceInfo.faceRightY * scH);
            faceInfo.nasionX = (int)(faceInfo.nasionX * sW);
            faceInfo.nasionY = (int)(faceInfo.nasionY * scH);
            faceInfo.leftTopEyeLidx = (int)(faceInfo.leftTopEyeLidx * sW);
            faceInfo.leftTopEyeLidy = (int)(faceInfo.leftTopEyeLidy * scH);
            faceInfo.rightTopEyeLidx = (int)(faceInfo.rightTopEyeLidx * sW);
            faceInfo.rightTopEyeLidy = (int)(faceInfo.rightTopEyeLidy * scH);
            // A face without a mouth object skips the lip and chin points, and those keep whatever
            // values they had.
            if(faceInfo.mouth != null) {
                faceInfo.mouth.upperLipTop.x = (int)(faceInfo.upperLipTopX * sW);
                faceInfo.mouth.upperLipTop.y = (int)(faceInfo.upperLipTopY * scH);
                faceInfo.mouth.lowerLipBottom.x = (int)(faceInfo.lowerLipBottomX * sW);
                faceInfo.mouth.lowerLipBottom.y = (int)(faceInfo.lowerLipBottomY * scH);
                faceInfo.mouth.contourChin.x = (int)(faceInfo.contourChinX * sW);
                faceInfo.mouth.contourChin.y = (int)(faceInfo.contourChinY * scH);
            }
        }
    }

    @Override
    public String toString() {
        // Builds one dash-prefixed block of raw landmark values per face, and an empty list yields
        // an empty string.
        String ret = "";
        for(StickerFaceInfo sfaceInfo : faceLists){
            ret += "----------------------------------faceLeft:" + sfaceInfo.faceLeft + ",faceRight:" + sfaceInfo.faceRight
                    + ",faceTop:" + sfaceInfo.faceTop + ",faceBottom:" + sfaceInfo.faceBottom
                    + ",leftEyeX:" + sfaceInfo.leftEyeX + ",leftEyeY:" + sfaceInfo.leftEyeY
                    + ",rightEyeX:" + sfaceInfo.rightEyeX + ",rightEyeY:" + sfaceInfo.rightEyeY
                    + ",noseX:" + sfaceInfo.noseX + ",noseY:" + sfaceInfo.noseY
                    + ",headTop:" + sfaceInfo.headTop
                    + "mouthLeftX:" + sfaceInfo.mouthLeftX + "mouthLeftY:" + sfaceInfo.mouthLeftY
                    + "mouthRightX:" + sfaceInfo.mouthRightX + "mouthRightY:" + sfaceInfo.mouthRightY;
        }
        return ret;
    }
}
