/*
 * Walks a chain of segments whose next link holds a segment, null, or the shared closedToken that
 * ends the chain. findLastSegment stops at that marker or at a null link on a tail segment.
 * receiveOrClosed moves forward to a target id and appends any segments it needs along the way.
 */
package unnamed;

public abstract class ChannelKt
{
    public static final StringSentinel closedToken() {
        return closedToken;
    }
    
    /**
     * Links are compared to this by identity, so only this exact instance marks a closed chain.
     */
    public static final StringSentinel closedToken = new StringSentinel("CLOSED");
    
    // Walks the next links until the closed marker is met or the tail is reached.
    public static final Segment findLastSegment(Segment segment) {
        while (true) {
            final Object value = Segment.getNext(segment);
            if (value == closedToken()) {
                break;
            }
            final Segment segment2 = (Segment)value;
            // A null link on a segment that is not the tail is read again instead of being taken
            // as the end.
            if (segment2 == null && !segment.isTail()) {
                continue;
            }
            else {
                if (segment2 == null) {
                    return segment;
                }
                segment = segment2;
            }
        }
        return segment;
    }
    
    // Advances to the first live segment whose id is at least n, creating missing segments on the way.
    public static final Object receiveOrClosed(final ChannelSegment segment, long n, final CoroutineScope2 coroutineScope2) {
        ChannelSegment channelSegment = segment;
        // Removed segments are skipped even at or past n. Example: starting at id 3 with n 5, the
        // loop passes id 4 and stops at id 5.
        while (channelSegment.id < n || channelSegment.isRemoved()) {
            final Object value = Segment.getNext(channelSegment);
            if (value == closedToken()) {
                return ChannelResult.of(closedToken);
            }
            ChannelSegment channelSegment2 = (ChannelSegment)(Segment)value;
            if (channelSegment2 == null) {
                // The new segment gets the next id. A failed casNext means another caller linked
                // one first, so the loop rereads the link and advances through that one.
                channelSegment2 = (ChannelSegment)coroutineScope2.invoke(channelSegment.id + 1L, channelSegment);
                if (!channelSegment.casNext(channelSegment2)) {
                    continue;
                }
                if (channelSegment.isRemoved()) {
                    channelSegment.cleanPrev();
                }
            }
            channelSegment = channelSegment2;
        }
        return ChannelResult.of(channelSegment);
    }
}
