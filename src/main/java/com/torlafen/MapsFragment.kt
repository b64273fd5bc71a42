package com.torlafen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ZoomControls
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.orhanobut.logger.Logger

/**
 * Holds one map position and zoom; the marker drag callbacks write the dragged position back into
 * latitude and longitude.
 */
class MapsFragment : Fragment(), GoogleMap.OnMarkerDragListener {
    var zoomLevel = 15f
    var latitude = 0.0
    var longitude = 0.0
    private var googleMap: GoogleMap? = null
    private var rel: String = ""
    private val callback = OnMapReadyCallback { googleMap ->
        /**
         * Manipulates the map once available.
         * This callback is triggered when the map is ready to be used.
         * Adds a draggable marker at the current position and moves the camera to it.
         */

        this@MapsFragment.googleMap = googleMap

        Logger.d("Map ready")

        // Uses whatever latitude and longitude were set before the map was ready, so a setLatLong
        // call made earlier still takes effect here.
        val latLng = LatLng(latitude, longitude)
        googleMap.addMarker(MarkerOptions().position(latLng).draggable(true))
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
        googleMap.setOnMarkerDragListener(this)
    }

    /**
     * Before the map is ready this only stores the values and the ready callback places the
     * marker. After it is ready, each call replaces the marker and the camera resets to zoom 15.
     */
    fun setLatLong(latitide: Double, longitude: Double, rel: String) {
        this.latitude = latitide
        this.longitude = longitude
        this.rel = rel

        val latLng = LatLng(latitide, longitude)
        this.googleMap?.clear()
        this.googleMap?.addMarker(MarkerOptions().position(latLng).draggable(true))
        if (this.googleMap != null) zoomLevel = 15f
        this.googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_maps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(callback)

        (this.view?.findViewById<View>(R.id.zoomControl) as ZoomControls).setOnZoomInClickListener(
                View.OnClickListener {
                    // Zoom steps by 1 and stops at the map's closest zoom. Each press recenters on
                    // the stored position rather than the current camera target.
                    if (googleMap != null && zoomLevel < googleMap!!.maxZoomLevel) {
                        zoomLevel += 1
                        val latLng = LatLng(latitude, longitude)
                        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
                    }
                })

        (this.view?.findViewById<View>(R.id.zoomControl) as ZoomControls).setOnZoomOutClickListener(
                View.OnClickListener {
                    if (googleMap != null && googleMap != null) {
                        // Zoom steps down by 1 and stops at the map's farthest zoom, recentering on
                        // the stored position as zoom in does.
                        if (googleMap != null && zoomLevel > googleMap!!.minZoomLevel) {
                            zoomLevel -= 1
                            val latLng = LatLng(latitude, longitude)
                            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel))
                        }
                    }
                })
    }

    /**
     * A null marker or position keeps the previous coordinates instead of writing zeros.
     */
    override fun onMarkerDragEnd(marker: Marker?) {
        latitude = marker?.position?.latitude ?: latitude
        longitude = marker?.position?.longitude ?: longitude

        Logger.d("lat " + latitude + " Long " + longitude)

        if (activity is SurveyFormSightActivity) {
            if (activity != null) {
                (activity as SurveyFormSightActivity).scrollView.setEnableScrolling(true)
            }
        }

    }

    override fun onMarkerDrag(marker: Marker?) {

    }

    /**
     * Turns off scrolling in the host form while the marker is dragged, so the drag gesture is not
     * taken by the scroll view. onMarkerDragEnd turns it back on.
     */
    override fun onMarkerDragStart(marker: Marker?) {
        if (activity is SurveyFormSightActivity) {
            if (activity != null) {
                (activity as SurveyFormSightActivity).scrollView.setEnableScrolling(false)
            }
        }
    }
}
