/*
 * Pages a ViewPager through images, inflating one preview_image view per page and loading its
 * picture with Picasso into a zoomable PhotoView. There are two constructors, and the one used
 * decides the source: a plain list of URL strings, or a list of MediaImages whose pages also show
 * a name and a description. instantiateItem takes the captioned path whenever the MediaImages list
 * is non-empty and the URL path otherwise. Each page is added to the container, and destroyItem
 * takes it away again. The page count is fixed when the adapter is built.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.torlafen.R;
import com.torlafen.custom.TextView;
import com.torlafen.models.MediaImages;
import com.torlafen.utils.Utils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImageSlideAdapter extends PagerAdapter {

    private Context context;
    /**
     * Source for the URL-only constructor; it stays empty when the captioned constructor is used.
     */
    private ArrayList<String> photoUrlList = new ArrayList<>();

    /**
     * Source for the captioned constructor; instantiateItem treats it as the active list whenever
     * it holds at least one entry.
     */
    private ArrayList<MediaImages> photoList = new ArrayList<>();
    private String title;
    private String discription;

    /**
     * Captured once from the passed list, so items added to that list later do not change
     * getCount.
     */
    private int size;

    public ImageSlideAdapter(Context context, ArrayList<String> photoList) {
        this.context = context;
        this.photoUrlList = photoList;
        size = photoList.size();
    }

    public ImageSlideAdapter(Context context, ArrayList<MediaImages> photoList, String tittle, String discription) {
        this.context = context;
        this.photoList = photoList;
        this.title=tittle;
        this.discription=discription;
        size = photoList.size();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by the View that instantiateItem returns, so an identity comparison
        // is enough to match a page to its view.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the container explicitly just before
        // it is returned.
        View view = inflater.inflate(R.layout.preview_image, container, false);
        PhotoView imgDisplay = view.findViewById(R.id.iv_preview_image);
        TextView tvTitle=view.findViewById(R.id.tvTitle);
        TextView tvDisscription=view.findViewById(R.id.tvDescription);
        // An empty MediaImages list means the URL-list constructor was used. If the captioned
        // constructor got an empty list, size is 0 and no page is ever built.
        if ((photoList.size())>0){

            // Captions are only filled when the entry has an image URL; otherwise the text views
            // keep whatever the layout gives them.
            if (!Utils.isEmptyString(photoList.get(position).getImageurl())){
                tvTitle.setText(photoList.get(position).getName());
                tvDisscription.setText(photoList.get(position).getDisscription());
            }

            if (photoList.get(position) == null) {
                imgDisplay.setImageResource(R.drawable.app_icon);
            } else if (Utils.isNetworkAvailable(context)) {

                // The network may be used here. fit with centerInside scales the whole image to
                // sit within the view, a failed load shows the app icon, and tag(context) groups
                // the request under the context.
                Picasso
                        .with(context)
                        .load(photoList.get(position).getImageurl())
                        .error(R.drawable.app_icon)
                        .fit()
                        .centerInside()
                        .tag(context)
                        .into(imgDisplay);
            } else {

                // Offline, NetworkPolicy.OFFLINE restricts Picasso to cached copies, so a URL that
                // was never cached ends on the app icon.
                Picasso
                        .with(context)
                        .load(photoList.get(position).getImageurl())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .error(R.drawable.app_icon)
                        .fit()
                        .centerInside()
                        .tag(context)
                        .into(imgDisplay);
            }
        }else {
            // Same online and offline split as above, but the page is loaded from the bare URL at
            // this position, with no captions.
            if (Utils.isNetworkAvailable(context)) {

                Picasso
                        .with(context)
                        .load(photoUrlList.get(position))
                        .error(R.drawable.app_icon)
                        .fit()
                        .centerInside()
                        .tag(context)
                        .into(imgDisplay);
            } else {

                Picasso
                        .with(context)
                        .load(photoUrlList.get(position))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .error(R.drawable.app_icon)
                        .fit()
                        .centerInside()
                        .tag(context)
                        .into(imgDisplay);
            }
        }



        // The page must be in the container before it is returned, or the ViewPager has nothing to
        // show for this position.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
