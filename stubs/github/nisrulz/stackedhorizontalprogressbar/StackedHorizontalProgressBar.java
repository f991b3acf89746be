// Stand-in for the StackedHorizontalProgressBar library: a horizontal ProgressBar drawn with its drawable.
package github.nisrulz.stackedhorizontalprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class StackedHorizontalProgressBar extends ProgressBar {
    public StackedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setProgressDrawable(context.getDrawable(R.drawable.stacked_horizontal_progress));
    }
}
