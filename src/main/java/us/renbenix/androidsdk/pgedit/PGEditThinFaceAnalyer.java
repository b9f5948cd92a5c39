/*
 * Computes warp control points for a face-slimming edit from three landmarks: left eye, right eye
 * and mouth. execCalc runs three steps in a fixed order. First it derives a square face box from
 * the eyes. Then PGEditFeatures estimates left and right face points, which are rotated about
 * points near the mouth to give source positions. Last, those sources are shifted toward each
 * other by a distance scaled by the thin-face level to give destinations. Results stay in fields,
 * are read through the accessor methods, and are also returned as a semicolon-separated key=value
 * string.
 */
package us.renbenix.androidsdk.pgedit;

public class PGEditThinFaceAnalyer {

    /**
     * Source and destination positions for each side, filled by execCalcSrcThinFace and
     * execCalcDstThinFace; null until execCalc has run.
     */
    PointType m_leftSrcThinFacePosition;
    PointType m_leftDstThinFacePosition;
    PointType m_rightSrcThinFacePosition;
    PointType m_rightDstThinFacePosition;
    
    /**
     * Landmarks are held by reference as passed in; the face-box steps treat a coordinate of
     * exactly (0,0) as no landmark.
     */
    PointType m_leftEyePosition;
    PointType m_rightEyePosition;
    PointType m_mouthPosition;
    
    /**
     * Square face box, overwritten by execCalc whenever both eyes are nonzero, so a value from
     * setFaceRect survives only when an eye is at (0,0).
     */
    RectType m_faceRect;
    
    /**
     * Set to the same radius fResult computed in execCalcDstThinFace.
     */
    float m_fEdgeRadius;
    
    /**
     * Multiplied by 0.01, so the default 80 scales the horizontal push by 0.8 and 0 leaves each
     * destination equal to its source.
     */
    float m_fThinFaceLevel;
    PGEditFeatures mFeatures;
    
    /**
     * pi and pi/2, used for the fixed 45 and 10 degree angles below.
     */
    private final static double PI_VALUE   = 3.14159265358979323846; 
    private final static double PI_VALUE_2 = 1.57079632679489661923; 
    
    public static class RectType
    {
    	public PointType point = new PointType();
    	public SizeType  size = new SizeType();
    };
    
    public static class PointType
    {
    	public float x;
    	public float y;
    };
    
    public static class SizeType
    {
    	public float height;
    	public float width;
    };
    
    /**
     * Exact float comparison, used only to detect an unset (0,0) landmark.
     */
    private boolean PointEqualToPoint(PointType p1, PointType p2)
    {
    	return (p1.x==p2.x && p1.y==p2.y);
    }
    
    private RectType rectMake(float fX, float fY, float fW, float fH)
    {
    	RectType rect = new RectType();
    	rect.point.x = fX;
    	rect.point.y = fY;
    	rect.size.width = fW;
    	rect.size.height = fH;
    	
    	return rect;
    }
    
    private PointType pointMake(float fX, float fY)
    {
    	PointType point = new PointType(); 
    	point.x = fX;
    	point.y = fY;
    	
    	return point;
    }
    
    private float distance(PointType p1, PointType p2)
    {
    	float fX = p1.x - p2.x;
    	float fY = p1.y - p2.y;
    	
    	return (float) Math.sqrt(fX*fX + fY*fY);
    }
    
    /**
     * Tilt of the eye line as asin of the vertical eye offset over the eye distance, so the result
     * lies in [-pi/2, pi/2] and has the sign of rightEye.y - leftEye.y. Example: eyes (100,100)
     * and (200,150) give dy 50, length 111.8, sine 0.447, about 0.464 rad. Coincident eyes make
     * 0/0, so the angle is NaN.
     */
    private float faceRadian()
    {
    	PointType leftEyePos = m_leftEyePosition;
    	PointType rightEyePos = m_rightEyePosition;
    	
    	float fAX = rightEyePos.x - leftEyePos.x;
    	float fAY = rightEyePos.y - leftEyePos.y;
    	float fLine = (float) Math.sqrt(fAX*fAX + fAY*fAY);
    	
    	float fSinValue = (float) (fAY/fLine);
    	float fRadian = (float) Math.asin(fSinValue);
    	
    	return fRadian;
    }
    
