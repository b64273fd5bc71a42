/*
 * Shows report groups in the drawer and sends a tapped report's address to the host activity.
 * setData rebuilds the list from ReportDataRoot groups, label gives each row its text, and onPick
 * forwards the tap through the listener taken from the host in onAttach.
 */
package com.torlafen.fragmnent;

import android.content.Context;

import com.torlafen.models.ImaginaryData;
import com.torlafen.models.ReportDataModel;
import com.torlafen.models.ReportDataRoot;

import java.util.ArrayList;

/**
 * The reports drawer: each group of reports under its titles; a tap hands the report's address to
 * the host.
 */
public class ReportSideDrawerFragment extends DrawerListFragment<ReportDataModel> {
    private OnListFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. If it does not, this cast throws
        // ClassCastException when the fragment is attached.
        listener = (OnListFragmentInteractionListener) context;
    }

    public void setData(ArrayList<ReportDataRoot> data) {
        // clear() runs before any group is passed to show(). Each root then makes one show() call,
        // in list order.
        clear();
        for (ReportDataRoot root : data) {
            show(root.getName(), root.getData());
        }
    }

    @Override
    protected String label(ReportDataModel entry) {
        return entry.getName();
    }

    @Override
    protected void onPick(ReportDataModel entry) {
        // Reports carry no bounding box, so an empty string goes in its place.
        listener.onItemSelect(entry.getUrl(), "");
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ImaginaryData item);

        /**
         * Both drawers pass an address and a bounding box here, which lets one host handle either
         * drawer.
         */
        void onItemSelect(String url, String bbox);
    }
}
