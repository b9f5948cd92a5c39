/*
 * Loads the intent's picture at a reduced size, turns it upright from its EXIF orientation, and
 * shows it in CropView with a frame fitted to the requested aspect. The sample factor chosen while
 * loading is kept in mSampleSize, so save can cut from the reduced bitmap yet report the frame at
 * roughly the source scale. An unreadable picture ends the activity before any view is built.
 */
package com.renbenix.camera360.cloud.cropImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import us.renbenix.idcamera.R;

/**
 * Crops a picture: the intent's data Uri is shown with a crop frame of the aspect aspectX:aspectY
 * that the user drags into place. Save returns the framed part, scaled to outputX by outputY when
 * they are given, as the extra "data" (with "return-data") and its place in the picture as
 * "cropped-rect"; back or cancel returns RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {
	/** Pictures are decoded at most this many pixels on the longer side. */
	private static final int MAX_DECODE_SIZE = 1024;

	private CropView mCropView;
	private Button mSaveButton;
	/**
	 * Decode sample factor chosen in loadBitmap and reused in save to scale the crop rect back up;
	 * stays 1 for pictures that already fit.
	 */
	private int mSampleSize = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading happens before any view is built, so an unreadable picture finishes the activity
		// with nothing shown.
		Bitmap bitmap = loadBitmap(getIntent().getData());
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Bundle extras = getIntent().getExtras();
		// Missing extras or aspect keys give 0, which CropView takes as no fixed aspect, so the
		// frame covers the whole picture.
		int aspectX = extras == null ? 0 : extras.getInt("aspectX");
		int aspectY = extras == null ? 0 : extras.getInt("aspectY");
		mCropView = new CropView(this, bitmap, aspectX, aspectY);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		root.addView(mCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout buttons = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText(R.string.dialog_cancel);
		cancel.setOnClickListener(this);
		mSaveButton = new Button(this);
		mSaveButton.setText(R.string.crop_image_save_text);
		mSaveButton.setOnClickListener(this);
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(cancel, half);
		buttons.addView(mSaveButton, new LinearLayout.LayoutParams(half));
		root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == mSaveButton) {
			save();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void save() {
		Bundle extras = getIntent().getExtras();
		int outputX = extras == null ? 0 : extras.getInt("outputX");
		int outputY = extras == null ? 0 : extras.getInt("outputY");
		Rect crop = mCropView.getCropRect();
		// The crop rect is in loaded-bitmap pixels and already clipped to the bitmap, so the cut
		// stays inside it.
		Bitmap cropped = Bitmap.createBitmap(mCropView.getBitmap(), crop.left, crop.top, crop.width(), crop.height());
		if (outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		Intent data = new Intent();
		if (extras != null && extras.getBoolean("return-data")) {
			data.putExtra("data", cropped);
		}
		// Scales the rect back toward the source size; with a sample factor of 4, a frame left of
		// 100 becomes 400.
		data.putExtra("cropped-rect", new Rect(crop.left * mSampleSize, crop.top * mSampleSize,
				crop.right * mSampleSize, crop.bottom * mSampleSize));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Decodes the picture small enough to hold and turns it as its EXIF orientation says; null when
	 * it cannot be read.
	 */
	private Bitmap loadBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				in.close();
			}
			// Doubles the factor until the longer side fits; e.g. 4000 by 3000 gives 4000, then
			// 2000, then 1000, so mSampleSize ends at 4. If the bounds pass failed, both sizes are
			// -1 and the factor stays 1.
			while (Math.max(bounds.outWidth, bounds.outHeight) / mSampleSize > MAX_DECODE_SIZE) {
				mSampleSize *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = mSampleSize;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			if (bitmap == null) {
				return null;
			}
			float degrees = 0;
			in = getContentResolver().openInputStream(uri);
			try {
				degrees = Shared.exifOrientationToDegrees(new ExifInterface(in).getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
			} catch (IOException e) {
				// No EXIF data: the picture stays as it is.
			} finally {
				in.close();
			}
			if (degrees != 0) {
				Matrix m = new Matrix();
				m.setRotate(degrees);
				// The rotated bitmap swaps width and height for a quarter turn, so all later crop
				// maths works on the upright picture.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}
			return bitmap;
		} catch (Exception e) {
			// Any failure while opening or decoding lands here and yields null, which onCreate
			// turns into RESULT_CANCELED.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows the picture fitted into the view, darkened outside the crop frame; dragging moves the
	 * frame inside the picture.
	 */
	private static class CropView extends View {
		private final Bitmap mBitmap;
		/** The crop frame in picture pixels. */
		private final RectF mCrop = new RectF();
		private final Matrix mMatrix = new Matrix();
		private final Paint mShade = new Paint();
		private final Paint mFrame = new Paint();
		private float mLastX;
		private float mLastY;

		CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
			super(context);
			mBitmap = bitmap;
			mShade.setColor(0x99000000);
			mFrame.setColor(Color.WHITE);
			mFrame.setStyle(Paint.Style.STROKE);
			mFrame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
			// The largest frame of the asked aspect (or the whole picture) that fits, centred.
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			// Trims the wider side to the aspect; e.g. a 1000 by 750 picture at aspect 3:4 has
			// 1000*4 > 750*3, so w = 750*3/4 = 562.5 and h stays 750, giving a frame at left
			// 218.75, top 0.
			if (aspectX > 0 && aspectY > 0) {
				if (w * aspectY > h * aspectX) {
					w = h * aspectX / aspectY;
				} else {
					h = w * aspectY / aspectX;
				}
			}
			float left = (bitmap.getWidth() - w) / 2;
			float top = (bitmap.getHeight() - h) / 2;
			mCrop.set(left, top, left + w, top + h);
		}

		Bitmap getBitmap() {
			return mBitmap;
		}

		Rect getCropRect() {
			Rect rect = new Rect();
			mCrop.round(rect);
			// Rounding can push an edge half a pixel past the bitmap; the intersection clips it
			// back.
			rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			return rect;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// CENTER scales the picture uniformly to fit the view and centres it; onDraw and
			// onTouchEvent both rely on this matrix.
			mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, mMatrix, null);
			RectF frame = new RectF();
			// The frame is mapped into view coordinates, and the four shaded rects cover the areas
			// above, below, left and right of it.
			mMatrix.mapRect(frame, mCrop);
			canvas.drawRect(0, 0, getWidth(), frame.top, mShade);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mShade);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShade);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mShade);
			canvas.drawRect(frame, mFrame);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastX = event.getX();
					mLastY = event.getY();
					// Taking the down event is what lets the view receive the move events that
					// follow.
					return true;
				case MotionEvent.ACTION_MOVE:
					float[] delta = {event.getX() - mLastX, event.getY() - mLastY};
					mLastX = event.getX();
					mLastY = event.getY();
					Matrix inverse = new Matrix();
					mMatrix.invert(inverse);
					// mapVectors applies only the inverse scale, not the offset, which turns the
					// finger's movement in view pixels into picture pixels.
					inverse.mapVectors(delta);
					// Clamping keeps the frame inside the picture; e.g. a frame with left 10 that
					// is dragged by -25 moves only by -10.
					float dx = Math.max(-mCrop.left, Math.min(delta[0], mBitmap.getWidth() - mCrop.right));
					float dy = Math.max(-mCrop.top, Math.min(delta[1], mBitmap.getHeight() - mCrop.bottom));
					mCrop.offset(dx, dy);
					invalidate();
					return true;
				default:
					return super.onTouchEvent(event);
			}
		}
	}
}