    /**
     * Rotates the four corners of m_faceRect about the left eye by faceRadian() and writes them
     * into the caller's points: top-left, top-right, bottom-left, bottom-right. If either eye is
     * (0,0) it returns before writing, so new points stay at (0,0).
     */
    private void FaceAndDegree(PointType one, PointType two, PointType three, PointType four)
    {
    	float fRadian = faceRadian();
    	
        PointType leftEyePos = m_leftEyePosition;    // 左眼坐标
        PointType rightEyePos = m_rightEyePosition;

        PointType zeroPoint = new PointType(); 
        if (PointEqualToPoint(leftEyePos, zeroPoint) || PointEqualToPoint(rightEyePos, zeroPoint))
        {
            return;
        }

        RectType faceRect = m_faceRect;

        float x0 = faceRect.point.x;
        float y0 = faceRect.point.y;
        float w0 = faceRect.size.width;
        float h0 = faceRect.size.height;

        float x1 = leftEyePos.x;    // 把左眼做为坐标原点
        float y1 = leftEyePos.y;

        // Each pair applies x' = cx + dx·cos − dy·sin, y' = cy + dy·cos + dx·sin with (cx,cy) the
        // left eye; a level eye line gives radian 0 and the corners come back unchanged.
        float fOneX = (float) (x1 + (x0 - x1) * Math.cos(fRadian) - (y0 - y1) * Math.sin(fRadian));       // 把脸庞映射到新的坐标系
        float fOneY = (float) (y1 + (y0 - y1) * Math.cos(fRadian) + (x0 - x1) * Math.sin(fRadian));
        float fTwoX = (float) (x1 + (x0 + w0 - x1) * Math.cos(fRadian) - (y0 - y1) * Math.sin(fRadian));
        float fTwoY = (float) (y1 + (y0 - y1) * Math.cos(fRadian) + (x0 + w0 - x1) * Math.sin(fRadian));
        float fThreeX = (float) (x1 + (x0 - x1) * Math.cos(fRadian) - (y0 + h0 - y1) * Math.sin(fRadian));
        float fThreeY = (float) (y1 + (y0 + h0 - y1) * Math.cos(fRadian) + (x0 - x1) * Math.sin(fRadian));
        float fFourX = (float) (x1 + (x0 + w0 - x1) * Math.cos(fRadian) - (y0 + h0 - y1) * Math.sin(fRadian));
        float fFourY = (float) (y1 + (y0 + h0 - y1) * Math.cos(fRadian) + (x0 + w0 - x1) * Math.sin(fRadian));
        
        one.x = fOneX;
        one.y = fOneY;
        two.x = fTwoX;
        two.y = fTwoY;
        three.x = fThreeX;
        three.y = fThreeY;
        four.x = fFourX;
        four.y = fFourY;
    }
    
    /**
     * Builds a square box from the horizontal eye spacing only. It sits 0.7 spacings up and left
     * of the left eye and has a side of 2.4 spacings. Example: eyes at x 100 and 200, y 150, give
     * spacing 100 and the box (30, 80, 240, 240). A right eye left of the left eye gives a
     * negative width.
     */
    private void execCalcFaceRect()
    {
    	PointType leftEyePos = m_leftEyePosition;
    	PointType rightEyePos = m_rightEyePosition;
    	PointType zeroPoint = new PointType();
    	if (PointEqualToPoint(leftEyePos, zeroPoint) || PointEqualToPoint(rightEyePos, zeroPoint))
    	{
    	    return;
    	}
		
    	float fScale = 2.4f;
    	float fSpace = rightEyePos.x - leftEyePos.x;
    	float fFaceX = leftEyePos.x - 0.7f*fSpace;
    	float fFaceY = leftEyePos.y - 0.7f*fSpace;
    	float fFaceW = fScale * fSpace;
    	float fFaceH = fFaceW;
    	
    	m_faceRect = rectMake(fFaceX, fFaceY, fFaceW, fFaceH);
    }
    
