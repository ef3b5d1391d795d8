/*
 * Paints a bitmap clipped to a rounded rectangle or an oval, and can stroke a border over it.
 * onBoundsChange, setScaleType and setBorderWidth recompute the shader matrix and the painted and
 * border rectangles. Those recomputations, and the tile-mode setters, set a flag so that draw
 * builds a new BitmapShader on its next call; the other setters only invalidate. The border colour
 * follows drawable state through a ColorStateList. The factory methods wrap a bitmap directly,
 * first render other drawables into a bitmap, and recurse into the layers of a LayerDrawable.
 */
package com.igaworks.adpopcorn.activity.image;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

/**
 * Drawable that paints a bitmap through a BitmapShader into a rounded (or oval) rectangle, fitted
 * into its bounds by the scale type, with an optional border stroked on top.
 */
public class RoundedDrawable extends Drawable {

	/**
	 * Width and height are read once here and serve both as the intrinsic size and as the source
	 * rectangle of the shader mapping.
	 */
	private final Bitmap bitmap;
	private final int bitmapWidth;
	private final int bitmapHeight;
	/**
	 * Source rectangle (0, 0, width, height) in bitmap pixels, mapped through shaderMatrix.
	 */
	private final RectF bitmapRect = new RectF();
	/**
	 * Last rectangle given to onBoundsChange; it is empty until the first call.
	 */
	private final RectF bounds = new RectF();
	// Area the bitmap is painted in, and the centre line of the border around it.
	private final RectF drawableRect = new RectF();
	/**
	 * Grown by half the border width on each side, because a stroke is centred on its path. With a
	 * width of 4 the stroke runs from the bitmap's edge to 4 px outside it.
	 */
	private final RectF borderRect = new RectF();
	/**
	 * Alpha and colour filter are applied to this paint only, so they never affect the border.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Stroke style is set in the constructor, the width by setBorderWidth and the colour from
	 * borderColor for the current state.
	 */
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Maps bitmap pixels to drawable coordinates; it becomes the shader's local matrix in draw.
	 */
	private final Matrix shaderMatrix = new Matrix();

	/**
	 * Used only when a new BitmapShader is built, so a change shows at the next draw.
	 */
	private Shader.TileMode tileModeX = Shader.TileMode.CLAMP;
	private Shader.TileMode tileModeY = Shader.TileMode.CLAMP;
	/**
	 * Starts true so the first draw creates a shader.
	 */
	private boolean rebuildShader = true;

	/**
	 * Outer radius of the whole shape; draw derives the bitmap and stroke radii from it.
	 */
	private float cornerRadius = 0.0F;
	/**
	 * Both the stroke width and the inset of the area the bitmap is fitted into.
	 */
	private float borderWidth = 0.0F;
	private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
	private boolean oval = false;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

