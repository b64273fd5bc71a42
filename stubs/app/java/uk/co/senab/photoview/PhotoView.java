/*
 * Stand-in for PhotoView 1.x (uk.co.senab.photoview), which no registry here serves: the project
 * only uses it as an ImageView, so it is one.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
