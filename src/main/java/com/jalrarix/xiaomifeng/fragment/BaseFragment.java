/*
 * Gives every fragment in the app shared behaviour. Each time the view is created it gets a new
 * `OKHttpHelper`. When the `isAnalyse` flag in `CorePreferences` is on, it reports page start and
 * end to `MobclickAgent` and `AnalyticsAgent`. It also keeps one reused toast. Subclasses that
 * override `onViewCreated` must call super before making requests.
 */
package com.jalrarix.xiaomifeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.jalrarix.analytics.AnalyticsAgent;
import com.jalrarix.xiaomifeng.app.CorePreferences;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

    /**
     * Not assigned here; subclasses create it on demand and set it back to null when they are done
     * with it.
     */
    public MyLoadingDialog dialog;
    public OKHttpHelper httpHelper;
    /**
     * One toast per fragment, so a new message replaces the text of the one on screen instead of
     * queueing another.
     */
    Toast mToast;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // `httpHelper` is null until this runs, so no request may be made before the view exists.
        httpHelper = new OKHttpHelper();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CorePreferences.getInstance(getActivity()).getCoreConfig().isAnalyse()) {
            // The simple class name serves as the page name, so each subclass reports under its
            // own name.
            MobclickAgent.onPageStart(getClass().getSimpleName());
            AnalyticsAgent.onFragmentResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (CorePreferences.getInstance(getActivity()).getCoreConfig().isAnalyse()) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
            AnalyticsAgent.onFragmentPause(this);
        }
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showToast(String text) {
        // The first call creates the toast against the current activity. Later calls only swap its
        // text and show it again.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }
}
