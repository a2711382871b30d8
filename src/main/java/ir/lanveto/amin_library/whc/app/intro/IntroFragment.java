/*
 * A generic onboarding page that inflates whatever layout resource id it is given. newInstance
 * stores the id in the arguments bundle, which the framework keeps when it recreates the fragment.
 * onCreate reads the id back, and onCreateView inflates it.
 */
package ir.lanveto.amin_library.whc.app.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class IntroFragment extends Fragment {
    private static final String ARG_LAYOUT_RES_ID = "layoutResId";
    private int layoutResId;

    public static IntroFragment newInstance(int layoutResId) {
        IntroFragment pageFragment = new IntroFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the fragment was not built through newInstance, layoutResId stays 0, which is not a
        // valid layout id.
        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID)) {
            layoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds it to the container
        // itself.
        return inflater.inflate(layoutResId, container, false);
    }
}
