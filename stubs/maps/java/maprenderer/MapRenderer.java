/*
 * Stand-in for the Google Maps renderer, which runs in the Play services app (a host that is not
 * rebuilt here): under Robolectric nothing draws a map, so getMapAsync would never answer. Handed
 * to the served maps library through its own creator hook, it answers getMapAsync with a GoogleMap
 * over a delegate that keeps what the app adds and sets (markers, polylines, ground overlays,
 * camera, map type, listeners), projects positions on a 1080 x 1920 screen in Web Mercator, and
 * lets a test click a marker or the map. CameraUpdateFactory and BitmapDescriptorFactory get
 * delegates that describe what they were asked for. Test scope only.
 */
package maprenderer;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MapRenderer {
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;
    private static final List<RecordingMap> MAPS = new ArrayList<>();

    private MapRenderer() {
    }

    /** Hands the renderer to the maps library; every map made from now on is a RecordingMap. */
    public static void install() {
        try {
            Class<?> creatorType = Class.forName("com.google.android.gms.maps.internal.zze");
            Field creator = Class.forName("com.google.android.gms.maps.internal.zzbz").getDeclaredField("zzcl");
            creator.setAccessible(true);
            creator.set(null, proxy(creatorType, new Recorder() {
                @Override
                Object call(String name, Object[] args, Class<?> returns) throws Exception {
                    switch (name) {
                        case "zzc": // a map fragment
                        case "zza":
                            return returns.getSimpleName().startsWith("IMap") ? fragment(returns) : null;
                        case "zze":
                            return proxy(returns, new Recorder() {
                                @Override
                                Object call(String update, Object[] values, Class<?> type) {
                                    return ObjectWrapper.wrap(new Object[]{update, values});
                                }
                            });
                        case "zzf":
                            return proxy(returns, new Recorder() {
                                @Override
                                Object call(String kind, Object[] values, Class<?> type) {
                                    return ObjectWrapper.wrap(values.length == 0 ? "default" : String.valueOf(values[0]));
                                }
                            });
                        default:
                            return super.call(name, args, returns);
                    }
                }
            }));
            Field initialized = MapsInitializer.class.getDeclaredField("zzbm");
            initialized.setAccessible(true);
            initialized.set(null, false);
            MAPS.clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static RecordingMap lastMap() {
        return MAPS.isEmpty() ? null : MAPS.get(MAPS.size() - 1);
    }

    private static Object fragment(Class<?> type) {
        final RecordingMap map = new RecordingMap();
        MAPS.add(map);
        return proxy(type, new Recorder() {
            @Override
            Object call(String name, Object[] args, Class<?> returns) throws Exception {
                switch (name) {
                    case "onCreateView": {
                        LayoutInflater inflater = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                        return ObjectWrapper.wrap(new FrameLayout(inflater.getContext()));
                    }
                    case "getMap":
                        return map.delegate;
                    case "isReady":
                        return true;
                    case "getMapAsync": {
                        final Object callback = args[0];
                        new Handler(Looper.getMainLooper()).post(() -> callOn(callback, "zza", map.delegate));
                        return null;
                    }
                    default:
                        return super.call(name, args, returns);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    static Object callOn(Object target, String name, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** A proxy that keeps what is set on it and gives it back; anything else answers a default. */
    static class Recorder implements InvocationHandler {
        final Map<String, Object> values = new HashMap<>();

        @Override
        public final Object invoke(Object self, Method method, Object[] args) throws Throwable {
            Object[] given = args == null ? new Object[0] : args;
            switch (method.getName()) {
                case "equals":
                    return self == given[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return getClass().getSimpleName() + values;
                case "asBinder":
                    return null;
                default:
                    return call(method.getName(), given, method.getReturnType());
            }
        }

        Object call(String name, Object[] args, Class<?> returns) throws Exception {
            if (name.startsWith("set") && args.length == 1) {
                values.put(name.substring(3), args[0]);
                return returns == boolean.class ? Boolean.TRUE : null;
            }
            String key = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : name;
            Object value = values.get(key);
            if (value != null || !returns.isPrimitive()) {
                return value;
            }
            return returns == boolean.class ? (Object) false : returns == float.class ? (Object) 0f : returns == double.class ? (Object) 0d
                    : returns == long.class ? (Object) 0L : returns == void.class ? null : (Object) 0;
        }
    }

    /** What one map holds: the shapes on it, its camera and its listeners. */
    public static final class RecordingMap extends Recorder {
        final Object delegate;
        final List<Object> markers = new ArrayList<>();
        final List<Object> polylines = new ArrayList<>();
        final List<Object> overlays = new ArrayList<>();
        LatLng target = new LatLng(0, 0);
        float zoom = 2;
        int mapType = 1;

        RecordingMap() {
            try {
                delegate = proxy(Class.forName("com.google.android.gms.maps.internal.IGoogleMapDelegate"), this);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        Object call(String name, Object[] args, Class<?> returns) throws Exception {
            switch (name) {
                case "getCameraPosition":
                    // Tilt and bearing always come back as 0 here, and a newCameraPosition update
                    // keeps only its target and zoom, whereas the real map keeps the tilt and
                    // bearing it was given.
                    return new CameraPosition(target, zoom, 0, 0);
                case "getMaxZoomLevel":
                    return 21f;
                case "getMinZoomLevel":
                    return 2f;
                case "getMapType":
                    return mapType;
                case "setMapType":
                    mapType = (int) args[0];
                    return null;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    // The camera jumps at once, whatever duration was asked for, and a callback's
                    // onFinish runs before this call returns; on a device animateCamera moves over
                    // time, finishes later and can be cancelled instead.
                    move(ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    if (args.length > 1 && args[args.length - 1] != null) {
                        callOn(args[args.length - 1], "onFinish");
                    }
                    return null;
                case "addMarker":
                    return add(markers, returns, marker((MarkerOptions) args[0]));
                case "addPolyline": {
                    PolylineOptions options = (PolylineOptions) args[0];
                    Shape line = new Shape(polylines);
                    line.values.put("Points", new ArrayList<>(options.getPoints()));
                    line.values.put("Color", options.getColor());
                    line.values.put("Width", options.getWidth());
                    line.values.put("Visible", options.isVisible());
                    return add(polylines, returns, line);
                }
                case "addGroundOverlay": {
                    GroundOverlayOptions options = (GroundOverlayOptions) args[0];
                    Shape overlay = new Shape(overlays);
                    overlay.values.put("Bounds", options.getBounds());
                    overlay.values.put("Image", options.getImage());
                    overlay.values.put("Transparency", options.getTransparency());
                    overlay.values.put("Visible", options.isVisible());
                    overlay.values.put("Clickable", options.isClickable());
                    return add(overlays, returns, overlay);
                }
                case "addPolygon":
                case "addCircle":
                case "addTileOverlay":
                    // Polygons, circles and tile overlays get shapes kept in no list, so clear()
                    // leaves them and the test lists never show them; the real map's clear removes
                    // these as well.
                    return proxy(returns, new Shape(new ArrayList<>()));
                case "clear":
                    markers.clear();
                    polylines.clear();
                    overlays.clear();
                    return null;
                case "getProjection":
                    return proxy(returns, new Recorder() {
                        @Override
                        Object call(String method, Object[] values, Class<?> type) {
                            if (method.equals("toScreenLocation")) {
                                return ObjectWrapper.wrap(toScreen((LatLng) values[0]));
                            } else if (method.equals("fromScreenLocation")) {
                                return fromScreen(ObjectWrapper.unwrap((IObjectWrapper) values[0]));
                            }
                            LatLng nearLeft = fromScreen(new Point(0, HEIGHT));
                            LatLng farRight = fromScreen(new Point(WIDTH, 0));
                            LatLng nearRight = fromScreen(new Point(WIDTH, HEIGHT));
                            LatLng farLeft = fromScreen(new Point(0, 0));
                            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
                        }
                    });
                case "getUiSettings":
                    return proxy(returns, new Recorder());
                default:
                    return super.call(name, args, returns);
            }
        }

        private Object add(List<Object> list, Class<?> type, Shape shape) {
            Object made = proxy(type, shape);
            list.add(made);
            return made;
        }

        private Shape marker(MarkerOptions options) {
            Shape marker = new Shape(markers);
            marker.values.put("Position", options.getPosition());
            marker.values.put("Title", options.getTitle());
            marker.values.put("Snippet", options.getSnippet());
            marker.values.put("Visible", options.isVisible());
            marker.values.put("Draggable", options.isDraggable());
            marker.values.put("Icon", options.getIcon() == null ? "default" : ObjectWrapper.unwrap(options.getIcon().zzb()));
            return marker;
        }

        /** Applies a camera update made by the CameraUpdateFactory delegate. */
        private void move(Object[] update) {
            String kind = (String) update[0];
            Object[] args = (Object[]) update[1];
            if (kind.equals("newLatLng") || kind.equals("newLatLngZoom")) {
                target = (LatLng) args[0];
            }
            if (kind.equals("newLatLngZoom") || kind.equals("zoomTo")) {
                zoom = (float) args[args.length - 1];
            } else if (kind.equals("zoomIn") || kind.equals("zoomOut") || kind.equals("zoomBy") || kind.equals("zoomByWithFocus")) {
                zoom += kind.equals("zoomIn") ? 1 : kind.equals("zoomOut") ? -1 : (float) args[0];
            } else if (kind.equals("newCameraPosition")) {
                target = ((CameraPosition) args[0]).target;
                zoom = ((CameraPosition) args[0]).zoom;
            } else if (kind.startsWith("newLatLngBounds")) {
                // A bounds update only centres the camera on the bounds, leaving zoom and padding
                // aside, while the real map also zooms so the bounds fit inside the view.
                target = ((LatLngBounds) args[0]).getCenter();
            }
            zoom = Math.max(2, Math.min(21, zoom));
            // Only the move and idle listeners are told, once each and inside this call; the real
            // map first tells a move-started listener why the camera moves, which never happens
            // here.
            Object moving = values.get("OnCameraMoveListener");
            if (moving != null) {
                callOn(moving, "onCameraMove");
            }
            Object idle = values.get("OnCameraIdleListener");
            if (idle != null) {
                callOn(idle, "onCameraIdle");
            }
        }

        private double world() {
            return 256 * Math.pow(2, zoom);
        }

        private double[] mercator(LatLng position) {
            double sin = Math.sin(Math.toRadians(position.latitude));
            return new double[]{(position.longitude + 180) / 360 * world(),
                    (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world()};
        }

        Point toScreen(LatLng position) {
            double[] point = mercator(position);
            double[] centre = mercator(target);
            // Positions are laid out on a fixed 1080 by 1920 screen whatever size the map's view
            // has; the real projection uses the view's own size.
            return new Point((int) Math.round(point[0] - centre[0] + WIDTH / 2.0), (int) Math.round(point[1] - centre[1] + HEIGHT / 2.0));
        }

        LatLng fromScreen(Point point) {
            double[] centre = mercator(target);
            double x = point.x - WIDTH / 2.0 + centre[0];
            double y = point.y - HEIGHT / 2.0 + centre[1];
            double lng = x / world() * 360 - 180;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world()))));
            return new LatLng(lat, lng);
        }

        /** The markers on the map now, as the app sees them. */
        public List<Marker> markers() {
            List<Marker> list = new ArrayList<>();
            for (Object marker : new ArrayList<>(markers)) {
                list.add(new Marker((com.google.android.gms.internal.maps.zzt) marker));
            }
            return list;
        }

        public List<Polyline> polylines() {
            List<Polyline> list = new ArrayList<>();
            for (Object line : polylines) {
                list.add(new Polyline((com.google.android.gms.internal.maps.zzz) line));
            }
            return list;
        }

        public List<GroundOverlay> overlays() {
            List<GroundOverlay> list = new ArrayList<>();
            for (Object overlay : overlays) {
                list.add(new GroundOverlay((com.google.android.gms.internal.maps.zzk) overlay));
            }
            return list;
        }

        /** What the marker's icon was made from: "default", a resource id, or a bitmap. */
        public static Object iconOf(Marker marker) {
            return ((Shape) Proxy.getInvocationHandler(MapRenderer.markerDelegate(marker))).values.get("Icon");
        }

        public LatLng target() {
            return target;
        }

        public float zoom() {
            return zoom;
        }

        public int mapType() {
            return mapType;
        }

        /** A pinch of the map to that zoom, with the camera listeners told as the map tells them. */
        public void zoomTo(float level) {
            move(new Object[]{"zoomTo", new Object[]{level}});
        }

        /** A tap on the marker: its click listener answers, as the map would ask it. */
        public boolean click(Marker marker) {
            Object listener = values.get("OnMarkerClickListener");
            // Only the listener answers: when it returns false or none is set, the real map goes
            // on to centre on the marker and open its info window, which nothing does here.
            return listener != null && (boolean) callOn(listener, "zza", markerDelegate(marker));
        }

        public void click(LatLng position) {
            Object listener = values.get("OnMapClickListener");
            if (listener != null) {
                callOn(listener, "onMapClick", position);
            }
        }

        /** A drag of the marker to a new position, with the drag listener told as the map does. */
        public void drag(Marker marker, LatLng to) {
            Object listener = values.get("OnMarkerDragListener");
            Object delegate = markerDelegate(marker);
            callOn(listener, "zzb", delegate); // drag started
            marker.setPosition(to);
            callOn(listener, "zzd", delegate); // dragging
            callOn(listener, "zzc", delegate); // drag ended
        }
    }

    static Object markerDelegate(Marker marker) {
        try {
            for (Field field : Marker.class.getDeclaredFields()) {
                if (field.getType().getName().equals("com.google.android.gms.internal.maps.zzt")) {
                    field.setAccessible(true);
                    return field.get(marker);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no delegate in " + marker);
    }

    /** A marker, line or overlay: its values, its tag, and its place in its map's list. */
    static final class Shape extends Recorder {
        private static int ids;
        private final List<Object> owner;
        private final String id = "s" + ids++;

        Shape(List<Object> owner) {
            this.owner = owner;
        }

        @Override
        Object call(String name, Object[] args, Class<?> returns) throws Exception {
            switch (name) {
                case "remove":
                    owner.removeIf(shape -> Proxy.getInvocationHandler(shape) == this);
                    return null;
                case "getId":
                    return id;
                case "zzj":
                case "zzb":
                    return args.length == 0 ? (Object) System.identityHashCode(this) : (Object) (Proxy.getInvocationHandler(args[0]) == this);
                case "zzg":
                case "zzf":
                    values.put("Icon", ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    return null;
                case "zze":
                    values.put("Tag", args[0]);
                    return null;
                case "zzk":
                    return values.get("Tag");
                case "setPositionFromBounds":
                    values.put("Bounds", args[0]);
                    return null;
                default:
                    return super.call(name, args, returns);
            }
        }
    }
}
