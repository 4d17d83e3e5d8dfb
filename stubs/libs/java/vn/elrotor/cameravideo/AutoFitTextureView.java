// Stand-in for the absent cameravideo module's AutoFitTextureView: the same aspect-ratio
// TextureView as the app's own camera2.AutoFitTextureView, which it simply extends.
package vn.elrotor.cameravideo;

import android.content.Context;
import android.util.AttributeSet;

public class AutoFitTextureView extends vn.elrotor.atradingsystem.camera2.AutoFitTextureView {

    public AutoFitTextureView(Context context) {
        super(context);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
