package android.support.v7.c.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;

/**
 * Draws three bars that morph into an arrow as progress k_2 goes from 0 to 1. The shape is built
 * around the origin and then translated to the center of the bounds.
 */
public class b extends Drawable
{
    /**
     * 45 degrees in radians. The arrow head strokes end at this tilt, and l is derived from it.
     */
    private static final float b_3 = (float) Math.toRadians(45.0);
    private float f;
    private int m;
    private float e;
    private float c;
    private float d;
    private final int i;
    private final Paint a_3;
    private final Path h;
    private boolean g;
    private boolean j_2;
    private float k_2;
    private float l;
    
    public b(final Context context) {
        super();
        this.a_3 = new Paint();
        this.h = new Path();
        this.j_2 = false;
        this.m = 2;
        this.a_3.setStyle(Paint.Style.STROKE);
        this.a_3.setStrokeJoin(Paint.Join.MITER);
        this.a_3.setStrokeCap(Paint.Cap.BUTT);
        this.a_3.setAntiAlias(true);
        final TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        // Overload resolution picks the setter: an int goes to color, a float to stroke width, a
        // boolean to spinning. Changing a getter's return type silently sends the value to a
        // different setter.
        this.a(obtainStyledAttributes.getColor(R.styleable.DrawerArrowToggle_color, 0));
        this.a(obtainStyledAttributes.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0f));
        this.a(obtainStyledAttributes.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        // Gap, bar length and head length are rounded to whole pixels; shaft length is not.
        this.b((float)Math.round(obtainStyledAttributes.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0f)));
        // Serves as both intrinsic width and height, so the drawable is square.
        this.i = obtainStyledAttributes.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        this.d = (float)Math.round(obtainStyledAttributes.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0f));
        this.c = (float)Math.round(obtainStyledAttributes.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0f));
        this.e = obtainStyledAttributes.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0f);
        obtainStyledAttributes.recycle();
    }
    
    // linear interpolation between start and end
    private static float a(final float start, final float end, final float fraction) {
        return start + fraction * (end - start);
    }
    
    public void a(final float strokeWidth) {
        if (this.a_3.getStrokeWidth() != strokeWidth) {
            this.a_3.setStrokeWidth(strokeWidth);
            // Half the stroke width projected at 45 degrees; stroke 4 gives l ≈ 1.41. It insets
            // the shaft ends and offsets the head strokes as progress nears 1.
            this.l = (float)(strokeWidth / 2.0f * Math.cos(b.b_3));
            this.invalidateSelf();
        }
    }
    
    public void a(final int color) {
        if (color != this.a_3.getColor()) {
            this.a_3.setColor(color);
            this.invalidateSelf();
        }
    }
    
    public void a(final boolean spin) {
        if (this.g != spin) {
            this.g = spin;
            this.invalidateSelf();
        }
    }
    
    public void b(final float gap) {
        if (gap != this.f) {
            this.f = gap;
            this.invalidateSelf();
        }
    }
    
    public void b(final boolean flipped) {
        if (this.j_2 != flipped) {
            this.j_2 = flipped;
            this.invalidateSelf();
        }
    }
    
    /**
     * Progress is not clamped, so values outside 0..1 extrapolate every interpolated length and
     * angle.
     */
    public void c(final float progress) {
        if (this.k_2 != progress) {
            this.k_2 = progress;
            this.invalidateSelf();
        }
    }
    
    @Override
    public void draw(final Canvas canvas) {
        final Rect bounds = this.getBounds();
        // Only the constructor assigns m, and it uses 2, which reverses only under layout
        // direction 1. Case 3 reverses under direction 0, case 1 always reverses and case 0 never
        // does.
        final int direction = this.m;
        boolean reversed = false;
        switch (direction) {
            default: {
                if (DrawableCompat.getLayoutDirection(this) == 1) {
                    reversed = true;
                    break;
                }
                break;
            }
            case 3: {
                reversed = (DrawableCompat.getLayoutDirection(this) == 0);
                break;
            }
            case 0:
                break;
            case 1: {
                reversed = true;
                break;
            }
        }
        // c·√2, the diagonal of a square with side c; c = 8 gives about 11.31.
        final float arrowHeadDiagonal = (float)Math.sqrt(this.c * this.c * 2.0f);
        final float headLength = a(this.d, arrowHeadDiagonal, this.k_2);
        final float shaftLength = a(this.d, this.e, this.k_2);
        final float shaftInset = (float)Math.round(a(0.0f, this.l, this.k_2));
        final float headAngle = a(0.0f, b.b_3, this.k_2);
        float startRotation;
        if (reversed) {
            startRotation = 0.0f;
        }
        else {
            startRotation = -180.0f;
        }
        // Runs from -180 to 0, or from 0 to 180 when reversed, so either direction covers half a
        // turn.
        final float rotation = a(startRotation, reversed ? 180.0f : 0.0f, this.k_2);
        final double length = headLength;
        final double cos = Math.cos(headAngle);
        Double.isNaN(length);
        // Rounded so the head endpoints land on whole pixels.
        final float headDx = (float)Math.round(length * cos);
        final double sin = Math.sin(headAngle);
        Double.isNaN(length);
        final float headDy = (float)Math.round(length * sin);
        // Rewind reuses the path's storage, and the path is rebuilt on every draw.
        this.h.rewind();
        // At 0 the outer bars sit one gap plus one stroke from the middle bar; at 1 they converge
        // to -l.
        final float headOffsetY = a(this.f + this.a_3.getStrokeWidth(), -this.l, this.k_2);
        final float startX = -shaftLength / 2.0f;
        this.h.moveTo(startX + shaftInset, 0.0f);
        this.h.rLineTo(shaftLength - shaftInset * 2.0f, 0.0f);
        this.h.moveTo(startX, headOffsetY);
        this.h.rLineTo(headDx, headDy);
        this.h.moveTo(startX, -headOffsetY);
        this.h.rLineTo(headDx, -headDy);
        this.h.close();
        canvas.save();
        // The int cast, /4 and *2 give an even offset. Height 24, stroke 2 and gap 3 give
        // (24-6-6)/4*2 = 6, then a shift of 6+3+3 = 12, the vertical middle.
        final float barsTop = (int)(bounds.height() - 3.0f * this.a_3.getStrokeWidth() - this.f * 2.0f) / 4 * 2;
        final float strokeWidth = this.a_3.getStrokeWidth();
        canvas.translate((float)bounds.centerX(), barsTop + (strokeWidth * 1.5f + this.f));
        if (this.g) {
            int rotationSign;
            // The spin direction flips when exactly one of j_2 and reversed is set.
            if (this.j_2 ^ reversed) {
                rotationSign = -1;
            }
            else {
                rotationSign = 1;
            }
            canvas.rotate(rotation * rotationSign);
        }
        else if (reversed) {
            canvas.rotate(180.0f);
        }
        canvas.drawPath(this.h, this.a_3);
        canvas.restore();
    }
    
    @Override
    public int getIntrinsicHeight() {
        return this.i;
    }
    
    @Override
    public int getIntrinsicWidth() {
        return this.i;
    }
    
    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT; only the stroked path is painted.
        return -3;
    }
    
    @Override
    public void setAlpha(final int alpha) {
        if (alpha != this.a_3.getAlpha()) {
            this.a_3.setAlpha(alpha);
            this.invalidateSelf();
        }
    }
    
    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        this.a_3.setColorFilter(colorFilter);
        this.invalidateSelf();
    }
}
