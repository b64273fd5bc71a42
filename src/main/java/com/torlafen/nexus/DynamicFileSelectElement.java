/*
 * Form-field controller that keeps an open-ended list of image-plus-comment entries in a
 * RecyclerView. setFileName appends to imagesList and creates the adapter lazily on the first
 * entry, and a tap on an entry's ivRemove child removes it through the adapter. createFieldView
 * must run first, because it sets the RecyclerView that setFileName attaches the adapter to.
 */
package com.torlafen.nexus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.torlafen.R;
import com.torlafen.adapter.ImagesListAdapter;
import com.torlafen.custom.Button;
import com.torlafen.form.controllers.LabeledFieldController;
import com.torlafen.models.ImageAndComment;

import java.util.ArrayList;

/**
 * Form field holding a removable list of attached images with comments.
 */
public class DynamicFileSelectElement extends LabeledFieldController {


    private Button btnAttach;
    private RecyclerView recyclerviewImage;
    int fileCounter;
    ImagesListAdapter imagesListAdapter;

    public DynamicFileSelectElement(Context ctx, String name, String label) {
        super(ctx, name, label, false);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void clearValue() {
        Logger.d("clearValue");
        // The adapter, if any, is kept; the next setFileName sees an empty list and builds a fresh
        // adapter over the same list.
        imagesList.clear();
        if (imagesListAdapter != null) {
            imagesListAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void initRefresh() {
        refresh();
    }

    /**
     * Backing list handed to the adapter; entries are the attached files in the order they were
     * added.
     */
    ArrayList<ImageAndComment> imagesList = new ArrayList<>();

    @Override
    protected View createFieldView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_file_select_element, null);
        recyclerviewImage = view.findViewById(R.id.recyclerviewImage);
        btnAttach = view.findViewById(R.id.add_btn);

        recyclerviewImage.addOnItemTouchListener(new OnItemClickListener() {
            // Taps on an entry itself do nothing; only child-view taps are handled below.
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (view.getId() == R.id.ivRemove) {
                    // Removal goes through the adapter, which is why getFileNames reads the
                    // adapter's data instead of imagesList.
                    imagesListAdapter.remove(position);
                    imagesListAdapter.notifyItemRemoved(position);
                }
            }
        });
        return view;
    }

    public Button getAddButton() {
        return getView().findViewById(R.id.add_btn);
    }

    public void setFileName(Context mContext, String file, String comment) {
        // An empty list means either no adapter exists yet or clearValue has run, so a new adapter
        // is created and attached here.
        if (imagesList.size() == 0) {
            imagesList.add(new ImageAndComment(file, comment));
            imagesListAdapter = new ImagesListAdapter(mContext, imagesList);
            recyclerviewImage.setAdapter(imagesListAdapter);
        } else {
            imagesList.add(new ImageAndComment(file, comment));
            imagesListAdapter.notifyDataSetChanged();
        }
    }

    public ArrayList<ImageAndComment> getFileNames() {
        if (imagesListAdapter != null) {
            // Before the first attachment there is no adapter, and the plain list, still empty at
            // that point, is returned instead.
            return (ArrayList<ImageAndComment>) imagesListAdapter.getData();

        } else {
            return imagesList;
        }
    }
}
