/*
 * Inflates fragment_weather as its view and holds no logic of its own.
 */
package com.dortatra.dhakacityweather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placeholder fragment containing a simple view.
 */
public class WeatherActivityFragment extends Fragment {

    public WeatherActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment system does the attaching and container only
        // supplies layout parameters.
        View rootView = inflater.inflate(R.layout.fragment_weather, container, false);
        return rootView;
    }
}