    /**
     * Must follow execCalcFaceRect, since FaceAndDegree reads m_faceRect. Does nothing when
     * mFeatures is null, and the source fields keep their previous values.
     */
    private void execCalcSrcThinFace()
    {
    	if (mFeatures != null)
    	{
    		// Recomputes the feature points so that leftFacePosition and rightFacePosition below
    		// read values for the current landmarks.
    		mFeatures.exec(m_leftEyePosition.x, m_leftEyePosition.y,
    				m_rightEyePosition.x, m_rightEyePosition.y,
    				m_mouthPosition.x, m_mouthPosition.y);
    		
    		PointType midPoint = m_mouthPosition; 
    		PointType one = new PointType();
    		PointType two = new PointType();
    		PointType three = new PointType();
    		PointType four = new PointType();
    		
    		FaceAndDegree(one, two, three, four);
    		// Only the two bottom corners of the rotated box are used.
    		PointType leftFacePos = three;
    		PointType rightFacePos = four;
    		
    		// leftTwoPoint and rightTwoPoint land at the midpoint between the mouth and each
    		// bottom corner; the reversed subtraction in fLeftHalfY is matched by the + in
    		// pointMake.
    		float fLeftHalfX = 0.5f*(midPoint.x - leftFacePos.x);
    		float fLeftHalfY = 0.5f*(leftFacePos.y-midPoint.y);
    		
    		float fRightHalfX = 0.5f*(rightFacePos.x-midPoint.x);
    		float fRightHalfY = 0.5f*(rightFacePos.y-midPoint.y);
    		
    		
    		PointType leftOnePoint = leftFacePosition();
    		PointType rightOnePoint = rightFacePosition();
    		
    		PointType leftTwoPoint = pointMake(midPoint.x-fLeftHalfX, midPoint.y+fLeftHalfY);
    		PointType rightTwoPoint = pointMake(midPoint.x+fRightHalfX, midPoint.y+fRightHalfY);

    		// Each feature face point is rotated 45 degrees about its mouth-to-corner midpoint:
    		// −pi/4 on the left and +pi/4 on the right, so the two sides turn in mirrored
    		// directions.
    		float fDegree = (float)((-0.25*PI_VALUE));
    		float fLeftThreeX = (float) (leftTwoPoint.x + (leftOnePoint.x - leftTwoPoint.x) * Math.cos(fDegree) - (leftOnePoint.y - leftTwoPoint.y) * Math.sin(fDegree));
    		float fLeftThreeY = (float) (leftTwoPoint.y + (leftOnePoint.y - leftTwoPoint.y) * Math.cos(fDegree) + (leftOnePoint.x - leftTwoPoint.x) * Math.sin(fDegree));
    		
    		fDegree = -fDegree;
    		
    		float fRightThreeX = (float) (rightTwoPoint.x + (rightOnePoint.x - rightTwoPoint.x) * Math.cos(fDegree) - (rightOnePoint.y - rightTwoPoint.y) * Math.sin(fDegree));
    		float fRightThreeY = (float) (rightTwoPoint.y + (rightOnePoint.y - rightTwoPoint.y) * Math.cos(fDegree) + (rightOnePoint.x - rightTwoPoint.x) * Math.sin(fDegree));
    		
    		float fSrcLX = fLeftThreeX;
    		float fSrcLY = fLeftThreeY;
    		float fSrcRX = fRightThreeX;
    		float fSrcRY = fRightThreeY;
    		
    		m_leftSrcThinFacePosition = pointMake(fSrcLX, fSrcLY);
    		m_rightSrcThinFacePosition = pointMake(fSrcRX, fSrcRY);
    	}
    }
    	
