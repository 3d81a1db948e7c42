/*
 * Holds one session's logical channels in a map keyed by channel number, and every channel shares
 * the same FileSystem. create builds the manager and opens channel 0 before returning it, so a new
 * manager already has its basic channel. getChannel then serves lookups and rejects any number
 * that is not in the map.
 */
package io.vsim.card.file;

import com.google.common.collect.ContiguousSet;
import com.google.common.collect.DiscreteDomain;
import com.google.common.collect.Range;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.StatusWord;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ChannelManager {

    /**
     * Channel numbers 0 through 3 inclusive, held as an unmodifiable contiguous set.
     */
    public static final Set<Integer> validChannelNumbers = ContiguousSet.create(Range.closed(0, 3), DiscreteDomain.integers());

    public final FileSystem fileSystem;

    public final Map<Integer, LogicalChannel> channels = new HashMap<Integer, LogicalChannel>();

    private ChannelManager(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    public final LogicalChannel getChannel(int channelNumber) throws ApduException {
        // Lookup fails with CLA_LOGICAL_CHANNEL_UNSUPPORTED rather than returning null for a channel that is not
        // open.
        if (!channels.containsKey(channelNumber)) {
            throw new ApduException(StatusWord.CLA_LOGICAL_CHANNEL_UNSUPPORTED);
        }
        return channels.get(channelNumber);
    }

    public static ChannelManager create(FileSystem fileSystem) {
        ChannelManager channels = new ChannelManager(fileSystem);
        channels.openBasicChannel();
        return channels;
    }

    /**
     * Replaces whatever sits at channel 0 with a new channel positioned at the root, and turns the
     * checked exception from LogicalChannel.create into an unchecked one.
     */
    public final void openBasicChannel() {
        try {
            channels.put(0, LogicalChannel.create(fileSystem));
        }
        catch (ApduException e) {
            throw new RuntimeException("Adding basic channel should throw no exception", e);
        }
    }
}