	/**
	 * A null bitmap throws NullPointerException at getWidth; fromBitmap returns null for null
	 * instead.
	 */
	public RoundedDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor.getDefaultColor());
	}

	/**
	 * Null-safe wrapper around the constructor.
	 */
	public static RoundedDrawable fromBitmap(Bitmap bitmap) {
		return bitmap == null ? null : new RoundedDrawable(bitmap);
	}

	/**
	 * A RoundedDrawable and null are returned as they are; a LayerDrawable keeps its layers, each
	 * one wrapped; anything that can't be turned into a bitmap (no size) is returned unchanged.
	 */
	public static Drawable fromDrawable(Drawable drawable) {
		// An existing RoundedDrawable is not wrapped a second time.
		if (drawable == null || drawable instanceof RoundedDrawable) {
			return drawable;
		}
		if (drawable instanceof LayerDrawable) {
			LayerDrawable ld = (LayerDrawable) drawable;
			int n = ld.getNumberOfLayers();
			for (int i = 0; i < n; ++i) {
				// The same LayerDrawable instance is changed and returned; nested layer drawables
				// are handled by the recursion.
				ld.setDrawable(i, fromDrawable(ld.getDrawable(i)));
			}
			return ld;
		}
		Bitmap bm = drawableToBitmap(drawable);
		return bm == null ? drawable : new RoundedDrawable(bm);
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		// The BitmapDrawable's own bitmap is used. If it has none, the null result makes
		// fromDrawable return the drawable unchanged.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size, which getIntrinsic* reports as -1, cannot be
		// rasterised.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		// A one-time snapshot at intrinsic size; later changes to the source drawable are not
		// seen.
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		// This sets the source drawable's bounds as a side effect.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bm;
	}

	/**
	 * Geometry is recomputed here; the shader itself is rebuilt lazily in draw.
	 */
	@Override
	protected void onBoundsChange(Rect rect) {
		super.onBoundsChange(rect);
		bounds.set(rect);
		updateShaderMatrix();
	}

	/**
	 * Maps the bitmap into the bounds (less the border) by the scale type; the painted area is
	 * the mapped bitmap clipped to that inner rectangle.
	 */
	private void updateShaderMatrix() {
		// Example: bounds 100x100 with border 4 give inner (4, 4, 96, 96), which is 92x92.
		RectF inner = new RectF(bounds);
		inner.inset(borderWidth, borderWidth);
		float dw = inner.width();
		float dh = inner.height();

		shaderMatrix.reset();
		switch (scaleType) {
			case CENTER:
			case CENTER_CROP:
			case CENTER_INSIDE:
				// Scale (CENTER keeps the size) and centre the bitmap in the inner rectangle.
				float scale = scaleType == ImageView.ScaleType.CENTER ? 1.0F
						: scaleType == ImageView.ScaleType.CENTER_CROP
								? Math.max(dw / bitmapWidth, dh / bitmapHeight)
								: Math.min(1.0F, Math.min(dw / bitmapWidth, dh / bitmapHeight));
				// Example: a 200x100 bitmap in a 92x92 inner rectangle. CENTER_CROP gives scale
				// max(0.46, 0.92) = 0.92 and x offset round(4 + (92 - 184) / 2) = -42.
				// CENTER_INSIDE gives min(1, 0.46) = 0.46 and y offset round(4 + 23) = 27. It
				// never enlarges the bitmap.
				shaderMatrix.setScale(scale, scale);
				// Offsets are rounded to whole pixels.
				shaderMatrix.postTranslate(Math.round(inner.left + (dw - bitmapWidth * scale) * 0.5F),
						Math.round(inner.top + (dh - bitmapHeight * scale) * 0.5F));
				break;
			case FIT_XY:
				// Stretches to fill; the aspect ratio is not kept.
				shaderMatrix.setRectToRect(bitmapRect, inner, Matrix.ScaleToFit.FILL);
				break;
			case FIT_START:
				// Keeps the aspect ratio and aligns to the top-left.
				shaderMatrix.setRectToRect(bitmapRect, inner, Matrix.ScaleToFit.START);
				break;
			case FIT_END:
				// Keeps the aspect ratio and aligns to the bottom-right.
				shaderMatrix.setRectToRect(bitmapRect, inner, Matrix.ScaleToFit.END);
				break;
			default: // FIT_CENTER, and MATRIX where the bounds already have the bitmap's size
				shaderMatrix.setRectToRect(bitmapRect, inner, Matrix.ScaleToFit.CENTER);
				break;
		}

		// The painted area is the mapped bitmap. In the CENTER_CROP example (-42, 4, 142, 96) is
		// clipped back to (4, 4, 96, 96).
		shaderMatrix.mapRect(drawableRect, bitmapRect);
		// intersect leaves the rectangle unchanged when there is no overlap, for example with
		// zero-size bounds, so it is emptied and nothing is painted.
		if (!drawableRect.intersect(inner)) {
			drawableRect.setEmpty();
		}
		borderRect.set(drawableRect);
		borderRect.inset(-borderWidth / 2, -borderWidth / 2);
		// The matrix changed, so the shader must take it up at the next draw.
		rebuildShader = true;
	}

	@Override
	public void draw(Canvas canvas) {
		// Building the shader lazily means several setter calls between frames cost one shader.
		if (rebuildShader) {
			BitmapShader shader = new BitmapShader(bitmap, tileModeX, tileModeY);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			rebuildShader = false;
		}
		// A width of zero or less draws no stroke at all.
		boolean withBorder = borderWidth > 0;
		// cornerRadius is ignored for ovals.
		if (oval) {
			canvas.drawOval(drawableRect, bitmapPaint);
			if (withBorder) {
				canvas.drawOval(borderRect, borderPaint);
			}
		} else {
			// cornerRadius is the outer corner; the border and bitmap corners stay concentric.
			float inner = Math.max(0, cornerRadius - borderWidth);
			// Example: cornerRadius 10 and border 4 give a bitmap corner of 6 and a stroke centre
			// radius of 8, so the stroke spans radii 6 to 10. A border wider than the radius
			// leaves the bitmap corner square.
			canvas.drawRoundRect(drawableRect, inner, inner, bitmapPaint);
			if (withBorder) {
				float mid = Math.max(0, cornerRadius - borderWidth / 2);
				canvas.drawRoundRect(borderRect, mid, mid, borderPaint);
			}
		}
	}

	/**
	 * Only the border colour depends on state.
	 */
	@Override
	public boolean isStateful() {
		return borderColor.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		int color = borderColor.getColorForState(state, borderColor.getDefaultColor());
		// Returns true only when the colour actually changed, which tells the framework to redraw.
		if (borderPaint.getColor() != color) {
			borderPaint.setColor(color);
			return true;
		}
		// Unchanged colour falls through to the base class, which reports no change.
		return super.onStateChange(state);
	}

	/**
	 * The bitmap's pixel size as is.
	 */
	@Override
	public int getIntrinsicWidth() {
		return bitmapWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmapHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		bitmapPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		bitmapPaint.setColorFilter(cf);
		invalidateSelf();
	}

	/**
	 * Always TRANSLUCENT, because everything outside the rounded shape is left unpainted.
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/** null means FIT_CENTER. */
	public RoundedDrawable setScaleType(ImageView.ScaleType scaleType) {
		// A null scale type is treated as FIT_CENTER.
		if (scaleType == null) {
			scaleType = ImageView.ScaleType.FIT_CENTER;
		}
		// Geometry is recomputed only on a real change.
		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;
			updateShaderMatrix();
			invalidateSelf();
		}
		return this;
	}

	public RoundedDrawable setCornerRadius(float radius) {
		// No geometry depends on the radius; draw applies it.
		cornerRadius = radius;
		invalidateSelf();
		return this;
	}

	public RoundedDrawable setBorderWidth(float width) {
		borderWidth = width;
		borderPaint.setStrokeWidth(width);
		// Recomputed even for an unchanged width, because the border insets the fitting area.
		updateShaderMatrix();
		invalidateSelf();
		return this;
	}

	/** null means black. */
	public RoundedDrawable setBorderColor(ColorStateList colors) {
		borderColor = colors != null ? colors : ColorStateList.valueOf(Color.BLACK);
		// The colour for the current state is applied now, without waiting for a state change.
		borderPaint.setColor(borderColor.getColorForState(getState(), borderColor.getDefaultColor()));
		invalidateSelf();
		return this;
	}

	/**
	 * Takes effect at the next draw; the rectangles are the same for both shapes.
	 */
	public RoundedDrawable setOval(boolean oval) {
		this.oval = oval;
		invalidateSelf();
		return this;
	}

	/**
	 * Only the shader depends on the tile mode, so no geometry is recomputed.
	 */
	public RoundedDrawable setTileModeX(Shader.TileMode tileModeX) {
		this.tileModeX = tileModeX;
		rebuildShader = true;
		invalidateSelf();
		return this;
	}

	public RoundedDrawable setTileModeY(Shader.TileMode tileModeY) {
		this.tileModeY = tileModeY;
		rebuildShader = true;
		invalidateSelf();
		return this;
	}
}
