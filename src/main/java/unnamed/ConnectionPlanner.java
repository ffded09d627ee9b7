/*
 * Finds a usable connection for a request by trying, in turn, the transmitter's current
 * connection, one acquired from the client pool, and a new connection opened along a route from a
 * RouteSelector. execute drives findHealthyConnection, which loops over findConnection until a
 * connection passes isEligible. The three failure counters and nextRoute are shared state.
 * trackFailure raises a counter and clears nextRoute. hasMoreRoutes reads the counters and may
 * store a reusable route in nextRoute. findConnection uses nextRoute before the route selection
 * and resets the counters once the current connection is not kept.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

public final class ConnectionPlanner {

    public final Address address;

    public final HttpClient client;

    public final EventListener eventListener;
    /**
     * Counts failures that are neither refused streams nor ConnectionFailure; a single one stops
     * findReusableRoute from offering the current route.
     */
    public int otherFailureCount;
    /**
     * Route tried before the route selection. hasMoreRoutes sets it, and so does findConnection
     * after a pooled connection replaces a fresh one; it is cleared when used or on any tracked
     * failure.
     */
    public PlanRequest nextRoute;
    /**
     * Counts StreamResetException with REFUSED_STREAM; more than one blocks route reuse.
     */
    public int refusedStreamCount;

    public final Transmitter transmitter;
    /**
     * Counts ConnectionFailure exceptions; more than one blocks route reuse.
     */
    public int connectionFailureCount;
    /**
     * Created lazily by findConnection; while null, hasMoreRoutes and findHealthyConnection treat
     * routes as still available.
     */
    public RouteSelector routeSelector;
    /**
     * Current batch of routes; when null or exhausted, findConnection asks routeSelector for the
     * next batch.
     */
    public RouteSelector.Selection routeSelection;

    public ConnectionPlanner(HttpClient httpClient, Address address, Transmitter transmitter, EventListener eventListener) {
        this.client = httpClient;
        this.address = address;
        this.transmitter = transmitter;
        this.eventListener = eventListener;
    }

    public final Address getAddress() {
        return this.address;
    }

    /**
     * Passes the chain's connect, read and write timeouts and the request's ping interval and
     * retry flag; the last flag, handed to isEligible, is true for every method except GET.
     */
    public final Codec execute(Request request, RealChain realChain) {
        try {
            return findHealthyConnection(realChain.connectTimeoutMillis(), realChain.readTimeoutMillis(), realChain.writeTimeoutMillis(), request.pingIntervalMillis(), request.isRetryOnConnectionFailure(), !Intrinsics.areEqual((Object) realChain.request().method(), (Object) "GET")).newCodec(request, realChain);
        } catch (RouteException e) {
            // A RouteException already wraps its cause, so the last underlying exception is the
            // one counted before rethrowing.
            trackFailure(e.getLastException());
            throw e;
        } catch (IOException e2) {
            // Any other IOException is counted, then rethrown wrapped, so callers only ever see
            // RouteException from here.
            trackFailure(e2);
            throw new RouteException(e2);
        }
    }

    /**
     * Compares port, then host; scheme and path are ignored, so a.com:443 against a.com:80 gives
     * false.
     */
    public final boolean isSameHost(HttpUrl httpUrl) {
        HttpUrl httpUrl2 = this.address.url();
        return httpUrl.port() == httpUrl2.port() && Intrinsics.areEqual(httpUrl.host(), httpUrl2.host());
    }

    /**
     * The four ints and the flag go unchanged to RealConnection.connect. Cancellation is checked
     * on entry and again after a new route batch is chosen; each check throws an IOException.
     */
    public final RealConnection findConnection(int i, int i2, int i3, int i4, boolean z) {
        if (!this.transmitter.isCanceled()) {
            RealConnection connection = this.transmitter.getConnection();
            if (connection != null) {
                // Release the current connection if it may not carry new exchanges to this host
                Socket socketReleaseConnectionNoEvents;
                synchronized (connection) {
                    socketReleaseConnectionNoEvents = (connection.isNoNewExchanges() || !isSameHost(connection.route().address().url())) ? this.transmitter.releaseConnectionNoEvents() : null;
                    Unit unit = Unit.INSTANCE;
                }
                // If the transmitter still holds the connection, it was kept; a kept connection
                // with a released socket is logged as a failed check and yields null.
                if (this.transmitter.getConnection() != null) {
                    if (socketReleaseConnectionNoEvents == null) {
                        return connection;
                    }
                    Logger.log("Check failed.");
                    return null;
                }
                if (socketReleaseConnectionNoEvents != null) {
                    Utils.closeQuietly(socketReleaseConnectionNoEvents);
                }
                this.eventListener.connectionReleased(this.transmitter, connection);
            }
            // Once the current connection is not kept, all counters restart at zero; with all
            // three at zero, hasMoreRoutes returns false until trackFailure records a new failure.
            this.refusedStreamCount = 0;
            this.connectionFailureCount = 0;
            this.otherFailureCount = 0;
            // The first pool lookup passes no route list, so only the address and transmitter
            // guide the match.
            if (this.client.tryAcquire(this.address, this.transmitter, null, false)) {
                RealConnection connection2 = this.transmitter.getConnection();
                this.eventListener.connectionAcquired(this.transmitter, connection2);
                return connection2;
            }
            List listRoutes = null;
            // Route priority: a pending nextRoute first, then the next route of the current
            // selection, then the first route of a fresh selection.
            PlanRequest planRequest = this.nextRoute;
            if (planRequest != null) {
                // A pending route is used once and then cleared.
                this.nextRoute = null;
            } else {
                RouteSelector.Selection selection = this.routeSelection;
                if (selection == null || !selection.hasNext()) {
                    RouteSelector routeSelector = this.routeSelector;
                    if (routeSelector == null) {
                        RouteSelector routeSelector2 = new RouteSelector(this.address, this.transmitter.getCall().getRouteDatabase(), this.transmitter, this.eventListener);
                        this.routeSelector = routeSelector2;
                        routeSelector = routeSelector2;
                    }
                    RouteSelector.Selection next = routeSelector.next();
                    this.routeSelection = next;
                    // A fresh selection yields a route list, which allows a second pool lookup
                    // that can also match on those routes.
                    listRoutes = next.routes();
                    if (this.transmitter.isCanceled()) {
                        ThrowUtils2.throwIoException("Canceled");
                        return null;
                    }
                    if (this.client.tryAcquire(this.address, this.transmitter, listRoutes, false)) {
                        RealConnection connection3 = this.transmitter.getConnection();
                        this.eventListener.connectionAcquired(this.transmitter, connection3);
                        return connection3;
                    }
                    // Neither pool lookup matched, so the first route of the fresh selection is
                    // used for a new connection.
                    planRequest = next.next();
                } else {
                    RouteSelector.Selection selection2 = this.routeSelection;
                    planRequest = selection2.next();
                }
            }
            // The transmitter holds the new connection only while it connects; the finally block
            // detaches it whether connect succeeds or throws.
            RealConnection realConnection = new RealConnection(this.client, planRequest);
            this.transmitter.setConnection(realConnection);
            try {
                realConnection.connect(i, i2, i3, i4, z, this.transmitter, this.eventListener);
            } finally {
                this.transmitter.setConnection(null);
            }
            // Records the route as connected in the call's route database.
            this.transmitter.getCall().getRouteDatabase().connected(realConnection.route());
            // Another connection to the same host may have been pooled meanwhile; prefer it
            if (this.client.tryAcquire(this.address, this.transmitter, listRoutes, true)) {
                RealConnection connection4 = this.transmitter.getConnection();
                // The fresh connection's route is kept in nextRoute, so a later search tries it
                // again before asking the selector.
                this.nextRoute = planRequest;
                Utils.closeQuietly(realConnection.socket());
                this.eventListener.connectionAcquired(this.transmitter, connection4);
                return connection4;
            }
            // Under the connection's lock the new connection is added to the client pool and
            // attached to the transmitter before the acquired event fires.
            synchronized (realConnection) {
                this.client.put(realConnection);
                this.transmitter.addConnection(realConnection);
                Unit unit2 = Unit.INSTANCE;
            }
            this.eventListener.connectionAcquired(this.transmitter, realConnection);
            return realConnection;
        }
        ThrowUtils2.throwIoException("Canceled");
        return null;
    }

    /**
     * Repeats findConnection until a connection passes isEligible(z2). A rejected connection is
     * marked to take no new exchanges. When nextRoute is empty, the loop throws "exhausted all
     * routes" once both the selection and the selector report no more routes. A null selection or
     * selector counts as having more.
     */
    public final RealConnection findHealthyConnection(int i, int i2, int i3, int i4, boolean z, boolean z2) {
        while (true) {
            RealConnection connection = findConnection(i, i2, i3, i4, z);
            if (connection.isEligible(z2)) {
                return connection;
            }
            connection.markNoNewExchanges();
            if (this.nextRoute != null) {
                continue;
            } else {
                RouteSelector.Selection selection = this.routeSelection;
                boolean zHasNext = selection != null ? selection.hasNext() : true;
                if (!zHasNext) {
                    RouteSelector routeSelector = this.routeSelector;
                    zHasNext = routeSelector != null ? routeSelector.hasNext() : true;
                }
                if (!zHasNext) {
                    ThrowUtils2.throwIoException("exhausted all routes");
                    return null;
                }
            }
        }
    }

    /**
     * Offers the current connection's route for retry only under these conditions: at most one
     * refused stream, at most one connection failure and no other failure; the connection holds no
     * allocations; and it points at the same host as the address. For example, counters 1,1,0 pass
     * and 2,0,0 give null.
     */
    public final PlanRequest findReusableRoute() {
        if (this.refusedStreamCount > 1 || this.connectionFailureCount > 1 || this.otherFailureCount > 0) {
            return null;
        }
        RealConnection connection = this.transmitter.getConnection();
        if (connection == null) {
            return null;
        }
        synchronized (connection) {
            if (connection.getAllocationCount() != 0) {
                return null;
            }
            if (!Utils.sameHost(connection.route().address().url(), this.address.url())) {
                return null;
            }
            return connection.route();
        }
    }

    /**
     * With no recorded failure this returns false. Otherwise it returns true for a pending
     * nextRoute, a reusable current route (stored into nextRoute as a side effect), routes left in
     * the selection, or a selector that is null or has more routes.
     */
    public final boolean hasMoreRoutes() {
        if (this.refusedStreamCount == 0 && this.connectionFailureCount == 0 && this.otherFailureCount == 0) {
            return false;
        }
        if (this.nextRoute != null) {
            return true;
        }
        PlanRequest planRequestFindReusableRoute = findReusableRoute();
        if (planRequestFindReusableRoute != null) {
            this.nextRoute = planRequestFindReusableRoute;
            return true;
        }
        RouteSelector.Selection selection = this.routeSelection;
        if (selection == null || !selection.hasNext()) {
            RouteSelector routeSelector = this.routeSelector;
            if (routeSelector == null) {
                return true;
            }
            return routeSelector.hasNext();
        }
        return true;
    }

    /**
     * Clears nextRoute, then counts the exception in exactly one counter; a StreamResetException
     * with any other reason counts as other.
     */
    public final void trackFailure(IOException iOException) {
        this.nextRoute = null;
        if ((iOException instanceof StreamResetException) && ((StreamResetException) iOException).reason == ErrorCode.REFUSED_STREAM) {
            this.refusedStreamCount++;
        } else if (iOException instanceof ConnectionFailure) {
            this.connectionFailureCount++;
        } else {
            this.otherFailureCount++;
        }
    }
}
