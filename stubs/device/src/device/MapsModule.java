package device;

// Stand-in for a device part (the maps module of Google Play services); not the maker's code. See README.

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzad;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.internal.zzd;
import com.google.android.gms.maps.internal.zzf;
import com.google.android.gms.maps.internal.zzi;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maps module that Google Play services loads into an app (this machine has no Play
 * services: they report status 9, so the map fragment never gets a map). Installed as the module's
 * creator, it gives the map fragment a plain view and a map that keeps its listeners, its markers and
 * its camera, and draws nothing. A test plays the user's gestures on it as the map delivers them: a pan
 * (the camera's change), a tap on a marker (its click listener, then its balloon from the info window
 * adapter) and a tap on the balloon (the info window's click listener). The module's interfaces
 * and its creator's slot (zzca.zzc) have the names that play-services-maps 18.0.2 gives them.
 */
public final class MapsModule {

    /** The last map handed out. */
    public static MapsModule map;

    /** The markers on the map, as added: each one's options. */
    public final List<MarkerOptions> markers = new ArrayList<>();
    private final Map<MarkerOptions, zzx> delegates = new HashMap<>();
    private final Map<String, Object> listeners = new HashMap<>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 4, 0, 0);
    private zzx shown;
    private int added;
    private final IGoogleMapDelegate delegate = proxy(IGoogleMapDelegate.class, this::onMap);

    private MapsModule() {
    }

    /** Makes this stand-in the maps module: the map fragments and MapsInitializer then take their parts from it. */
    public static void install() {
        ReflectionHelpers.setStaticField(zzca.class, "zzc", proxy(zzf.class, (name, args) -> {
            switch (name) {
                case "zze": // the camera update factory: an update keeps what it was made from
                    return proxy(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class,
                            (n, a) -> ObjectWrapper.wrap(a));
                case "zzj": // the bitmap descriptor factory: a descriptor keeps its source (a resource id)
                    return proxy(com.google.android.gms.internal.maps.zzi.class, (n, a) -> ObjectWrapper.wrap(a.length > 0 ? a[0] : null));
                case "zzf": // a map fragment's delegate
                    MapsModule module = new MapsModule();
                    return proxy(com.google.android.gms.maps.internal.IMapFragmentDelegate.class, (n, a) -> {
                        if (n.equals("onCreateView")) {
                            LayoutInflater inflater = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                            return ObjectWrapper.wrap(new FrameLayout(inflater.getContext()));
                        }
                        if (n.equals("getMapAsync")) {
                            map = module;
                            ((zzar) a[0]).zzb(module.delegate);
                        }
                        return n.equals("getMap") ? module.delegate : n.equals("isReady") ? (Object) true : null;
                    });
                default:
                    return null;
            }
        }));
    }

    /** The titles of the markers on the map. */
    public List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : markers) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /** The icon's source of the marker with this title (a drawable's resource id). */
    public int icon(String title) {
        return (Integer) ObjectWrapper.unwrap(options(title).getIcon().zza());
    }

    /** The user drags the map: its centre moves to the target. */
    public void pan(LatLng target) throws Exception {
        move(new CameraPosition(target, camera.zoom, 0, 0));
    }

    /** The user taps the marker; unless its listener takes the tap, the map centres it and shows its balloon, returned. */
    public View tapMarker(String title) throws Exception {
        zzx marker = delegates.get(options(title));
        zzat click = (zzat) listeners.get("setOnMarkerClickListener");
        if (click != null && click.zzb(marker)) {
            return null;
        }
        move(new CameraPosition(marker.zzi(), camera.zoom, 0, 0));
        marker.zzB();
        zzi adapter = (zzi) listeners.get("setInfoWindowAdapter");
        IObjectWrapper window = adapter == null ? null : adapter.zzc(marker);
        return window == null ? null : (View) ObjectWrapper.unwrap(window);
    }

    /** The user taps the balloon that shows. */
    public void tapBalloon() throws Exception {
        ((zzad) listeners.get("setOnInfoWindowClickListener")).zzb(shown);
    }

    private MarkerOptions options(String title) {
        for (MarkerOptions marker : markers) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        throw new AssertionError("No marker " + title + " among " + titles());
    }

    private void move(CameraPosition position) throws Exception {
        camera = position;
        zzn change = (zzn) listeners.get("setOnCameraChangeListener");
        if (change != null) {
            change.zzb(position);
        }
    }

    private Object onMap(String name, Object[] args) throws Exception {
        if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
            listeners.put(name, args[0]);
        } else if (name.equals("getCameraPosition")) {
            return camera;
        } else if (name.equals("getUiSettings")) {
            return proxy(com.google.android.gms.maps.internal.IUiSettingsDelegate.class, (n, a) -> null);
        } else if (name.equals("addMarker")) {
            return addMarker((MarkerOptions) args[0]);
        } else if (name.equals("moveCamera") || name.startsWith("animateCamera")) {
            Object made = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
            Object from = ((Object[]) made)[0];
            LatLng target = from instanceof LatLng ? (LatLng) from
                    : from instanceof LatLngBounds ? ((LatLngBounds) from).getCenter() : ((CameraPosition) from).target;
            move(new CameraPosition(target, from instanceof CameraPosition ? ((CameraPosition) from).zoom : camera.zoom, 0, 0));
            if (args[args.length - 1] instanceof zzd) {
                ((zzd) args[args.length - 1]).zzb();
            }
        } else if (name.equals("clear")) {
            markers.clear();
        }
        return null;
    }

    private zzx addMarker(MarkerOptions options) {
        int id = ++added;
        zzx[] self = new zzx[1];
        self[0] = proxy(zzx.class, (name, args) -> {
            switch (name) {
                case "zzi": return options.getPosition();
                case "zzj": return "m" + id;
                case "zzk": return options.getSnippet();
                case "zzl": return options.getTitle();
                case "zzn": markers.remove(options); delegates.remove(options); return null;
                case "zzB": shown = self[0]; return null;
                case "zzg": case "hashCode": return id;
                case "zzC": case "equals": return args[0] == self[0];
                default: return null;
            }
        });
        markers.add(options);
        delegates.put(options, self[0]);
        return self[0];
    }

    interface Handler {
        Object on(String name, Object[] args) throws Exception;
    }

    /** An object of the module's interface whose calls go to the handler; unhandled calls give the type's default. */
    private static <T> T proxy(Class<T> type, Handler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            Object result = handler.on(method.getName(), args == null ? new Object[0] : args);
            return result != null || !method.getReturnType().isPrimitive() ? result : defaultOf(method);
        }));
    }

    private static Object defaultOf(Method method) {
        Class<?> type = method.getReturnType();
        return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == float.class ? (Object) 0f
                : type == void.class ? null : (Object) 0L;
    }
}
