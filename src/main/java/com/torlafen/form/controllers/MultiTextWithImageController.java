/*
 * Shows a form value as a clickable row of title, description and icon, and leaves the picking to
 * the hosting context, which acts as the row's click listener. The row is tagged with the field
 * name so that listener can tell fields apart. The picked value comes back through setData, which
 * stores it in the model and redraws the row. refresh reads the model: plain text goes to the
 * title, while a JSON object fills the title, the description and the icon, whose image Picasso
 * loads.
 */
package com.torlafen.form.controllers;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.torlafen.R;
import com.torlafen.custom.TextView;
import com.torlafen.form.FormController;
import com.torlafen.form.validations.InputValidator;
import com.torlafen.utils.Utils;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiTextWithImageController extends LabeledFieldController {


    private final int tvTitleId = FormController.generateViewId();
    private final int tvDescId = FormController.generateViewId();
    private final int ivIconId = FormController.generateViewId();
    private final String placeholder;
    /**
     * Set only by the constructor that takes a JSONArray; with the other constructors it stays
     * null, so no click handler runs.
     */
    View.OnClickListener clickListener;
    private JSONArray jsonArray;
    private String rel;

    public MultiTextWithImageController(Context context, String name, String label, String prompt, Set<InputValidator> validators, int inputType) {
        super(context, name, label, validators);
        this.placeholder = prompt;
    }

    public MultiTextWithImageController(Context context, String name, String label, String prompt, boolean required, int inputType) {
        super(context, name, label, required);
        this.placeholder = prompt;
    }

    public MultiTextWithImageController(Context context, String name, String label, String prompt, Set<InputValidator> validators) {
        this(context, name, label, prompt, validators, InputType.TYPE_CLASS_TEXT);
    }

    /**
     * The context must implement View.OnClickListener or the cast fails; array and rel are only
     * stored.
     */
    public MultiTextWithImageController(Context context, JSONArray array, String rel, String name, String label, String prompt, boolean required) {
        this(context, name, label, prompt, required, InputType.TYPE_CLASS_TEXT);
        this.jsonArray = array;
        this.rel = rel;
        this.clickListener = (View.OnClickListener) context;
    }

    public MultiTextWithImageController(Context context, String name, String label, String prompt) {
        this(context, name, label, prompt, false, InputType.TYPE_CLASS_TEXT);
    }

    public MultiTextWithImageController(Context context, String name, String label) {
        this(context, name, label, null, false, InputType.TYPE_CLASS_TEXT);
    }

    public View getEditText() {
        return getView();
    }

    /**
     * Any failure while building is logged, and the method returns whatever view it got, null if
     * inflation failed.
     */
    protected View createFieldView() {

        Logger.d("createFieldView called");

        View view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.raw_multi_text_with_image, null);

            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);

            ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

            // Icon and description start hidden; refresh fills them but does not change their
            // visibility.
            ivIcon.setVisibility(View.GONE);
            tvDesc.setVisibility(View.GONE);

            refresh(view);
            // The tag carries the field name, so the shared click listener can tell which field
            // was tapped.
            view.setTag(getName());

            view.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }

    private void refresh(View editText) {

        // Without a model nothing is drawn, and the layout's default text stays.
        if (getModel() != null) {

            Object value = getModel().getValue(getName());
            String data = "";
            if (value != null)
                data = value.toString();

            TextView tvTitle = (TextView) editText.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) editText.findViewById(R.id.tvDesc);

            ImageView ivIcon = (ImageView) editText.findViewById(R.id.ivIcon);

            // The view shows the value as it stands, an empty one included. A picked sighting may
            // come as JSON with its title, description and image, each shown in its view.
            tvTitle.setText(data);
            tvDesc.setText("");
            if (!Utils.isEmptyString(data)) {
                try {
                    JSONObject sighting = new JSONObject(data);
                    tvTitle.setText(sighting.optString("title"));
                    tvDesc.setText(sighting.optString("desc"));
                    if (!Utils.isEmptyString(sighting.optString("image"))) {
                        Picasso.with(getContext()).load(sighting.optString("image")).placeholder(R.drawable.app_icon).into(ivIcon);
                    }
                } catch (JSONException e) {
                    // a plain name
                }
            }


        }

    }

    /**
     * Redraws from the model into the whole field view that getEditText returns.
     */
    @Override
    public void refresh() {
        refresh(getEditText());
    }

    /**
     * Empties the title text and stores an empty string as the value.
     */
    public void clearValue() {
        TextView tvTitle = (TextView) getView().findViewById(R.id.tvTitle);
        tvTitle.setText("");
        getModel().setValue(getName(), "");
    }

    @Override
    public void initRefresh() {
        refresh();
    }

    /**
     * Stores the picked value, then redraws, so the field view must already exist.
     */
    public void setData(String data) {
        getModel().setValue(getName(), data);
        refresh(getView());
    }
}
