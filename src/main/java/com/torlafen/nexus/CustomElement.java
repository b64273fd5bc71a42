/*
 * Form-field controller with three fixed image slots, each a file-name label paired with a
 * thumbnail loaded through Picasso. createFieldView inflates the layout and caches the six slot
 * views, so it must run before clearValue or setFileName touch them. clearValue resets every slot
 * to the no-file text and the app icon, and setFileName picks a slot by checking for that text.
 */
package com.torlafen.nexus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.torlafen.R;
import com.torlafen.custom.Button;
import com.torlafen.custom.TextView;
import com.torlafen.form.controllers.LabeledFieldController;

import java.io.File;

/**
 * Form field showing up to three attached image files with their names.
 */
public class CustomElement extends LabeledFieldController {

    /**
     * A slot counts as free only while its label shows the no_file_attached string, matched
     * case-insensitively.
     */
    private TextView tvImage1;
    private TextView tvImage2;
    private TextView tvImage3;

    private ImageView ivImage1;
    private ImageView ivImage2;
    private ImageView ivImage3;


    public CustomElement(Context ctx, String name, String label) {
        super(ctx, name, label, false);
    }

    /**
     * Empty, so initRefresh does nothing either.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void clearValue() {
        Logger.d("clearValue");
        tvImage1.setText(R.string.no_file_attached);
        tvImage2.setText(R.string.no_file_attached);
        tvImage3.setText(R.string.no_file_attached);

        // The app icon doubles as the empty-slot thumbnail, the same image setFileName uses as
        // placeholder and error image.
        Picasso.with(getContext()).load(R.drawable.app_icon).fit().centerCrop().into(ivImage1);
        Picasso.with(getContext()).load(R.drawable.app_icon).fit().centerCrop().into(ivImage2);
        Picasso.with(getContext()).load(R.drawable.app_icon).fit().centerCrop().into(ivImage3);
    }


    @Override
    public void initRefresh() {
        refresh();
    }

    @Override
    protected View createFieldView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_element, null);
        ivImage1 = view.findViewById(R.id.ivImage1);
        ivImage2 = view.findViewById(R.id.ivImage2);
        ivImage3 = view.findViewById(R.id.ivImage3);
        tvImage1 = view.findViewById(R.id.tvFileName1);
        tvImage2 = view.findViewById(R.id.tvFileName2);
        tvImage3 = view.findViewById(R.id.tvFileName3);
        return view;
    }

    /**
     * Looks up add_btn on every call; the caller attaches the click handling.
     */
    public Button getAddButton() {
        return getView().findViewById(R.id.add_btn);
    }

    // Fills the first empty slot; when all are taken, the first one is overwritten
    public void setFileName(Context mContext, String file) {
        // Worked example: with slots 1 and 2 named and slot 3 showing the no-file text, the file
        // goes to slot 3; a fourth call then replaces slot 1 and leaves slots 2 and 3 as they
        // were.
        if (tvImage1.getText().toString().equalsIgnoreCase(mContext.getString(R.string.no_file_attached))) {
            tvImage1.setText(file);
            // The path is loaded as a local file; the app icon shows while it loads and if it
            // cannot be loaded.
            Picasso.with(mContext).load(new File(file)).fit().centerCrop().placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon).into(ivImage1);
        } else if (tvImage2.getText().toString().equalsIgnoreCase(mContext.getString(R.string.no_file_attached))) {
            tvImage2.setText(file);
            Picasso.with(mContext).load(new File(file)).fit().centerCrop().placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon).into(ivImage2);
        } else if (tvImage3.getText().toString().equalsIgnoreCase(mContext.getString(R.string.no_file_attached))) {
            tvImage3.setText(file);
            Picasso.with(mContext).load(new File(file)).fit().centerCrop().placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon).into(ivImage3);
        } else {
            tvImage1.setText(file);
            Picasso.with(mContext).load(new File(file)).fit().centerCrop().placeholder(R.drawable.app_icon)
                    .error(R.drawable.app_icon).into(ivImage1);
        }
    }

    public String getFileName() {
        // Reads the tvFileName view from the inflated layout on each call rather than any of the
        // three cached slot labels.
        TextView textView = getView().findViewById(R.id.tvFileName);
        return textView.getText().toString();

    }
}
