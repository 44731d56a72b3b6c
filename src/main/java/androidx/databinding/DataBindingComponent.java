package androidx.databinding;

/**
 * The app's data binding component (written by hand in place of the data-binding compiler's output).
 * The app has no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
