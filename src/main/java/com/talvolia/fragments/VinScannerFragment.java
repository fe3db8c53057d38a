/*
 * Hosts a decorated barcode camera view that decodes only CODE_39 barcodes, driven by a ZXing
 * CaptureManager. onCreateView stores the saved state so that onFragmentViewReady can hand it,
 * with the activity intent, to the CaptureManager. The fragment's resume, pause, destroy and
 * save-state callbacks are forwarded to the manager. setScanningActive and setTorchActive let the
 * host pause and resume the camera or switch the torch.
 */
package com.talvolia.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvolia.common2.TypefaceCache;
import com.talvolia.service.ServiceFactory;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.zeekgps.bw.R;

import java.util.Arrays;
import java.util.List;

public class VinScannerFragment extends BaseFragment {

    private DecoratedBarcodeView barcodeView;
    private CaptureManager captureManager;
    /**
     * onFragmentViewReady does not receive the saved bundle, so it is kept here from onCreateView
     * for the capture manager.
     */
    private Bundle savedState;

    public VinScannerFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment VinScannerFragment.
     */
    public static VinScannerFragment newInstance() {
        VinScannerFragment fragment = new VinScannerFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_vin_scanner;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View fragment) {
        Typeface latoFont = TypefaceCache.getTypeface(getActivity(), "fonts/Lato-Regular.ttf");

        barcodeView = (DecoratedBarcodeView)fragment.findViewById(R.id.barcode_scanner);
        // Starts paused so the camera opens only through the capture manager's onResume or
        // setScanningActive(true).
        barcodeView.pause();

        barcodeView.setStatusText("");

        List<BarcodeFormat> formats;
        // Restricting the decoder to CODE_39 means other barcode types on the same label are
        // ignored.
        formats = Arrays.asList(BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));

        TextView tipTextView = (TextView)fragment.findViewById(R.id.tip_textview);
        tipTextView.setTypeface(latoFont);
        tipTextView.setText(getResources().getString(R.string.scan_vin_tip));
        // Keeps the tip above the camera preview in the view order.
        tipTextView.bringToFront();

        FragmentActivity activity = getActivity();
        // With no activity the capture manager stays null, and every lifecycle forwarder below
        // skips it.
        if(activity != null) {

            captureManager = new CaptureManager(activity, barcodeView);
            // Apply scan settings from the activity intent and the saved state
            captureManager.initializeFromIntent(activity.getIntent(), savedState);

            // Start capture so it is ready for resume
            captureManager.decode();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(captureManager != null) {
            captureManager.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding pause releases the camera when the fragment leaves the screen.
        if(captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(captureManager != null) {
            captureManager.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the capture manager store its own state in the bundle that onCreateView later
        // receives back.
        if(captureManager != null) {
            captureManager.onSaveInstanceState(outState);
        }

    }

    /**
     * Callable from any thread through runOnUi; before the view exists barcodeView is null and
     * nothing happens.
     */
    public void setScanningActive(final boolean value) {
        runOnUi(new Runnable() {
            @Override
            public void run() {

                if(barcodeView != null) {
                    if(value) {
                        barcodeView.resume();
                    }

                    else {
                        barcodeView.pause();
                    }


                }
            }
        });
    }

    /**
     * Switches the camera torch while scanning goes on. Like setScanningActive, it is callable from
     * any thread and does nothing before the view exists.
     */
    public void setTorchActive(final boolean value) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if(barcodeView != null) {
                    if(value) {
                        barcodeView.setTorchOn();
                    }
                    else {
                        barcodeView.setTorchOff();
                    }
                }
            }
        });
    }

}
