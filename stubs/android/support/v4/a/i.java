// Stand-in for the support library's Fragment (obfuscated name), built on android.app.Fragment.
package android.support.v4.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends android.app.Fragment {

    // onCreateView
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    public Bundle h() {
        return getArguments();
    }

    public Context j() {
        return getContext();
    }

    public Activity k() {
        return getActivity();
    }

    public Resources l() {
        return getResources();
    }

    public n n() {
        return new n(getChildFragmentManager());
    }

    public boolean p() {
        return isResumed();
    }

    // onResume
    public void s() {
    }

    @Override
    public void onResume() {
        super.onResume();
        s();
    }

    // onDestroyView
    public void c() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        c();
    }

    // setUserVisibleHint
    public void d(boolean isVisibleToUser) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        d(isVisibleToUser);
    }
}
