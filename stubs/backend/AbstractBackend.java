// Stand-in for the tunnel library's backend base class.
package backend;

public abstract class AbstractBackend {
    /** The tunnel that is up, or null. */
    public Object currentTunnel;
}
