package mt.service.template;

import android.content.Context;

import java.util.HashMap;

/**
 * Opens materials by id and remembers the material last opened.
 */
public interface IMaterialService {

    /** Remembers the material the user opened last. */
    void setLastMaterial(Object material);

    Object currentMaterial();

    /** Loads the material with the given id and shows its intro dialog. */
    void showIntro(String bID, Context context);

    /** Loads the material with the given id and opens its edit screen. */
    void domake(String bid, HashMap<String, Object> param);
}
