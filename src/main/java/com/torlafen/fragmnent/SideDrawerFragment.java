/*
 * Shows imagery groups in the drawer and sends a tapped entry to the host activity. setData
 * rebuilds the list from ImaginaryRoot groups and label joins name and date into a row's text.
 * onPick forwards the tap through the listener taken from the host in onAttach.
 */
package com.torlafen.fragmnent;

import android.content.Context;

import com.torlafen.models.ImaginaryData;
import com.torlafen.models.ImaginaryRoot;

import java.util.ArrayList;

/**
 * The imagery drawer: each imagery source with its months and layers; a tap hands the entry and
 * its image address to the host.
 */
public class SideDrawerFragment extends DrawerListFragment<ImaginaryData> {
    private OnListFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement this listener, or the cast throws ClassCastException
        // when the fragment is attached.
        listener = (OnListFragmentInteractionListener) context;
    }

    public void setData(ArrayList<ImaginaryRoot> data) {
        clear();
        for (ImaginaryRoot root : data) {
            show(root.getName(), root.getData());
        }
    }

    @Override
    protected String label(ImaginaryData entry) {
        // A name "NDVI" with date time "March" gives the row text "NDVI March".
        return entry.getName() + " " + entry.getDateTime();
    }

    @Override
    protected void onPick(ImaginaryData entry) {
        // The host first receives the whole entry, then its image address and bounding box, in
        // that order.
        listener.onListFragmentInteraction(entry);
        listener.onItemSelect(entry.getImageUrl(), entry.getBoundingBox());
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ImaginaryData itemModel);

        void onItemSelect(String url, String bbox);
    }
}
