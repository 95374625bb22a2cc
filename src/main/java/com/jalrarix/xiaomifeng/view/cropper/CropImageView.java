/*
 * Shows a bitmap scaled to fit and centred, with a crop box kept in bitmap pixels. matrix maps
 * bitmap to view coordinates for drawing, and inverse maps touches back, so the drag maths and the
 * final crop work in bitmap pixels whatever the view size. ACTION_DOWN starts a gesture, with hit
 * choosing move or a corner; each MOVE calls drag, and any other action ends the gesture. A new
 * bitmap, a rotation or new aspect settings reset the box to its centred default.
 */
package com.jalrarix.xiaomifeng.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带裁剪框的图片控件：图片居中缩放显示，裁剪框可拖动（框内）或从四角拉伸；
 * setFixedAspectRatio(true) 时裁剪框保持 aspectRatioX:aspectRatioY。getCroppedImage 返回框内的图片。
 */
public class CropImageView extends View {

    /**
     * MIN_SIZE is in bitmap pixels; HANDLE is in view pixels and is converted on each touch.
     */
    private static final float MIN_SIZE = 40f;
    private static final float HANDLE = 48f;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    /** 裁剪框，位图坐标 */
    private final RectF crop = new RectF();
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    /**
     * 2 to 5 are top-left, top-right, bottom-left and bottom-right, in the order hit() tests them.
     */
    private int dragMode; // 0 无，1 移动，2..5 四角
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        resetCrop();
        updateMatrix();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetCrop();
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        resetCrop();
        invalidate();
    }

    /** 顺时针旋转图片 degrees 度，裁剪框重置 */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // The rotated copy replaces the bitmap. A 90 or 270 degree turn swaps width and height, so
        // both the crop box and the matrix are recomputed.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        resetCrop();
        updateMatrix();
        invalidate();
    }

    /** 裁剪框内的图片；没有图片时为 null */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // The box is rounded to whole pixels and clamped inside the bitmap, at least 1x1, so
        // createBitmap never gets a zero size.
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height()));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    private void resetCrop() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float cw = w * 0.8f;
        float ch = h * 0.8f;
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            // A 1000x500 bitmap at 1:1 starts at 800x400; 800/400 = 2 exceeds 1, so the width
            // shrinks to 400, giving the box (300, 50, 700, 450).
            if (cw / ch > ratio) {
                cw = ch * ratio;
            } else {
                ch = cw / ratio;
            }
        }
        crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
    }

    private void updateMatrix() {
        matrix.reset();
        // Before layout the size is zero; onSizeChanged runs this again once the size is known.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-centre: a 500x500 view and a 1000x500 bitmap give scale 0.5, a 500x250 image and an
        // offset of (0, 125).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        matrix.invert(inverse);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        RectF box = new RectF(crop);
        matrix.mapRect(box);
        // Full-width bands above and below the box, then side strips between its top and bottom,
        // so no area is darkened twice.
        canvas.drawRect(image.left, image.top, image.right, box.top, shadePaint);
        canvas.drawRect(image.left, box.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, box.top, box.left, box.bottom, shadePaint);
        canvas.drawRect(box.right, box.top, image.right, box.bottom, shadePaint);
        canvas.drawRect(box, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        // mapRadius(1) yields the uniform scale, which turns the 48-pixel handle into bitmap
        // pixels: 96 at scale 0.5.
        float scale = matrix.mapRadius(1f);
        float handle = HANDLE / (scale == 0 ? 1 : scale);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hit(p[0], p[1], handle);
                lastX = p[0];
                lastY = p[1];
                // Returning false on a miss means no MOVE or UP follows for this gesture.
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                drag(p[0] - lastX, p[1] - lastY);
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            default:
                dragMode = 0;
                return true;
        }
    }

    private int hit(float x, float y, float handle) {
        // Corners are tested before the interior, so a touch near a corner resizes rather than
        // moves.
        if (near(x, y, crop.left, crop.top, handle)) return 2;
        if (near(x, y, crop.right, crop.top, handle)) return 3;
        if (near(x, y, crop.left, crop.bottom, handle)) return 4;
        if (near(x, y, crop.right, crop.bottom, handle)) return 5;
        return crop.contains(x, y) ? 1 : 0;
    }

    private static boolean near(float x, float y, float px, float py, float d) {
        return Math.abs(x - px) <= d && Math.abs(y - py) <= d;
    }

    private void drag(float dx, float dy) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (dragMode == 1) {
            // Move mode clamps the step so the box stays inside the bitmap without changing size.
            dx = Math.max(-crop.left, Math.min(w - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(h - crop.bottom, dy));
            crop.offset(dx, dy);
            return;
        }
        RectF r = new RectF(crop);
        // Each dragged edge stays at least MIN_SIZE from the opposite edge and inside the bitmap.
        if (dragMode == 2 || dragMode == 4) r.left = Math.max(0, Math.min(r.right - MIN_SIZE, r.left + dx));
        if (dragMode == 3 || dragMode == 5) r.right = Math.min(w, Math.max(r.left + MIN_SIZE, r.right + dx));
        if (dragMode == 2 || dragMode == 3) r.top = Math.max(0, Math.min(r.bottom - MIN_SIZE, r.top + dy));
        if (dragMode == 4 || dragMode == 5) r.bottom = Math.min(h, Math.max(r.top + MIN_SIZE, r.bottom + dy));
        // With a fixed ratio, the height follows the width (4:3 at width 200 gives 150). Top
        // corners move the top edge and bottom corners the bottom edge. If the result leaves the
        // bitmap, the whole step is dropped.
        if (fixedAspectRatio) {
            float height = r.width() * aspectRatioY / aspectRatioX;
            if (dragMode == 2 || dragMode == 3) {
                r.top = r.bottom - height;
            } else {
                r.bottom = r.top + height;
            }
            if (r.top < 0 || r.bottom > h) {
                return;
            }
        }
        crop.set(r);
    }
}
