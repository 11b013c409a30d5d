package androidx.databinding;

/**
 * The component type that the data-binding build generates for the app. The app's layouts use no
 * instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
