/*
 * Keeps an ImageView's image, and optionally its background, wrapped as RoundedDrawable instances
 * and pushes the view's corner radius, border, oval flag, tile modes and scale type into them.
 * Each image setter converts its input with RoundedDrawable.fromBitmap or fromDrawable, copies the
 * current attributes in with applyAttrsToDrawable, and only then hands the result to ImageView.
 * setScaleType stores the requested type for the drawables, gives the base ImageView FIT_XY for
 * every type except MATRIX, and reapplies the attributes to the existing image and background.
 */
package com.igaworks.adpopcorn.activity.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

	// Constant
	public static final Shader.TileMode DEFAULT_TILE_MODE = Shader.TileMode.CLAMP;

	private static final ScaleType[] SCALE_TYPES = { ScaleType.MATRIX,
			ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
			ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE };

	private float cornerRadius = 0.0F;
	private float borderWidth = 0.0F;
	private ColorStateList borderColor = ColorStateList
			.valueOf(Color.BLACK);
	/**
	 * Starts null, so getScaleType returns null until set, and the first setScaleType call always
	 * passes its inequality check.
	 */
	private ImageView.ScaleType scaleType;
	private boolean isOval;
	private boolean mutateBackground;
	private Drawable backgroundDrawable;
	private Drawable imageDrawable;
	private Shader.TileMode tileModeX;
	private Shader.TileMode tileModeY;

	/**
	 * Id last loaded through setImageResource; 0 means the image came from a bitmap, drawable or
	 * URI, or the load failed.
	 */
	private int resourceId;

	// ============================================
	// Initialization
	// ============================================
	{
		isOval = false;
		mutateBackground = false;
		tileModeX = DEFAULT_TILE_MODE;
		tileModeY = DEFAULT_TILE_MODE;
	}

	// ============================================
	// Methods
	// ============================================

	// Constructor
	public RoundedImageView(Context context, float cornerRadius) {
		super(context);
		this.cornerRadius = cornerRadius;
	}

	/**
	 * Recurses into each layer of a LayerDrawable, so rounded layers nested at any depth get the
	 * attributes; null and other drawable types are left untouched.
	 */
	private void applyAttrsToDrawable(Drawable object) {

		if (object != null) {
			if (object instanceof RoundedDrawable) {
				((RoundedDrawable) object)
						.setScaleType(this.scaleType)
						.setCornerRadius(this.cornerRadius)
						.setBorderWidth(this.borderWidth)
						.setBorderColor(this.borderColor)
						.setOval(this.isOval)
						.setTileModeX(this.tileModeX)
						.setTileModeY(this.tileModeY);
			} // if instanceof RoundedDrawable
			else {
				if (object instanceof LayerDrawable) {
					// loop through layers to and set drawable attrs
					LayerDrawable ld = ((LayerDrawable) object);
					int m;
					int n = ld.getNumberOfLayers();
					for (m = 0; m < n; ++m) {
						applyAttrsToDrawable(ld.getDrawable(m));
					}
				} // if instanceof LayerDrawable
			} // else if instanceof RoundedDrawable
		} // if isDrawable
	}

	/**
	 * Does nothing unless mutateBackground is true, so with its initial false the background
	 * reaches the base view as given. doBg chooses whether the stored background is wrapped again
	 * first.
	 */
	private void applyAttrsToBackground(boolean doBg) {
		if (this.mutateBackground) {
			if (doBg) {
				backgroundDrawable = RoundedDrawable
						.fromDrawable(backgroundDrawable);
			}

			applyAttrsToDrawable(backgroundDrawable);
		} // if mutateBackground
	}

	/**
	 * Returns null when getResources is null; a failed lookup is logged, resets resourceId to 0
	 * and hands null to RoundedDrawable.fromDrawable.
	 */
	private Drawable loadDrawableFromResource() {
		Resources resource = this.getResources();
		Drawable drawable = null;

		if (resource != null) {
			if (resourceId != 0) {
				try {
					drawable = resource.getDrawable(resourceId);
				} catch (Exception exception) {
					Log.w("RoundedImageView", "Unable to find resource: "
							+ resourceId, exception);
					resourceId = 0;
				}
			} // if resourceId != 0
			drawable = RoundedDrawable.fromDrawable(drawable);
		} // if resource != null

		return drawable;
	}

	private void applyAttrsToImageDrawable() {
		applyAttrsToDrawable(imageDrawable);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws after each state change so the drawables are painted again in the new state.
		invalidate();
	}

	@Override
	public ScaleType getScaleType() {
		return this.scaleType;
	}

	@SuppressLint("Override")
	@Override
	public void setBackground(Drawable background) {
		this.setBackgroundDrawable(background);
	}

	@Deprecated
	@Override
	public void setBackgroundDrawable(Drawable background) {
		backgroundDrawable = background;
		applyAttrsToBackground(true);
		//noinspection deprecation
		super.setBackgroundDrawable(this.backgroundDrawable);
	}

	@Override
	public void setImageBitmap(Bitmap image) {
		// Clearing the id lets a later setImageResource with the previously used id load it again.
		this.resourceId = 0;
		this.imageDrawable = RoundedDrawable
				.fromBitmap(image);
		this.applyAttrsToImageDrawable();
		super.setImageDrawable(this.imageDrawable);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		this.resourceId = 0;
		this.imageDrawable = RoundedDrawable
				.fromDrawable(drawable);
		this.applyAttrsToImageDrawable();
		super.setImageDrawable(this.imageDrawable);
	}

	@Override
	public void setImageResource(int resId) {
		// Repeating the current id is a no-op, so nothing is reloaded or rewrapped.
		if ( this.resourceId != resId) {
			this.resourceId = resId;
			this.imageDrawable = loadDrawableFromResource();
			this.applyAttrsToImageDrawable();
			super.setImageDrawable(this.imageDrawable);
		} // if resourceId != resId
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		// The base class resolves the URI into its own drawable; passing that back through
		// setImageDrawable wraps it and applies the rounding attributes.
		this.setImageDrawable(this.getDrawable());
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		assert scaleType != null;

		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;

			// Example: CENTER_CROP is kept in the field for the drawable, while ImageView gets
			// FIT_XY and stretches the drawable to the view bounds; MATRIX, the one remaining
			// type, goes to ImageView unchanged.
			switch (scaleType) {
				case CENTER:
				case CENTER_CROP:
				case CENTER_INSIDE:
				case FIT_CENTER:
				case FIT_END:
				case FIT_START:
				case FIT_XY:
					super.setScaleType(ScaleType.FIT_XY);
					break;
				default:
					super.setScaleType(scaleType);
					break;
			}

			this.applyAttrsToImageDrawable();
			// false updates the already wrapped background instead of wrapping it again.
			this.applyAttrsToBackground(false);

			this.invalidate();
		} // if scaleType != scaleType
	}

}