    /**
     * Reads the source positions from the previous step, so it must run after execCalcSrcThinFace.
     * Computes a radius and a horizontal push, then moves each source point toward the other side
     * along a slanted line whose slope follows the face tilt.
     */
    private String execCalcDstThinFace()
    {
    	String result = "";
    	
        PointType leftEyePos = m_leftEyePosition;           // 左眼坐标
    	PointType rightEyePos = m_rightEyePosition;    	
    	PointType mouthPos = m_mouthPosition;
    	
    	PointType leftEdgeSrcPos = leftSrcThinFacePosition();
    	PointType rightEdgeSrcPos = RightSrcThinFacePosition();

    	float fX = rightEyePos.x-leftEyePos.x;
    	float fY = rightEyePos.y-leftEyePos.y;
    	fX *= 0.5f;
    	fY *= 0.5f;
    	
    	// midLine is halfway between the midpoint of the eyes and the mouth.
    	PointType eyesMidLine = pointMake(leftEyePos.x + fX, leftEyePos.y + fY);
    	fX = mouthPos.x - eyesMidLine.x;
    	fY = mouthPos.y - eyesMidLine.y;
    	fX *= 0.5f;
    	fY *= 0.5f;
    			
    	PointType midLine = pointMake(eyesMidLine.x+fX, eyesMidLine.y+fY);
    	
    	float fOne = distance(leftEyePos, midLine);
    	float fTwo = distance(rightEyePos, midLine);
    	float fThree = distance(mouthPos, midLine);
    	
    	// Mean distance of the three landmarks to midLine, times 1.5. Example: eyes (100,100) and
    	// (200,100) with mouth (150,200) put midLine at (150,150); distances 70.71, 70.71 and 50
    	// average 63.81, giving 95.71.
    	float fResult = (fOne+fTwo+fThree)/3.0f*1.5f;
    	
    	float fLeftEdgeRadius;
    	float fLeftEdgeStrong;
    	float fEyeRadius;
    	float fEyeStrong;
    	float fRightEdgeRadius;
    	float frightEdgeStrong;
    	
    	fEyeStrong = 0.f; 
    	// Half the horizontal eye spacing; only reported in the returned string.
    	fEyeRadius = (rightEyePos.x - leftEyePos.x)*0.5f;
    	
    	PointType leftEdgeDstPos;
    	PointType rightEdgeDstPos;
    	
		float fLeftDegree = (float) (PI_VALUE/18);        // 10度
		float fRightDegree = (float) (PI_VALUE/18);
    	
		float fDegr = faceRadian();
   
		// The formulas are chosen by the sign of the tilt; a level face (fDegr 0) takes the else
		// branch.
		if (fDegr > 0) {
		    float fLeftAngle = (float) (PI_VALUE_2 - fDegr + fLeftDegree);     // 脸偏过一定角度后, 脸部左侧点逆时针旋转 PI/2 - degr 度, 同时加上初始左侧点的角度转动
		    float fRightAngle = fRightDegree + fDegr;        // 脸部右侧点顺时针旋转 PI/2 - degr 度, 同时加上初始右侧侧点的角度转动

		    // Horizontal push, the same for both sides: with the example radius 95.71 and the
		    // default level 80 it is 0.8 × 95.71 × 0.96 ≈ 73.51.
		    float fLeftValueX = (float) (m_fThinFaceLevel * 0.01f * fResult * 0.96f);
		    float fLeftValueY = (float) (fLeftValueX / Math.tan(fLeftAngle));

		    float fRightValueX = (float) (m_fThinFaceLevel * 0.01f * fResult * 0.96f);
		    float fRightValueY = (float) (fRightValueX * Math.tan(fRightAngle));

		    
		    leftEdgeDstPos = pointMake(leftEdgeSrcPos.x + fLeftValueX, leftEdgeSrcPos.y + fLeftValueY);
		    rightEdgeDstPos = pointMake(rightEdgeSrcPos.x - fRightValueX,  rightEdgeSrcPos.y - fRightValueY);
		    
		} else {
		    // Continuing the level example: tan(pi/18) ≈ 0.1763 gives fLeftValueY ≈ 12.96, and
		    // tan(pi/2 + pi/18) ≈ −5.671 gives fRightValueY ≈ −12.96. Left moves by (+73.51,
		    // −12.96) and right by (−73.51, −12.96), so both move inward and shift equally in y.
		    float fLeftValueX = 0, fLeftValueY = 0;
		    float fRightValueX = 0, fRightValueY = 0;

		    float fTmpDegr = -fDegr;
		    float fLeftAngle = fLeftDegree + fTmpDegr;        // 脸部左侧点顺时针旋转 degr * 度, 同时加上左侧点初始角度转动 PI / 18
		    float fRightAngle = (float) (PI_VALUE_2 - fTmpDegr + fRightDegree); // 脸部右侧点逆时针旋转 PI/2 - degr * 度, 同时加上右侧点的初始角度 PI / 18

		    fLeftValueX = (float) (m_fThinFaceLevel * 0.01f * fResult * 0.96f);
		    fLeftValueY = (float) (fLeftValueX * Math.tan(fLeftAngle));

		    fRightValueX = (float) (m_fThinFaceLevel * 0.01f * fResult * 0.96f);
		    fRightValueY = (float) (fRightValueX / Math.tan(fRightAngle));

		    leftEdgeDstPos = pointMake(leftEdgeSrcPos.x + fLeftValueX, leftEdgeSrcPos.y - fLeftValueY);
		    rightEdgeDstPos = pointMake(rightEdgeSrcPos.x - fRightValueX, rightEdgeSrcPos.y + fRightValueY);
		}
		
		// These strengths are only written into the string; edgeStrong() returns its own constant.
		fLeftEdgeRadius = fResult;
		fRightEdgeRadius = fResult;
		fLeftEdgeStrong = 0.10f;
		frightEdgeStrong = 0.10f; 
    	
		m_leftDstThinFacePosition = leftEdgeDstPos;
		m_rightDstThinFacePosition = rightEdgeDstPos;
		m_fEdgeRadius = fResult;
		
    	// Semicolon-separated key=value pairs in the fixed order below, with points written as
    	// "x,y".
    	StringBuilder sb = new StringBuilder();
        sb.append("leftEyePos=").append(leftEyePos.x).append(",").append(leftEyePos.y);
        sb.append(";rightEyePos=").append(rightEyePos.x).append(",").append(rightEyePos.y);
        sb.append(";eyeStrong=").append(fEyeStrong);
        sb.append(";eyeRadius=").append(fEyeRadius);
        sb.append(";leftEdgeSrcPos=").append(leftEdgeSrcPos.x).append(",").append(leftEdgeSrcPos.y);
        sb.append(";leftEdgeDstPos=").append(leftEdgeDstPos.x).append(",").append(leftEdgeDstPos.y);
        sb.append(";leftEdgeRadius=").append(fLeftEdgeRadius);
        sb.append(";leftEdgeStrong=").append(fLeftEdgeStrong);
        sb.append(";rightEdgeSrcPos=").append(rightEdgeSrcPos.x).append(",").append(rightEdgeSrcPos.y);
        sb.append(";rightEdgeDstPos=").append(rightEdgeDstPos.x).append(",").append(rightEdgeDstPos.y);
        sb.append(";rightEdgeRadius=").append(fRightEdgeRadius);
        sb.append(";rightEdgeStrong=").append(frightEdgeStrong);
        
        result = sb.toString();
    	
    	return result;
    }
    
