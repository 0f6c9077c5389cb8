package com.dorrivan.android.SFxLib.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivan.android.R;

/**
 * A fragment showing a single start slide page.
 */
public class SFxScreenSlidePageFragment extends Fragment {

    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";

    /**
     * The fragment's page number, which is set to the argument value for
     * {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the
     * given page number.
     */
    public static SFxScreenSlidePageFragment create(int pageNumber) {
        // The page number is kept in the arguments so it survives the system recreating the
        // fragment.
        SFxScreenSlidePageFragment fragment = new SFxScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty public constructor is required for re-instantiation by the system. Use create() so
     * that the arguments are set.
     */
    public SFxScreenSlidePageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments exist only when built through create(). A fragment constructed directly would
        // have none here.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this page.
        ViewGroup rootView;
        // Pages 0 and 1 have their own layouts. Every other number, negatives included, falls back
        // to slide 3.
        if (mPageNumber == 0) {
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_start_slide1, container, false);
        } else if (mPageNumber == 1) {
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_start_slide2, container, false);
        } else {
            rootView = (ViewGroup) inflater.inflate(
                    R.layout.fragment_start_slide3, container, false);
        }

        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
