package us.renbenix.androidsdk.pgedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import us.renbenix.androidsdk.PGGLSurfaceView;

public class PGGLEditSurfaceView extends PGGLSurfaceView implements View.OnTouchListener {

	private View mOrgText;
	
	public PGGLEditSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}
	
	public PGGLEditSurfaceView(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While pressed, this view is hidden by alpha and mOrgText is shown; releasing restores
		// both. A cancelled press restores them the same way.
		// mOrgText must be set first or this throws.
		switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            hideForAlphaWithTouch();
            mOrgText.setVisibility(View.VISIBLE);

            break;
        case MotionEvent.ACTION_UP: 
        case MotionEvent.ACTION_CANCEL:
        	showForAlpha();
        	mOrgText.setVisibility(View.GONE);
            break;
        default:
            break;
        }

		// Returning true consumes the gesture so ACTION_UP is delivered after ACTION_DOWN.
		return true;
	}

	public void setOrgText(View orgText){
		mOrgText = orgText;
	}
	
	public void startTouchListener(){
		setOnTouchListener(this);
	}
	
	public void stopTouchListener(){
		setOnTouchListener(null);
	}
    // Applies the given alpha immediately and keeps it after the animation ends
    private void setNowAlpha(float alpha){
        // A zero-length animation with fill-after applies the alpha at once and keeps it; the
        // start value is never shown.
        AlphaAnimation amin=new AlphaAnimation( 0, alpha);
        amin.setDuration(0);
        amin.setFillAfter(true);
        amin.setFillBefore(false);
        startAnimation(amin);
    }

    public void showForAlpha(){
        setNowAlpha(1.0f);
		setOnTouchListener(this);
    }

    public void hideForAlpha(){
        setNowAlpha(0.0f);
		setOnTouchListener(null);
    }
    /**
     * Unlike hideForAlpha, keeps the touch listener so the matching ACTION_UP can restore the
     * view.
     */
    public void hideForAlphaWithTouch(){
        setNowAlpha(0.0f);
    }

}
