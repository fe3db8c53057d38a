// Stand-in for the data-binding runtime's DataBindingComponent (com.android.databinding:library, not served): the generated code passes it on and never calls it.
package android.databinding;

/**
 * Carries binding-adapter instances to the generated bindings. The generated files here use only
 * static adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
