// Stand-in for the per-app class that the data-binding compiler generates (no build here runs it).
// The app declares no binding adapters that need instance methods, so the component is empty.
package android.databinding;

public interface DataBindingComponent {
}
