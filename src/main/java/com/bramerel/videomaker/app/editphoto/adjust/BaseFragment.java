/*
 * Fragment base that keeps the context from onAttach and prefers it over the framework's, and
 * calls onViewReady right after the view is created.
 */
package com.bramerel.videomaker.app.editphoto.adjust;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {



    protected Context context = null;

    @Override
    public Context getContext() {
        return context != null ? context : super.getContext();
    }

    public View findViewById(int id) {
        // getView() is null before onCreateView returns and after the view is destroyed, and
        // calling this then throws.
        return getView().findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    protected abstract void onViewReady();
}