    /**
     * Copies the feature left face point into a new PointType, so changes to the result do not
     * reach the feature state; returns (0,0) when mFeatures is null.
     */
    private PointType leftFacePosition()
    { 
    	PointType point = new PointType();
    	
    	if (mFeatures != null)
    	{
    		point = pointMake(mFeatures.getLeftFacePoint().x, mFeatures.getLeftFacePoint().y);
    	}
    	
        return point;
    }

    private PointType rightFacePosition()
    {
    	PointType point = new PointType();
    	
    	if (mFeatures != null)
    	{
    		point = pointMake(mFeatures.getRightFacePoint().x, mFeatures.getRightFacePoint().y);
    	}
    	
        return point;  
    }
    
    
    /**
     * Stores the caller's object, not a copy; later changes to it are seen by the next execCalc.
     */
    public void setFaceRect(RectType faceRect)
    {
    	m_faceRect = faceRect;
    }
    
    public void setLeftEyePosition(PointType leftEyePosition)
    {
    	m_leftEyePosition = leftEyePosition;
    }

    public void setRightPosition(PointType rightEyePosition)
    {
    	m_rightEyePosition = rightEyePosition;
    }
    
    public void setMouthPosition(PointType mouthPosition)
    {
    	m_mouthPosition = mouthPosition;
    }
    
    public void setThinFaceLevel(float fThinFaceLevel)
    { 
    	m_fThinFaceLevel = fThinFaceLevel;
    }

    /**
     * Returns the internal object, null before execCalc has run.
     */
    public PointType leftSrcThinFacePosition() 
    {
        return m_leftSrcThinFacePosition;
    }

    public PointType leftDstThinFacePosition() 
    {
        return m_leftDstThinFacePosition;
    }

    public PointType RightSrcThinFacePosition() 
    {
        return m_rightSrcThinFacePosition;
    }
    
    public PointType rightDstThinFacePosition()
    {
        return m_rightDstThinFacePosition;
    }

    public float edgeRadius()
    {
    	return m_fEdgeRadius;
    }

    /**
     * Fixed value, independent of execCalc and the thin-face level.
     */
    public float edgeStrong()
    {
        return 0.15f;
    }

