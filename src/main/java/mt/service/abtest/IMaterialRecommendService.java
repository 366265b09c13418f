package mt.service.abtest;

import android.app.Activity;
import android.view.View;

/**
 * Builds the list of recommended materials shown below a result or make screen.
 */
public interface IMaterialRecommendService {
    View createLayout(Activity activity);
}
