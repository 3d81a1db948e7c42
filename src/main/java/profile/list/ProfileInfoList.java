/*
 * Marker type that is both a raw List and a ProfileCollection.
 */
package profile.list;

import java.util.List;

import profile.collection.ProfileCollection;

public interface ProfileInfoList extends List, ProfileCollection {
}
