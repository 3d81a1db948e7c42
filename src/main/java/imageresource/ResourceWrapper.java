/*
 * Presents one stored object as a loaded resource. It reports a fixed size of 1 and the object's
 * runtime class, and recycling does nothing.
 */
package imageresource;

import util.Checks;

import resource.LoadedResource;

public abstract class ResourceWrapper implements LoadedResource {
    public final Object data;

    public ResourceWrapper(Object data) {
        this.data = Checks.checkNotNull(data);
    }

    @Override
    public final Object get() {
        return this.data;
    }

    @Override
    public void recycle() {
    }

    @Override
    public final int getSize() {
        // The size is the same for every wrapped object, whatever that object holds.
        return 1;
    }

    @Override
    public Class getResourceClass() {
        // This is the runtime class of the stored object, so a subclass instance reports its own
        // class, not the declared type.
        return this.data.getClass();
    }
}
