package androidx.databinding;

/**
 * The data-binding compiler generates this interface in every app that uses data binding (one
 * getter per class with instance binding adapters). The app's binding adapters are all static,
 * so it has no members; the app keeps it as source because no such compiler runs here.
 */
public interface DataBindingComponent {
}
