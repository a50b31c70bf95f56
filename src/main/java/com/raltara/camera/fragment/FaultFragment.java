/*
 * Shows one error message in a text view. Callers store the message with setErrorText, and
 * initView copies it into the layout's text view when onCreateView runs.
 */
package com.raltara.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavik.icare.R;

import zuo.biao.library.base.BaseFragment;

public class FaultFragment extends BaseFragment {
    TextView text;
    /**
     * Starts empty, so the text view shows nothing if setErrorText was never called.
     */
    String error_text = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_fault);

        initView();
        initData();
        initEvent();

        return view;
    }

    @Override public void initView() {
        text = findView(R.id.default_text);
        text.setText(error_text);
    }

    @Override public void initData() {

    }

    @Override public void initEvent() {

    }

    /**
     * Only stores the text. The view reads it once in initView, so a call made after the view
     * exists does not change what is shown.
     */
    public void setErrorText(String error_text){
        this.error_text = error_text;
    }
}