    /**
     * Copies the four mouth corner points from the last PGEditFeatures.exec call into a new
     * NoseType; all are zero if exec has not run yet.
     */
    public NoseType nosePosition()
    {
    	NoseType nose = new NoseType();
    	
    	if (mFeatures != null)
    	{
    		MouthPoint point = mFeatures.getMouthPoint();
    		nose.leftTop.x = point.leftTop.x;
    		nose.leftTop.y = point.leftTop.y;
    		nose.leftBottom.x = point.leftBottom.x;
    		nose.leftBottom.y = point.leftBottom.y;
    		nose.rightTop.x = point.rightTop.x;
    		nose.rightTop.y = point.rightTop.y;
    		nose.rightBottom.x = point.rightBottom.x;
    		nose.rightBottom.y = point.rightBottom.y;
    	}
    	
    	return nose;
    }

    /**
     * Holder for four corner points, each starting at (0,0); the setters store the given object.
     */
    public static class NoseType 
    {
    	
    	public PointType getLeftTop() {
			return leftTop;
		}
		public void setLeftTop(PointType leftTop) {
			this.leftTop = leftTop;
		}
		public PointType getRightTop() {
			return rightTop;
		}
		public void setRightTop(PointType rightTop) {
			this.rightTop = rightTop;
		}
		public PointType getLeftBottom() {
			return leftBottom;
		}
		public void setLeftBottom(PointType leftBottom) {
			this.leftBottom = leftBottom;
		}
		public PointType getRightBottom() {
			return rightBottom;
		}
		public void setRightBottom(PointType rightBottom) {
			this.rightBottom = rightBottom;
		}

		private PointType leftTop = new PointType();
        private PointType rightTop = new PointType();
        private PointType leftBottom= new PointType();
        private PointType rightBottom= new PointType();
    };
    
    /**
     * Creates its own PGEditFeatures so the feature steps in execCalc run, and sets the level to
     * its default of 80.
     */
    public PGEditThinFaceAnalyer(PointType leftEyePosition,
            PointType rightEyePosition, PointType mouthPosition) {

        m_leftEyePosition = leftEyePosition;
        m_rightEyePosition = rightEyePosition;
        m_mouthPosition = mouthPosition;
        mFeatures = new PGEditFeatures();
        m_fThinFaceLevel = 80.0f;
    }

    /**
     * Order matters: each step reads fields written by the one before.
     */
    public String execCalc() 
    {    	
        execCalcFaceRect();
        execCalcSrcThinFace();
       
        return execCalcDstThinFace();
    }
    
    /**
     * Estimates face, mouth-corner and blush points from two eyes and a mouth by geometry relative
     * to the eye line; exec fills the internal points and the getters read them afterwards.
     */
    public static class PGEditFeatures {
	    /**
	     * Integer coordinates stored by the Set* methods; exec takes its inputs from its float
	     * arguments instead.
	     */
	    int miLEyeX;
	    int miLEyeY;
	
	    int miREyeX;
	    int miREyeY;
	
	    int miMX;
	    int miMY;
	
	    private static final double FEATURES_PI = 3.14159265358979323846;
	    private static final double FEATURES_PI_HALF = 1.57079632679489661923;
	    private static final float MOUTH_POINT_ANGLE = 29.618f;
	
	    private FloatPoint leftEye = new FloatPoint();
	    private FloatPoint rightEye = new FloatPoint();
	    private FloatPoint mouth = new FloatPoint();
	
	    private FloatPoint mouthLeftTop = new FloatPoint();
	    private FloatPoint mouthRightTop = new FloatPoint();
	    private FloatPoint mouthLeftBottom = new FloatPoint();
	    private FloatPoint mouthRightBottom = new FloatPoint();
	
	    private FloatPoint leftFace = new FloatPoint();
	    private FloatPoint rightFace = new FloatPoint();
	
	    private FloatPoint leftBlush = new FloatPoint();
	    private FloatPoint rightBlush = new FloatPoint();
	
		public PGEditFeatures() {
		}
	
		public void SetLeftEyeX(int iX) {
		    miLEyeX = iX;
		}
		
		public void SetLeftEyeY(int iY) {
	        miLEyeY = iY;
	    }
		
		public void SetRightEyeX(int iX) {
	        miREyeX = iX;
	    }
	
	    public void SetRightEyeY(int iY) {
	        miREyeY = iY;
	    }
	
		public void SetMouthX(int iX) {
		    miMX = iX;
		}
		
		public void SetMouthY(int iY) {
	        miMY = iY;
	    }
		
