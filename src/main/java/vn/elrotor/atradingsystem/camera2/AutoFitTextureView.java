package vn.elrotor.atradingsystem.camera2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * A {@link  TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet,defStyle);
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based
     * on the ratio calculated from the parameters.
     *
     */
    public void setAspectRatio(int width, int height) {
        // Zero is accepted and switches ratio sizing off in onMeasure.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // A zero in either part means no ratio is set, and the view takes the full size its parent
        // offers.
        if (mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(width,height);
        } else {
            // Fits the largest box of the ratio inside the offered space, with integer division
            // rounding down. With 1080x1920 offered and a 3:4 ratio, 1920*3/4 = 1440 exceeds 1080,
            // so the view measures 1080x1440.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width*mRatioHeight/mRatioWidth);
            } else {
                setMeasuredDimension(height*mRatioWidth/mRatioHeight, height);
            }
        }
    }
}
