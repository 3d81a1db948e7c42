package storage;

import android.content.Context;

import app.profile.ProfileRecycler;

/**
 * Gives the recorder the profile recycler it reads data usage from.
 */
public class RecyclerHolder {
    private final ProfileRecycler dataStore;

    /**
     * Only the recycler is kept; context is not stored.
     */
    public RecyclerHolder(Context context, ProfileRecycler dataStore) {
        this.dataStore = dataStore;
    }

    public ProfileRecycler getDataStore() {
        return dataStore;
    }
}