	    public void exec(float l_eye_x, float l_eye_y,
	                     float r_eye_x, float r_eye_y, float m_x, float m_y) {
	        leftEye.x = l_eye_x;
	        leftEye.y = l_eye_y;
	        rightEye.x = r_eye_x;
	        rightEye.y = r_eye_y;
	        mouth.x = m_x;
	        mouth.y = m_y;
	
	        float distanceEye = (float) Math.sqrt((rightEye.x - leftEye.x) * (rightEye.x - leftEye.x)
	                + (rightEye.y - leftEye.y) * (rightEye.y - leftEye.y));
	
	        float eyeWidth = distanceEye * 0.5f;
	        float eye_height = eyeWidth / 1.618f;
	
	        //Compute angle
	        float fAngle = (float) Math.acos(((float) (rightEye.x - leftEye.x)) / ((float) distanceEye));
	        // acos gives [0, pi] without a sign, so the sign comes from which eye has the larger
	        // y: leftEye.y greater than rightEye.y makes the angle negative. Example: eyes
	        // (100,100) and (200,100) give distance 100 and angle 0.
	        if (leftEye.y > rightEye.y) {
	            fAngle = -fAngle;
	        }
	
	        //Compute rectangle
	        float distance_eye_half = distanceEye * 0.5f;
	        // Steps back half the eye distance from the right eye along the eye line to reach the
	        // eye midpoint, (150,100) in the example.
	        float mid_eye_x = (float) (rightEye.x - distance_eye_half * Math.cos(fAngle));
	        float mid_eye_y = (float) (rightEye.y - distance_eye_half * Math.sin(fAngle));
	
	        // The mid-mouth point below starts at the mouth and moves 0.78 of this length along
	        // the direction at pi/2 + fAngle. For a mouth at (150,200), the length is 100 and the
	        // mid-mouth point is (150,122).
	        float eye_to_mouth_length = (float) Math.sqrt((mid_eye_x - mouth.x) * (mid_eye_x - mouth.x)
	                + (mid_eye_y - mouth.y) * (mid_eye_y - mouth.y));
	
	        //Compute mouth mid-point
	        float mid_mouth_x = (float) (mouth.x - eye_to_mouth_length * Math.cos(FEATURES_PI_HALF + fAngle) * 0.78);
	        float mid_mouth_y = (float) (mouth.y - eye_to_mouth_length * Math.sin(FEATURES_PI_HALF + fAngle) * 0.78);
	
	        //Compute mouth points (offsets of 4 and 2 times MOUTH_POINT_ANGLE degrees, in radians)
	        float mouth_radius = eyeWidth * 0.5f;
	        // The four points lie on a circle of radius eyeWidth/2 around the mid-mouth point;
	        // that radius is 25 in the example.
	        float fMouthAngle = (float) (fAngle - 2.067726473553251);
	        mouthLeftTop.x = (float) (mid_mouth_x + mouth_radius * Math.cos(fMouthAngle));
	        mouthLeftTop.y = (float) (mid_mouth_y + mouth_radius * Math.sin(fMouthAngle));
	
	        fMouthAngle = (float) (fAngle - 1.0338632367766254);
	        mouthRightTop.x = (float) (mid_mouth_x + mouth_radius * Math.cos(fMouthAngle));
	        mouthRightTop.y = (float) (mid_mouth_y + mouth_radius * Math.sin(fMouthAngle));
	
	        fMouthAngle = (float) (fAngle + 2.067726473553251);
	        mouthLeftBottom.x = (float) (mid_mouth_x + mouth_radius * Math.cos(fMouthAngle));
	        mouthLeftBottom.y = (float) (mid_mouth_y + mouth_radius * Math.sin(fMouthAngle));
	
	        fMouthAngle = (float) (fAngle + 1.0338632367766254);
	        mouthRightBottom.x = (float) (mid_mouth_x + mouth_radius * Math.cos(fMouthAngle));
	        mouthRightBottom.y = (float) (mid_mouth_y + mouth_radius * Math.sin(fMouthAngle));
	
	        //Compute left face point
	        float eye_radius = eye_height / 1.618f;
	
	        // eye_radius is eyeWidth divided by 1.618 twice, about 19.10 in the example; each edge
	        // point lies that far outside its eye along the eye line.
	        float left_eye_edge_x = (float) (leftEye.x - eye_radius * Math.cos(fAngle));
	        float left_eye_edge_y = (float) (leftEye.y - eye_radius * Math.sin(fAngle));
	
	        // Each face point lies eye_to_mouth_length from its outer eye edge, along the normal
	        // to the eye line; the example gives left (80.9, 200) and right (219.1, 200).
	        leftFace.x = (float) (left_eye_edge_x - eye_to_mouth_length * Math.cos(FEATURES_PI_HALF - fAngle));
	        leftFace.y = (float) (left_eye_edge_y + eye_to_mouth_length * Math.sin(FEATURES_PI_HALF - fAngle));
	
	
	        //Compute right face point
	        float right_eye_edge_x = (float) (rightEye.x + eye_radius * Math.cos(fAngle));
	        float right_eye_edge_y = (float) (rightEye.y + eye_radius * Math.sin(fAngle));
	
	        rightFace.x = (float) (right_eye_edge_x - eye_to_mouth_length * Math.cos(FEATURES_PI_HALF - fAngle));
	        rightFace.y = (float) (right_eye_edge_y + eye_to_mouth_length * Math.sin(FEATURES_PI_HALF - fAngle));
	
	        //Compute left blush point
	        float blush_length = (float) (Math.sqrt((mid_eye_x - mid_mouth_x) * (mid_eye_x - mid_mouth_x)
	                + (mid_eye_y - mid_mouth_y) * (mid_eye_y - mid_mouth_y)) * 1.618);
	
	        // Each blush point lies 1.618 times the mid-eye to mid-mouth distance from its eye,
	        // along the same normal; the example gives 22 × 1.618 ≈ 35.6, so the left blush is at
	        // (100, 135.6).
	        leftBlush.x = (float) (leftEye.x - blush_length * Math.cos(FEATURES_PI_HALF - fAngle));
	        leftBlush.y = (float) (leftEye.y + blush_length * Math.sin(FEATURES_PI_HALF - fAngle));
	
	        //Compute right blush point
	        rightBlush.x = (float) (rightEye.x - blush_length * Math.cos(FEATURES_PI_HALF - fAngle));
	        rightBlush.y = (float) (rightEye.y + blush_length * Math.sin(FEATURES_PI_HALF - fAngle));
	    }
	
