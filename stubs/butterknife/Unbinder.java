// Stand-in for butterknife's Unbinder (an AAR, not served as a jar): clears the views a binding set.
package butterknife;

public interface Unbinder {
    void unbind();

    Unbinder EMPTY = new Unbinder() {
        @Override
        public void unbind() {
        }
    };
}
