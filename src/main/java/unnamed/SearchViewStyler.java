package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

/**
 * Styles a platform SearchView: the background of its query field, its close icon and its input
 * type. Values left unset (0) are left as they are.
 */
public class SearchViewStyler {
    public int backgroundResId;
    public int closeIconResId;
    public int inputType;

    public SearchViewStyler setBackgroundResId(int resId) {
        backgroundResId = resId;
        return this;
    }

    public SearchViewStyler setCloseIconResId(int resId) {
        closeIconResId = resId;
        return this;
    }

    public SearchViewStyler setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public void applyTo(SearchView searchView) {
        if (backgroundResId != 0) {
            View plate = findInner(searchView, "search_plate");
            if (plate != null) {
                plate.setBackgroundResource(backgroundResId);
            }
        }
        if (closeIconResId != 0) {
            View close = findInner(searchView, "search_close_btn");
            if (close instanceof ImageView) {
                ((ImageView) close).setImageResource(closeIconResId);
            }
        }
        if (inputType != 0) {
            searchView.setInputType(inputType);
        }
    }

    /** A view inside the platform SearchView, by its framework id name. */
    public static View findInner(SearchView searchView, String idName) {
        int id = searchView.getResources().getIdentifier(idName, "id", "android");
        return id == 0 ? null : searchView.findViewById(id);
    }
}