	    public void executeBigEye() {
	
	    }
	
	    public void executeFaceLift() {
	
	    }
	
	    /**
	     * Plots a circle outline by sampling angles every 0.1 degree, about 3600 samples, and
	     * rounding each to a pixel. The buffer is row-major with index y*img_width+x, and points
	     * outside the image are skipped. Radius 0 writes only the centre pixel.
	     */
	    public void drawCircle(int[] buffer, int img_width, int img_height,
	                           int point_x, int point_y, int radius, int color) {
	        for (float i = 0; i < 360; i += 0.1) {
	            double angle = i * FEATURES_PI / 180;
	            int x = (int) Math.round(point_x + radius * Math.cos(angle));
	            int y = (int) Math.round(point_y + radius * Math.sin(angle));
	
	            if (x >= 0 && y >= 0 && x < img_width && y < img_height) {
	                buffer[y * img_width + x] = color;
	            }
	        }
	    }
	    
	    /**
	     * The returned MouthPoint refers to the live internal points, so a later exec call changes
	     * its values; nosePosition copies them out instead.
	     */
	    public MouthPoint getMouthPoint() {
	        MouthPoint tmp = new MouthPoint();
	        tmp.leftTop = mouthLeftTop;
	        tmp.rightTop = mouthRightTop;
	        tmp.leftBottom = mouthLeftBottom;
	        tmp.rightBottom = mouthRightBottom;
	        return tmp;
	    }
	
	    /**
	     * Returns the internal object, which each exec call overwrites in place.
	     */
	    public FloatPoint getLeftFacePoint() {
	        return leftFace;
	    }
	
	    public FloatPoint getRightFacePoint() {
	        return rightFace;
	    }
	
	    public FloatPoint getLeftBlushPoint() {
	        return leftBlush;
	    }
	
	    public FloatPoint getRightBlushPoint() {
	        return rightBlush;
	    }
    }

    public static class FloatPoint {
        public float x, y;
    }

    /**
     * Four corner points of the mouth region, filled by getMouthPoint with references to the
     * feature state.
     */
    public static class MouthPoint {
        public FloatPoint leftTop = new FloatPoint();
        public FloatPoint rightTop = new FloatPoint();
        public FloatPoint leftBottom = new FloatPoint();
        public FloatPoint rightBottom = new FloatPoint();
    }
}
