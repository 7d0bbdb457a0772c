package unnamed;

import com.bravoTo.fragment.MoviesFragment;
import com.bravoTo.service.JamesApi;

import javax.inject.Inject;

/**
 * A movie list fragment with an injected JamesApi, as MovFragment$$InjectAdapter binds it.
 */
public class MovFragment extends MoviesFragment {
    @Inject
    public JamesApi jamesApi;
}
