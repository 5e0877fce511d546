/*
 * An ImageView that draws its image through a mask bitmap decoded from a resource. The constructor
 * reads the mask id from the layout attributes and decodes it. Once both a mask and a drawable
 * exist, onMeasure renders the drawable to a bitmap, wraps it in a clamped shader and scales the
 * mask to that bitmap's size. onDraw then maps the shader onto the measured bounds and draws the
 * mask with it over the normal output, so measuring must come before drawing.
 */
package cn.egame.terminal.imageLoad.core.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CutBitmpToRound extends ImageView {

    
    /**
     * Attribute namespace the constructor searches for the roundBackground resource id.
     */
    private static final String NAME_SPACE = "http://schemas.android.com/apk/res/cn.egame.terminal.CutBitmpToRound";
    /**
     * Decoded mask; each qualifying onMeasure replaces it with a copy scaled to the source image
     * size.
     */
    private Bitmap roundBackground;
    
    
    private Bitmap sourceBitmap;
    protected Paint paint;
    protected BitmapShader bitmapShader;
    
    protected RectF mRect = new RectF();
    
    /**
     * Source image bounds, set only in onMeasure together with the shader that onDraw checks
     * before using this rect.
     */
    protected RectF mBitmapRect;
    public CutBitmpToRound(Context context) {
        this(context, null);
    }
    
    public CutBitmpToRound(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CutBitmpToRound(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without an attribute set, or without the attribute, the id is -1 and is still passed on
        // to be decoded.
        int roundBackgroundId = attrs != null ? attrs.getAttributeResourceValue(NAME_SPACE,
                "roundBackground", -1) : -1;
        setRoundBackGround(roundBackgroundId);
    }
    
    

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no decoded mask or no image the view behaves as a plain ImageView; shader, mask
        // scaling and rects are only set up here.
        if (roundBackground != null && getDrawable() != null) {
            // Scale the mask to the source image and map the image onto the view bounds
            sourceBitmap = drawableToBitmap(getDrawable());
            bitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            roundBackground = Bitmap.createScaledBitmap(roundBackground, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
            // Uses the size parts of the measure specs, not the final measured size.
            mRect.set(0, 0, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            mBitmapRect = new RectF(0, 0,sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (roundBackground != null && bitmapShader != null) {
            Matrix m = new Matrix();
            // FILL scales each axis on its own: a 100x100 source in a 200x300 rect is scaled 2 in
            // x and 3 in y.
            m.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(m);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            Matrix x=new Matrix();
            // The mask is drawn at the origin at its own size, which is the source image size,
            // with the image shader on the paint.
            canvas.drawBitmap(roundBackground, x, paint);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable needs a positive intrinsic width and height, since createBitmap throws
        // otherwise; non-opaque drawables get ARGB_8888 to keep alpha, and opaque ones get
        // RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    

    public void setRoundBackGround(int resId) {
        // Only decodes the mask; it is scaled and used from the next onMeasure on.
        roundBackground = BitmapFactory.decodeResource(getResources(), resId);
    }
    
    
}
